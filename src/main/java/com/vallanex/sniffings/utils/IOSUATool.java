/*
 * Supplies a User-Agent picked at random from three fixed iPhone and iPad Safari strings for the
 * app's HTTP requests.
 */
package com.vallanex.sniffings.utils;

import java.util.Random;

public class IOSUATool {
    private static final String[] USER_AGENTS = {
            "Mozilla/5.0 (iPhone; CPU iPhone OS 16_0 like Mac OS X) AppleWebKit/605.1.15 (KHTML, like Gecko) Version/16.0 Mobile/15E148 Safari/604.1",
            "Mozilla/5.0 (iPhone; CPU iPhone OS 17_2 like Mac OS X) AppleWebKit/605.1.15 (KHTML, like Gecko) Version/17.2 Mobile/15E148 Safari/604.1",
            "Mozilla/5.0 (iPad; CPU OS 16_6 like Mac OS X) AppleWebKit/605.1.15 (KHTML, like Gecko) Version/16.6 Mobile/15E148 Safari/604.1"
    };
    /**
     * One shared Random; each call picks independently, so two requests in a row may send
     * different agents.
     */
    private static final Random RANDOM = new Random();

    public static String getRandomUserAgent() {
        return USER_AGENTS[RANDOM.nextInt(USER_AGENTS.length)];
    }
}
