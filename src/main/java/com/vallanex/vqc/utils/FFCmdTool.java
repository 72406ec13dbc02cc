/*
 * Builds ffmpeg argument arrays for video edits and returns them without running anything; the
 * caller executes them. Most methods fill a fixed command template through toArgs. Some first read
 * the source with MediaMetadataRetriever (its height and width, or audio presence through
 * FFmpegAudioCheck) to choose a scale factor or whether to add audio filters. advancedDedup
 * assembles a filter graph from AdvancedDedupOptions, drawing small random parameters from a
 * Random seeded per call. All members are static and no mutable state is shared between calls.
 */
package com.vallanex.vqc.utils;

import android.media.MediaMetadataRetriever;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FFCmdTool {

    public static List<String> extractUrls(String input) {
        List<String> result = new ArrayList<String>();
        String reg = "((https?|ftp|gopher|telnet|file):((//)|(\\\\))+[\\w\\d:#@%/;$()~_?\\+-=\\\\\\.&]*)";
        Pattern pattern = Pattern.compile(reg, Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(input);
        while (matcher.find()) {
            result.add(input.substring(matcher.start(0),matcher.end(0)));
        }
        return result;
    }

    /**
     * The command's words (the format split on spaces), each %s in a word filled from values in
     * turn, so a path that holds a space stays one argument.
     */
    private static String[] toArgs(String format, Object... values) {
        // Splitting happens before substitution, so a space inside a path or value never creates
        // an extra argument.
        String[] words = format.split(" ");
        for (int i = 0, v = 0; i < words.length; i++) {
            // Counts the placeholders in this word; limit -1 keeps trailing empty pieces, so
            // "x=%s:y=%s" splits into 3 pieces, which gives 2.
            int n = words[i].split("%s", -1).length - 1;
            // Every word goes through String.format even when it has no placeholder, so a literal
            // % in a template word would be read as a format specifier. v points at the next
            // unused value, so values are consumed strictly left to right across words.
            words[i] = String.format(words[i], Arrays.copyOfRange(values, v, v + n));
            v += n;
        }
        return words;
    }

    // video processing function ---------------------------------------------------------------------------------------

    /**
     * 去水印
     * @param inpath : 视频源
     * @param x : x y w h
     * @param startTime : 水印开始
     * @param endTime :  水印结束
     * @param outpath
     */
    public static String[] removeWaterMark(String inpath,int x,int y,int w,int h,int startTime,int endTime,String outpath){

        // Default command: delogo over the whole video, with audio stream-copied.
        String[] res = toArgs("-i %s -vf delogo=x=%s:y=%s:w=%s:h=%s:show=0 -c:v libx265 -crf 16 -c:a copy %s -y",
                inpath,  x, y, w, h, outpath);
        // The time window applies only when both bounds are nonzero, so startTime 0 with endTime
        // 30 still blurs the whole video.
        if(startTime != 0 && endTime != 0)
            res = toArgs("-i %s -vf delogo=x=%s:y=%s:w=%s:h=%s:show=0:enable=between'(t,%s,%s) -c:v libx265 -crf 10 -c:a copy %s -y",
                    inpath,  x, y, w, h, startTime, endTime, outpath);

        return res;
    }

    /**
     * 左右镜像
     * @param inpath
     * @param outpath
     */
    public static String[] mirroringVideo(String inpath,String outpath){
        return toArgs("-i %s -vf 'hflip' %s -y",
                inpath, outpath);
    }

    /**
     * 首尾拼接 φ(゜▽゜*)♪
     * @param list : 数据源txt文件
     * @param outpath
     */
    public static String[] concatVideo(String list,String outpath){
        return toArgs("-f concat -i %s -codec copy %s -y",
                list, outpath);
    }
    /**
     * 首尾拼接 φ(゜▽゜*)♪
     * @param videoA : 视频A
     * @param videoB : 视频B
     * @param outpath
     */
    public static String[] concatVideo2(String videoA,String videoB,String outpath){
        return toArgs("-i %s -i %s -filter_complex [0:v][0:a][1:v][1:a]concat=n=2:v=1:a=1 -qscale:v 4 -c:a aac -b:a 192k %s -y",
                videoA, videoB, outpath);
    }

    /**
     * 视频倍数播放
     * @param sp : [0.5,1,1.5,2]
     */
    public static String[] setSpeed(String inpath, String outpath,String sp){
        // Without audio only the retimed video is mapped, so the output carries no audio track.
        String[] res = toArgs("-i %s -filter_complex [0:v]setpts=PTS/%s[v] -map [v] -qscale:v 4 -c:a aac -b:a 192k %s -y",
                inpath, sp, outpath);
        boolean hasAudioStream = FFmpegAudioCheck.checkForAudioStream(inpath);
        // With audio, atempo uses the same sp as setpts; for example, sp "2" halves the video
        // timestamps and doubles the audio tempo, keeping both in step.
        if(hasAudioStream)
            res = toArgs("-i %s -filter_complex [0:v]setpts=PTS/%s[v];[0:a]atempo=%s[a] -map [v] -map [a] -qscale:v 4 -c:a aac -b:a 192k %s -y",
                inpath,sp,sp, outpath);

        return res;
    }

    /**
     * 画中画
     * @param inpath_big 主
     * @param inpath_small 小
     * @param outpath 输出
     */
    public static String[] pipToPic(String inpath_big, String inpath_small,String outpath){

        // The small input keeps its own size and is centred: for a 1920x1080 main and a 640x360
        // small input, the offset is (640,360).
        return toArgs("-i %s -i %s -filter_complex [1:v]scale=iw:ih[small];[0:v][small]overlay=(W-w)/2:(H-h)/2 -qscale:v 4 -c:a aac -b:a 192k %s -y",
                inpath_big,  inpath_small, outpath);
    }

    /**
     * 给视频添加虚化背景
     * @param inpath
     * @param outpath
     */
    public static String[] blurVideo(String inpath,String outpath){
        String n = "2";
        // An unreadable source yields "2", which parses to 2.0.
        float videoH = Float.parseFloat(getVideoH(inpath));
        // 选择一个使缩放后高度为偶数的系数
        if((int)(videoH * 1.1f) % 2 == 0)
            n = "1.1";
        else if ((int)(videoH * 1.11f) % 2 == 0)
            n = "1.11";
        else if ((int)(videoH * 1.12f) % 2 == 0)
            n = "1.12";
        else if ((int)(videoH * 1.13f) % 2 == 0)
            n = "1.13";
        else
            n = "2";
        // trunc(iw/2)*2 rounds the width down to an even number, and the height is multiplied by n
        // before the gaussian blur.
        return toArgs("-i %s -vf scale=trunc(iw/2)*2:ih*"+n+",gblur=sigma=16 -qscale:v 4 -c:a aac -b:a 192k %s -y",
                inpath, outpath);
    }

    /**
     * 添加上下黑边
     * @param inpath
     * @param outpath
     */
    public static String[] addBlackBorder(String inpath,String outpath){
        getVideoH(inpath);

        // Adds 80 rows and places the picture 60 rows down, leaving 60 black rows above and 20
        // below; 1280x720 becomes 1280x800.
        return toArgs("-i %s -filter_complex pad=iw:ih+80:0:60 -c:v libx264 -profile:v high -pix_fmt yuv420p -crf 18 -preset medium -g 50 -keyint_min 50 -c:a aac -b:a 128k -ar 44100 -movflags +faststart -r 30 %s -y",
                inpath, outpath);
    }

    /**
     * 翻转视频
     * @param inpath
     * @param outpath
     * @param flag true:水平|false:垂直
     */
    public static String[] flipToVideo(String inpath,String outpath,boolean flag){

        // Vertical flip is the default.
        String[] str = toArgs("-i %s -vf vflip -c:v libx264 -preset fast -crf 16 -c:a aac %s -y",
                inpath, outpath);

        // flag true replaces it with a horizontal flip and different encoder settings.
        if(flag)
            str = toArgs("-i %s -vf hflip -qscale:v 4 -c:a aac -b:a 192k %s -y",
                    inpath, outpath);

        return str;
    }

    /**
     *  黑白视频
     * @param inpath
     * @param outpath
     */
    public static String[] blankWhiteVideo(String inpath,String outpath){
        return toArgs("-i %s -vf eq=saturation=0 -qscale:v 4 -c:a aac -b:a 192k %s -y",
                inpath, outpath);
    }

    /**
     * 视频变清晰
     * @param inpath
     * @param outpath
     */
    public static String[] sharpenVideo(String inpath,String outpath){
        return toArgs("-i %s -vf unsharp -qscale:v 4 -c:a aac -b:a 192k %s -y",
                inpath, outpath);
    }

    /**
     * 视频降噪
     * @param inpath
     * @param outpath
     */
    public static String[] denoiseVideo(String inpath,String outpath){
        return toArgs("-i %s -vf hqdn3d -qscale:v 4 -c:a aac -b:a 192k %s -y",
                inpath, outpath);
    }

    /**
     * 去音视频频
     * @param inpath
     * @param outpath
     */
    public static String[] removeBgm(String inpath,String outpath){
        // -an drops every audio stream while the video is stream-copied.
        return toArgs("-i %s -vcodec copy -an %s -y",
                inpath, outpath);
    }

    /**
     * 竖向裁剪
     * @param inpath
     * @param outpath
     */
    public static String[] splitScreen(String inpath,String outpath){
        // Keeps the central half of the width at full height: a 1920-wide input gives 960 columns
        // starting at x=480.
        return toArgs("-i %s -vf crop=in_w/2:in_h:(in_w-in_w/2)/2:0 -qscale:v 4 -c:a aac -b:a 192k %s -y",
                inpath, outpath);
    }

    /**
     * 多属性横向
     * @param inpath1
     * @param inpath2
     * @param inpath3
     * @param outpath
     */
    public static String[] splitThreeScreen(String inpath1,String inpath2,String inpath3,String outpath){
        // Places the inputs side by side, left to right in argument order; shortest=1 ends the
        // stack when the shortest input ends.
        return toArgs("-i %s -i %s -i %s -filter_complex [0:v][1:v][2:v]hstack=inputs=3:shortest=1 -qscale:v 4 -c:a aac -b:a 192k %s -y",
                inpath1, inpath2, inpath3, outpath);
    }

    /**
     * 多属相竖向
     * @param inpath1
     * @param inpath2
     * @param outpath
     */
    public static String[] splitTwoScreen(String inpath1,String inpath2,String outpath){
        return toArgs("-i %s -i %s -filter_complex [0:v][1:v]hstack=inputs=2:shortest=1 -qscale:v 4 -c:a aac -b:a 192k %s -y",
                inpath1, inpath2, outpath);
    }

    /**
     *  视频添加音频
     * @param inpath1 video
     * @param inpath2 audio
     * @param inpath3 end
     * @param outpath
     */
    public static String[] videoAddBgm(String inpath1,String inpath2,String inpath3,String outpath){
        // The first input is inpath2, looped endlessly; video is taken from the second input
        // (inpath1) and audio from the first, and -shortest cuts the endless audio at the video's
        // end.
        return toArgs("-stream_loop -1 -i %s -i %s -c:v copy -c:a aac -map 1:v:0 -map 0:a:0 -shortest %s -y",
                inpath2, inpath1, outpath);
    }

    /**
     *  压缩视频标清 4
     * @param inpath
     * @param outpath
     */
    public static String[] videoFast(String inpath,String outpath){
        // Preset 1 of getWH; for example, a 1920x1080 landscape source scales to "-1:360".
        return toArgs("-i %s -vf scale="+getWH(inpath,1)+" -c:v mpeg4 -qscale:v 4 -c:a copy %s -y",
                inpath, outpath);
    }

    /**
     *  压缩视频高清 3
     * @param inpath
     * @param outpath
     */
    public static String[] videoMedium(String inpath,String outpath){
        return toArgs("-i %s -vf scale="+getWH(inpath,2)+" -c:v mpeg4 -qscale:v 4 -c:a copy %s -y",
                inpath, outpath);
    }

    /**
     *  压缩视频超清-不迟
     * @param inpath
     * @param outpath
     */
    public static String[] videoSlow(String inpath,String outpath){
        return toArgs("-i %s -vf scale="+getWH(inpath,3)+" -c:v mpeg4 -qscale:v 4 -c:a copy %s -y",
                inpath, outpath);
    }

    /**
     * 视频转限制格式
     * @param inpath
     * @param outpath
     */
    public static String[] toH264(String inpath, String outpath){
        return toArgs("-i %s -c:v libx264 -preset medium -crf 23 -c:a aac -b:a 128k %s",
                inpath, outpath);
    }

    /**
     * 获取视频信息
     * @param inpath
     */
    public static String[] getVideoInfo(String inpath){
        // The input path is the only placeholder; every other word is fixed.
        return toArgs("-select_streams v -show_entries format=duration,size,bit_rate,filename -show_streams -v quiet -of csv=\"p=0\" -of json -i %s",
                inpath);
    }

    /**
     * 获取视频高度
     * @return
     */
    public static String getVideoH(String uris){
        // The retriever is released in finally on every path, including the early return.
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        try {//多媒体数据检索器
            mmr.setDataSource(uris);

            String height = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);

            // Returns the height exactly as the metadata string, with no parsing.
            if (height != null) return height;
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            try {
                mmr.release();//释放资源
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Fallback used when the source cannot be opened or reports no height.
        return "2";
    }

    /**
     * Maps the source size and a preset t (1, 2 or 3) to an ffmpeg scale argument in which -1
     * keeps the aspect ratio. The shorter side is capped: a 1920x1080 source with t=2 gives
     * "-1:480", and a 720x1280 portrait source with t=3 gives "480:-1". A short side under 360, or
     * t outside 1-3, leaves "-1:-1", meaning no resize.
     */
    public static String getWH(String uris,int t){
        String wh = getVideoWH(uris);
        // getVideoWH returns "height_width", so index 0 is the height; its "2_2" fallback ends in
        // the square branch with "-1:-1".
        int height = Integer.parseInt(wh.split("_")[0]);
        int width = Integer.parseInt(wh.split("_")[1]);
        String size = "-1:-1";
        // Landscape sources are capped by height; square and portrait sources go to the else
        // branch and are capped by width.
        if(width > height){
            if(height >= 1080){
                switch (t){
                    case 1:
                        size =  "-1:360";
                        break;
                    case 2:
                        size =  "-1:480";
                        break;
                    case 3:
                        size =  "-1:720";
                        break;
                }
            }else if(height >= 720){
                switch (t){
                    case 1:
                        size =  "-1:360";
                        break;
                    case 2:
                        size =  "-1:360";
                        break;
                    case 3:
                        size =  "-1:480";
                        break;
                }
            }else if(height >= 480){
                switch (t){
                    case 1:
                        size =  "-1:360";
                        break;
                    case 2:
                        size =  "-1:360";
                        break;
                    case 3:
                        size =  "-1:360";
                        break;
                }
            }else if(height >= 360){
                switch (t){
                    case 1:
                        size =  "-1:-1";
                        break;
                    case 2:
                        size =  "-1:-1";
                        break;
                    case 3:
                        size =  "-1:-1";
                        break;
                }
            }
        }else{
            if(width >= 1080){
                switch (t){
                    case 1:
                        size =  "360:-1";
                        break;
                    case 2:
                        size =  "480:-1";
                        break;
                    case 3:
                        size =  "720:-1";
                        break;
                }
            }else if(width >= 720){
                switch (t){
                    case 1:
                        size =  "360:-1";
                        break;
                    case 2:
                        size =  "360:-1";
                        break;
                    case 3:
                        size =  "480:-1";
                        break;
                }
            }else if(width >= 480){
                switch (t){
                    case 1:
                        size =  "360:-1";
                        break;
                    case 2:
                        size =  "360:-1";
                        break;
                    case 3:
                        size =  "360:-1";
                        break;
                }
            }else if(width >= 360){
                switch (t){
                    case 1:
                        size =  "-1:-1";
                        break;
                    case 2:
                        size =  "-1:-1";
                        break;
                    case 3:
                        size =  "-1:-1";
                        break;
                }
            }
        }
        return  size;
    }
    /**
     * 获取视频高和宽，格式为 高_宽
     * @return
     */
    public static String getVideoWH(String uris){
        // The retriever is released in finally whatever happens.
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        try {//多媒体数据检索器
            mmr.setDataSource(uris);

            String height = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);

            String width = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);

            // Both keys must be present; if either is missing, the method falls through to the
            // fallback.
            if (height != null && width != null) return height+"_"+width;
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            try {
                mmr.release();//释放资源
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Fallback when the file cannot be read or lacks either dimension.
        return "2_2";
    }

    /**
     * Position codes read by buildDrawTextFilter; any other value falls back to the bottom-right
     * expressions.
     */
    public static final int WATERMARK_TOP_LEFT = 0;
    public static final int WATERMARK_TOP_RIGHT = 1;
    public static final int WATERMARK_BOTTOM_LEFT = 2;
    public static final int WATERMARK_BOTTOM_RIGHT = 3;
    public static final int WATERMARK_CENTER = 4;

    /**
     * Switches read by advancedDedup and buildAdvancedVideoFilter; visualDisturbance also turns on
     * crop/scale, transform, colour and grain.
     */
    public static class AdvancedDedupOptions {
        /**
         * Read only by segment speed, to choose how many segments to cut; values of 0 or below
         * give a single segment.
         */
        public long durationMs;
        public boolean randomCropScale;
        public boolean transformDisturbance;
        public boolean colorDisturbance;
        public boolean filmGrain;
        public boolean visualDisturbance;
        public boolean segmentSpeed;
        public boolean audioFingerprint;
        public boolean blackBorder;
        public boolean sharpen;
        public boolean denoise;
        public boolean blankWhite;
        public boolean horizontalFlip;
        public boolean textWatermark;
        public String watermarkText;
        public int watermarkPosition = WATERMARK_BOTTOM_RIGHT;

        /**
         * True when any effect is switched on; the text watermark counts only when its text is
         * non-blank after trimming.
         */
        public boolean hasWork() {
            return randomCropScale
                    || transformDisturbance
                    || colorDisturbance
                    || filmGrain
                    || visualDisturbance
                    || segmentSpeed
                    || audioFingerprint
                    || blackBorder
                    || sharpen
                    || denoise
                    || blankWhite
                    || horizontalFlip
                    || (textWatermark && watermarkText != null && watermarkText.trim().length() > 0);
        }
    }

    /**
     * Builds a single ffmpeg command: an optional segment-speed chain, then the video filter chain
     * labelled [v], then an audio chain labelled [a] when the source has audio. Arguments are
     * collected in a list, so paths are never split.
     */
    public static String[] advancedDedup(String inpath, String outpath, AdvancedDedupOptions options) {
        boolean hasAudio = FFmpegAudioCheck.checkForAudioStream(inpath);
        // Mixing the time into the seed makes repeated calls on the same path draw different
        // parameters.
        Random random = new Random(System.currentTimeMillis() ^ inpath.hashCode());
        StringBuilder filterComplex = new StringBuilder();
        String videoInput = "0:v";
        // A null label marks a source with no audio; every audio branch below checks hasAudio
        // before using it.
        String audioInput = hasAudio ? "0:a" : null;
        String videoOutput = videoInput;
        String audioOutput = audioInput;

        if (options.segmentSpeed) {
            SegmentLabels labels = appendSegmentSpeedFilters(filterComplex, hasAudio, options.durationMs, random);
            videoOutput = labels.videoLabel;
            audioOutput = labels.audioLabel;
        }

        // Separates the segment chain from the video chain; the segment chain already ends with
        // ';', so this only guards against a missing separator.
        if (filterComplex.length() > 0 && filterComplex.charAt(filterComplex.length() - 1) != ';') {
            filterComplex.append(';');
        }
        // Without segment speed the chain reads straight from [0:v]; with it, the chain reads from
        // [vseg].
        filterComplex.append('[').append(videoOutput).append(']')
                .append(buildAdvancedVideoFilter(options, random))
                .append("[v]");

        if (hasAudio) {
            filterComplex.append(';').append('[').append(audioOutput).append(']');
            if (options.audioFingerprint) {
                filterComplex.append("volume=0.97,aresample=44100");
            } else {
                // anull passes audio through unchanged, so the [a] label always exists for -map
                // when audio is present.
                filterComplex.append("anull");
            }
            filterComplex.append("[a]");
        }

        List<String> args = new ArrayList<String>();
        args.add("-y");
        args.add("-i");
        args.add(inpath);
        args.add("-filter_complex");
        args.add(filterComplex.toString());
        args.add("-map");
        args.add("[v]");
        if (hasAudio) {
            args.add("-map");
            args.add("[a]");
        } else {
            // With no audio, the output is told to carry none.
            args.add("-an");
        }
        // -1 drops the global metadata of the input.
        args.add("-map_metadata");
        args.add("-1");
        args.add("-c:v");
        args.add("libx264");
        args.add("-preset");
        args.add("veryfast");
        args.add("-crf");
        args.add("22");
        args.add("-pix_fmt");
        args.add("yuv420p");
        args.add("-max_muxing_queue_size");
        args.add("9999");
        if (hasAudio) {
            args.add("-c:a");
            args.add("aac");
            args.add("-b:a");
            args.add("128k");
            args.add("-ar");
            args.add("44100");
        }
        // faststart is added only for MP4-family extensions.
        if (supportsFastStart(outpath)) {
            args.add("-movflags");
            args.add("+faststart");
        }
        args.add(outpath);

        return args.toArray(new String[0]);
    }

    /**
     * Labels of the last video and audio outputs of the segment chain; audioLabel is null when
     * there is no audio.
     */
    private static class SegmentLabels {
        final String videoLabel;
        final String audioLabel;

        SegmentLabels(String videoLabel, String audioLabel) {
            this.videoLabel = videoLabel;
            this.audioLabel = audioLabel;
        }
    }

    private static SegmentLabels appendSegmentSpeedFilters(StringBuilder filterComplex, boolean hasAudio, long durationMs, Random random) {
        // Negative durations are clamped to 0, which leads to the single-segment path.
        double durationSec = Math.max(0, durationMs) / 1000d;
        int segmentCount = getSegmentCount(durationSec);
        // At least one rate is built, because the single-segment path reads rates[0] even when the
        // count is 0.
        double[] rates = buildSegmentRates(segmentCount > 0 ? segmentCount : 1, random);

        // For clips under 4 seconds, or an unknown duration, the whole stream is retimed at one
        // rate with no trimming.
        if (segmentCount <= 1) {
            String rate = formatDouble(rates[0]);
            filterComplex.append("[0:v]setpts=PTS/").append(rate).append("[vseg];");
            if (hasAudio) {
                filterComplex.append("[0:a]atempo=").append(rate).append("[aseg];");
                return new SegmentLabels("vseg", "aseg");
            }
            return new SegmentLabels("vseg", null);
        }

        // Equal-length segments: 30 seconds gives 4 segments of 7.5 seconds, namely [0,7.5],
        // [7.5,15], [15,22.5] and [22.5,30].
        double segmentDuration = durationSec / segmentCount;
        for (int i = 0; i < segmentCount; i++) {
            double start = segmentDuration * i;
            // The last segment ends at durationSec itself, so rounding in the division cannot cut
            // off the tail.
            double end = i == segmentCount - 1 ? durationSec : segmentDuration * (i + 1);
            String rate = formatDouble(rates[i]);
            // PTS-STARTPTS restarts each trimmed piece at zero before dividing by the rate; a rate
            // above 1 shortens the piece.
            filterComplex.append("[0:v]trim=start=").append(formatDouble(start))
                    .append(":end=").append(formatDouble(end))
                    .append(",setpts=(PTS-STARTPTS)/").append(rate)
                    .append("[v").append(i).append("];");
            if (hasAudio) {
                // The audio piece uses the same bounds and the same rate as its video piece, so
                // each pair stays in sync.
                filterComplex.append("[0:a]atrim=start=").append(formatDouble(start))
                        .append(":end=").append(formatDouble(end))
                        .append(",asetpts=PTS-STARTPTS")
                        .append(",atempo=").append(rate)
                        .append("[a").append(i).append("];");
            }
        }

        // concat expects the inputs interleaved per segment, as [v0][a0][v1][a1] and so on, when
        // audio is present.
        for (int i = 0; i < segmentCount; i++) {
            filterComplex.append("[v").append(i).append("]");
            if (hasAudio) {
                filterComplex.append("[a").append(i).append("]");
            }
        }
        filterComplex.append("concat=n=").append(segmentCount)
                .append(":v=1:a=").append(hasAudio ? "1" : "0");
        if (hasAudio) {
            filterComplex.append("[vseg][aseg];");
            return new SegmentLabels("vseg", "aseg");
        }
        filterComplex.append("[vseg];");
        return new SegmentLabels("vseg", null);
    }

    private static double[] buildSegmentRates(int count, Random random) {
        // Base rates cycle by segment index, alternating slightly faster and slightly slower.
        double[] baseRates = new double[]{1.018d, 0.987d, 1.012d, 0.994d};
        double[] rates = new double[count];
        for (int i = 0; i < count; i++) {
            // Jitter lies in [-0.003, 0.003), so segment 0 gets a rate in [1.015, 1.021).
            double jitter = (random.nextDouble() * 0.006d) - 0.003d;
            rates[i] = baseRates[i % baseRates.length] + jitter;
        }
        return rates;
    }

    /**
     * 24 seconds or more gives 4 segments, 12-24 gives 3, 4-12 gives 2, and anything shorter gives
     * 0.
     */
    private static int getSegmentCount(double durationSec) {
        if (durationSec >= 24d) return 4;
        if (durationSec >= 12d) return 3;
        if (durationSec >= 4d) return 2;
        return 0;
    }

    private static String buildAdvancedVideoFilter(AdvancedDedupOptions options, Random random) {
        List<String> filters = new ArrayList<String>();
        // The filters are added in a fixed order; format=yuv420p always closes the chain, so the
        // result is never empty.
        boolean visualMix = options.visualDisturbance;

        if (options.denoise) {
            filters.add("hqdn3d=4:3:6:4.5");
        }
        if (options.sharpen) {
            filters.add("unsharp=5:5:1.0:5:5:0.0");
        }
        if (options.randomCropScale || visualMix) {
            // Enlarges by 1.025-1.045, then crops back by the same factor. With 1920 and 1.03, the
            // scaled width is trunc(1977.6/2)*2 = 1976 and the crop width is trunc(1918.4/2)*2 =
            // 1918. The crop offset is 25-75% of the spare margin, and every size stays even.
            double scale = 1.025d + random.nextDouble() * 0.020d;
            double xFactor = 0.25d + random.nextDouble() * 0.50d;
            double yFactor = 0.25d + random.nextDouble() * 0.50d;
            filters.add(String.format(Locale.US, "scale=trunc(iw*%.4f/2)*2:trunc(ih*%.4f/2)*2", scale, scale));
            filters.add(String.format(Locale.US,
                    "crop=trunc(iw/%.4f/2)*2:trunc(ih/%.4f/2)*2:trunc((iw-ow)*%.3f/2)*2:trunc((ih-oh)*%.3f/2)*2",
                    scale, scale, xFactor, yFactor));
        }
        if (options.transformDisturbance || visualMix) {
            // The sign is random; the magnitude is 0.003-0.009, which ffmpeg's rotate reads as
            // radians. Uncovered corners are filled with black.
            double angle = (random.nextBoolean() ? 1d : -1d) * (0.003d + random.nextDouble() * 0.006d);
            // The corner offsets for perspective are 1 to 3 pixels; Math.max keeps the smaller
            // offsets at least 1.
            int amount = 1 + random.nextInt(3);
            filters.add(String.format(Locale.US,
                    "perspective=x0=%d:y0=%d:x1=W-%d:y1=%d:x2=%d:y2=H-%d:x3=W-%d:y3=H-%d",
                    amount, amount, amount, Math.max(1, amount - 1), Math.max(1, amount - 1), amount, amount, Math.max(1, amount - 1)));
            filters.add(String.format(Locale.US, "rotate=%.5f:fillcolor=black", angle));
        }
        if (options.colorDisturbance || visualMix) {
            // Brightness shifts by ±0.008-0.016, contrast lies in 1.015-1.04 and saturation in
            // 1.015-1.05; Locale.US keeps a dot as the decimal separator.
            double brightness = (random.nextBoolean() ? 1d : -1d) * (0.008d + random.nextDouble() * 0.008d);
            double contrast = 1.015d + random.nextDouble() * 0.025d;
            double saturation = 1.015d + random.nextDouble() * 0.035d;
            filters.add(String.format(Locale.US, "eq=brightness=%.3f:contrast=%.3f:saturation=%.3f",
                    brightness, contrast, saturation));
        }
        if (options.blankWhite) {
            filters.add("hue=s=0");
        }
        if (options.horizontalFlip) {
            filters.add("hflip");
        }
        if (options.filmGrain || visualMix) {
            // Noise strength is 2 to 4, with temporal, uniform noise.
            int strength = 2 + random.nextInt(3);
            filters.add("noise=alls=" + strength + ":allf=t+u");
        }
        if (options.blackBorder) {
            // The same border layout as addBlackBorder: 60 rows above and 20 below.
            filters.add("pad=iw:ih+80:0:60");
        }
        if (options.textWatermark
                && options.watermarkText != null
                && options.watermarkText.trim().length() > 0) {
            // The text is trimmed before it is escaped and drawn.
            filters.add(buildDrawTextFilter(options.watermarkText.trim(), options.watermarkPosition));
        }
        filters.add("format=yuv420p");
        return joinFilters(filters);
    }

    private static String buildDrawTextFilter(String text, int position) {
        // Bottom right with a 24-pixel margin is the default, so an unknown position code keeps
        // these values.
        String x = "w-tw-24";
        String y = "h-th-24";
        switch (position) {
            case WATERMARK_TOP_LEFT:
                x = "24";
                y = "24";
                break;
            case WATERMARK_TOP_RIGHT:
                x = "w-tw-24";
                y = "24";
                break;
            case WATERMARK_BOTTOM_LEFT:
                x = "24";
                y = "h-th-24";
                break;
            case WATERMARK_BOTTOM_RIGHT:
                x = "w-tw-24";
                y = "h-th-24";
                break;
            case WATERMARK_CENTER:
                x = "(w-tw)/2";
                y = "(h-th)/2";
                break;
        }

        // The escaped text goes inside single quotes; the font size scales with the frame, so a
        // 1080-row frame gets about 38 pixels.
        return "drawtext=fontfile=/system/fonts/NotoSansCJK-Regular.ttc:text='" + escapeDrawText(text)
                + "':x=" + x
                + ":y=" + y
                + ":fontsize=h/28"
                + ":fontcolor=white@0.78"
                + ":box=1:boxcolor=black@0.25:boxborderw=8";
    }

    private static String escapeDrawText(String text) {
        // Backslashes are doubled first; otherwise the backslashes added for ':', ''' and '%'
        // would be doubled again. For example, "50%: ok" becomes "50\%\: ok".
        return text
                .replace("\\", "\\\\")
                .replace(":", "\\:")
                .replace("'", "\\'")
                .replace("%", "\\%");
    }

    /**
     * Comma-joins the filters into one linear chain in list order.
     */
    private static String joinFilters(List<String> filters) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < filters.size(); i++) {
            if (i > 0) {
                builder.append(',');
            }
            builder.append(filters.get(i));
        }
        return builder.toString();
    }

    private static String formatDouble(double value) {
        // Three decimals in Locale.US, so a locale with a decimal comma cannot write "1,018",
        // where the comma would split the filter chain.
        return String.format(Locale.US, "%.3f", value);
    }

    private static boolean supportsFastStart(String outpath) {
        // A null path counts as having no extension and gets no faststart.
        String lower = outpath == null ? "" : outpath.toLowerCase(Locale.US);
        return lower.endsWith(".mp4")
                || lower.endsWith(".m4v")
                || lower.endsWith(".mov")
                || lower.endsWith(".3gp");
    }
}
