package com.vallanex.sniffings.utils;

/**
 * The server-address setting. The code names its own server by five fixed addresses
 * (http:// or https://203.0.113.N:8080) and the AI video service by https://dashscope.aliyuncs.com; when the
 * Java system property "vqc.server" is given (for example http://127.0.0.1:18080), every such prefix
 * is replaced by it. Without it the url is unchanged.
 */
public class AppConfig {
    public static final String SERVER_PROPERTY = "vqc.server";

    public static String serverUrl(String url) {
        String server = System.getProperty(SERVER_PROPERTY);
        if (url == null || server == null || server.isEmpty()) {
            return url;
        }
        return url.replaceFirst("^(https?://203\\.0\\.113\\.(1|9|10|11|20):8080|https://dashscope\\.aliyuncs\\.com)", java.util.regex.Matcher.quoteReplacement(server.replaceAll("/+$", "")));
    }
}
