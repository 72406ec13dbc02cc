// Stand-in for com.yauser.youtubedl's YtRequest (no published library): a page URL and the extractor's options.
package com.yauser.youtubedl;

import java.util.LinkedHashMap;
import java.util.Map;

public class YtRequest {
    private final String url;
    private final Map<String, String> options = new LinkedHashMap<>();

    public YtRequest(String url) {
        this.url = url;
    }

    public YtRequest addOption(String name, String value) {
        options.put(name, value);
        return this;
    }

    public String getUrl() {
        return url;
    }
}
