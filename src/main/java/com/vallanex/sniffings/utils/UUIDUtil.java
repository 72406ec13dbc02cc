package com.vallanex.sniffings.utils;

import java.util.UUID;

public class UUIDUtil {
    /** A random id without dashes, safe as a file name. */
    public static String genUUID() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
