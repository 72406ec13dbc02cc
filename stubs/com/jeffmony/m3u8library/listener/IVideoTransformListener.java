// Stand-in for the m3u8library's IVideoTransformListener (no published artifact): the callbacks of transformM3U8ToMp4.
package com.jeffmony.m3u8library.listener;

public interface IVideoTransformListener {
    void onTransformProgress(float progress);

    void onTransformFailed(Exception e);

    void onTransformFinished();
}
