/*
 * Answers whether a media file has an audio track by reading MediaMetadataRetriever's has-audio
 * key; a failure while reading the file yields false, while a failure to release the retriever is
 * rethrown as a RuntimeException. It also holds a pattern check for ffmpeg log text and a result
 * callback interface.
 */
package com.vallanex.vqc.utils;

import android.media.MediaMetadataRetriever;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FFmpegAudioCheck {

    public static boolean checkForAudioStream(String filePath) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        boolean hasAudio = false;

        try {
            retriever.setDataSource(filePath);
            String hasAudioTrack = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO);
            // Only the exact value "yes" counts as audio; null or any other value gives false.
            hasAudio = hasAudioTrack != null && hasAudioTrack.equals("yes");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                retriever.release();
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }

        return hasAudio;
    }


    private static boolean checkOutputForAudioStream(String output) {
        // Looks for an "Audio:" stream line in ffmpeg console output.
        Pattern audioPattern = Pattern.compile("Stream #.*: Audio:");
        Matcher matcher = audioPattern.matcher(output);
        return matcher.find();
    }

    public interface AudioCheckCallback {
        void onAudioCheckResult(boolean hasAudio);
        void onError(String error);
    }
}
