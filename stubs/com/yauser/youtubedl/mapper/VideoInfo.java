// Stand-in for com.yauser.youtubedl's VideoInfo (no published library): an extracted video's stream URL.
package com.yauser.youtubedl.mapper;

public class VideoInfo {
    private String url;

    public String getUrl() {
        return url;
    }
}
