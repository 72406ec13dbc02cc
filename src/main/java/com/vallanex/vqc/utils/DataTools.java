package com.vallanex.vqc.utils;

import com.google.gson.Gson;

/**
 * The Gson that parses the app server's answers.
 */
public class DataTools {
    public static Gson gson = new Gson();
}
