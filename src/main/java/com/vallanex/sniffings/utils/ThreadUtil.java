/*
 * Sends an interrupt to each thread in the given list, and does nothing when the list is null.
 */
package com.vallanex.sniffings.utils;

import java.util.List;

public class ThreadUtil {
    public static void interruptThreadList(List<Thread> threads) {
        if (threads == null) {
            return;
        }
        for (Thread thread : threads) {
            thread.interrupt();
        }
    }
}
