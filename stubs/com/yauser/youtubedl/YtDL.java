// Stand-in for com.yauser.youtubedl's YtDL (no published library; it runs a bundled youtube-dl runtime that is not
// here): every extraction fails with YtException.
package com.yauser.youtubedl;

import com.yauser.youtubedl.mapper.VideoInfo;

public class YtDL {
    private static final YtDL INSTANCE = new YtDL();

    public static YtDL getInstance() {
        return INSTANCE;
    }

    public VideoInfo getInfo(YtRequest request) throws YtException {
        throw new YtException("no extractor available for " + request.getUrl());
    }
}
