/*
 * Stand-in for mobile-ffmpeg's com.mobile.ffmpeg.util.FFmpegExecuteCallback (not served): the
 * callbacks of FFmpegAsyncUtils, as the app implements them.
 */
package com.mobile.ffmpeg.util;

public interface FFmpegExecuteCallback {
    void onFFmpegStart();

    void onFFmpegSucceed(String message);

    void onFFmpegFailed(String message);

    /** progress: the time ffmpeg has written so far, in milliseconds (its "time=" value). */
    void onFFmpegProgress(Integer progress);

    void onFFmpegCancel();
}
