/*
 * Runs batch edits on a list of videos. initEvent fills the preview list and syncs the option
 * controls. Turning on some switches opens a dialog or a BearingActivity tool; the tool's result
 * comes back through Event into bgmPath, headPath, tailPath or mosicParm. start checks that videos
 * and options are chosen, then runs directly for VIP users, spends one free use, or shows the VIP
 * hint and then PayHelper. runTasks starts a chain: runVideo builds each video's step list,
 * runStep runs the steps as async ffmpeg commands, saveOutput keeps the final file, and finishAll
 * reports the result. The running flag, ffmpeg and planDialog are shared by this chain and
 * onDestroy.
 */
package com.vallanex.vqc.mvp.act;

import android.app.Dialog;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.mobile.ffmpeg.util.FFmpegAsyncUtils;
import com.mobile.ffmpeg.util.FFmpegExecuteCallback;
import com.vallanex.engine.bean.VmMessageEvent;
import com.vallanex.sniffings.model.MessageEvent;
import com.vallanex.sniffings.view.dialog.LoadDialog;
import com.vallanex.vqc.R;
import com.vallanex.vqc.databinding.ActivityTaskListBinding;
import com.vallanex.vqc.mvp.base.BasisActivity;
import com.vallanex.vqc.mvp.base.anno.UserEvent;
import com.vallanex.vqc.mvp.dialog.MdPlanDialog;
import com.vallanex.vqc.mvp.dialog.VideoSpeedDialog;
import com.vallanex.vqc.mvp.dialog.VipHintDialog;
import com.vallanex.vqc.mvp.fit.BatchPreviewAdapter;
import com.vallanex.vqc.pojo.MosicParm;
import com.vallanex.vqc.pojo.RepeatBean;
import com.vallanex.vqc.utils.CommonUtils;
import com.vallanex.vqc.utils.DateUtil;
import com.vallanex.vqc.utils.FFCmdTool;
import com.vallanex.vqc.utils.PayHelper;
import com.vallanex.vqc.utils.VipGuard;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 视频去重：选择一个或多个视频，按开关与单选项组合 ffmpeg 步骤，逐个视频依次执行，
 * 结果写入 RepeatBean(type=1) 供首页列表展示。免费功能、每日免费次数和付费墙由 VipGuard 与 PayHelper 把关。
 */
@UserEvent
public class TaskListAct extends BasisActivity<ActivityTaskListBinding> {

    /**
     * onActivityResult matches this code to tell the picker's result apart from any other.
     */
    public static final int REQUEST_PICK_VIDEO = 1099;

    /** Picked or passed-in videos; the adapter list also holds the add tile at its end. */
    final List<String> videoPaths = new ArrayList<>();
    /**
     * The adapter's list is a copy of videoPaths followed by ADD_ITEM, rebuilt by refreshVideos.
     * So adapter positions below videoPaths.size() are the same indexes in videoPaths.
     */
    final List<String> previewData = new ArrayList<>();
    BatchPreviewAdapter previewAdapter;

    String bgmPath;
    String headPath;
    String tailPath;
    MosicParm mosicParm;
    /**
     * Only "0.7", "1.0", "1.2" and "1.5" match a radio button in setSpeed. Any other value leaves
     * all four unchecked but still shows in tvSpeedValue and is passed to FFCmdTool.setSpeed.
     */
    String speed = "1.2";
    String watermarkText;
    int watermarkPosition = FFCmdTool.WATERMARK_BOTTOM_RIGHT;
    /**
     * Ranges from 1 to 4 and indexes the button and name arrays as mode - 1. Mode 1 adds no
     * compression step; modes 2 to 4 each add one.
     */
    int mode = 1;

    MdPlanDialog planDialog;
    FFmpegAsyncUtils ffmpeg;
    /**
     * While true, start ignores taps. It is cleared by finishAll or by the cancel callback.
     */
    boolean running;

    @Override
    public int getRootViewId() {
        return R.layout.activity_task_list;
    }

    @Override
    public void initEvent() {
        mBinding.setFragment(this);
        mBinding.titleNameTv.setText(getString(R.string.task_list_title));
        mBinding.titleLeftIv.setOnClickListener(v -> finish());
        mBinding.tabDedup.setSelected(true);
        mBinding.tabSameStyle.setOnClickListener(v -> {
            // Passing 0 twice turns off the enter and exit animations, so the switch between tabs
            // looks instant.
            startActivity(new Intent(this, SameStyleGenerateActivity.class));
            overridePendingTransition(0, 0);
        });

        previewAdapter = new BatchPreviewAdapter(previewData);
        mBinding.rvBatchPreview.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mBinding.rvBatchPreview.setAdapter(previewAdapter);
        previewAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            // The bounds check keeps a remove event from the add tile, which sits at index
            // videoPaths.size(), from reaching videoPaths.
            if (view.getId() == R.id.ivRemove && position < videoPaths.size()) {
                videoPaths.remove(position);
                refreshVideos();
            } else if (view.getId() == R.id.addContainer) {
                pickVideo();
            }
        });
        mBinding.btnAddBatchVideo.setOnClickListener(v -> pickVideo());
        mBinding.emptyPreviewView.setOnClickListener(v -> pickVideo());

        // A "key" extra preloads one video path before the user picks any.
        String key = getIntent().getStringExtra("key");
        if (ObjectUtils.isNotEmpty(key)) {
            videoPaths.add(key);
        }
        refreshVideos();

        mBinding.rb1.setOnClickListener(v -> setMode(1));
        mBinding.rb2.setOnClickListener(v -> setMode(2));
        mBinding.rb3.setOnClickListener(v -> setMode(3));
        mBinding.rb4.setOnClickListener(v -> setMode(4));
        // These calls come after the listeners are set, so the buttons and labels start in sync
        // with the field defaults.
        setMode(1);
        mBinding.rb31.setOnClickListener(v -> setSpeed("0.7"));
        mBinding.rb32.setOnClickListener(v -> setSpeed("1.0"));
        mBinding.rb33.setOnClickListener(v -> setSpeed("1.2"));
        mBinding.rb34.setOnClickListener(v -> setSpeed("1.5"));
        setSpeed(speed);
        mBinding.speedSelectContainer.setOnClickListener(v -> showSpeedDialog());
        mBinding.rb21.setOnClickListener(v -> setGravity(FFCmdTool.WATERMARK_TOP_LEFT));
        mBinding.rb22.setOnClickListener(v -> setGravity(FFCmdTool.WATERMARK_TOP_RIGHT));
        mBinding.rb23.setOnClickListener(v -> setGravity(FFCmdTool.WATERMARK_BOTTOM_LEFT));
        mBinding.rb24.setOnClickListener(v -> setGravity(FFCmdTool.WATERMARK_BOTTOM_RIGHT));
        setGravity(watermarkPosition);

        mBinding.switchSpeed.setOnClickListener(v -> {
            if (mBinding.switchSpeed.isChecked()) showSpeedDialog();
        });
        mBinding.switchTextWatermark.setOnClickListener(v -> {
            if (mBinding.switchTextWatermark.isChecked()) showWatermarkDialog();
        });
        mBinding.bgm.setOnClickListener(v -> {
            // A source is opened only when the switch is turned on. Event later sets the switch
            // from the result. If the user returns with nothing, the switch stays on, but
            // selectedFeatures ignores it because bgmPath is still empty.
            if (mBinding.bgm.isChecked()) openTool(153, null);
        });
        mBinding.titles.setOnClickListener(v -> {
            // Titles and tail open the same tool 37; key_url tells it which clip the result is
            // for.
            if (mBinding.titles.isChecked()) openTool(37, "titles");
        });
        mBinding.tail.setOnClickListener(v -> {
            if (mBinding.tail.isChecked()) openTool(37, "tail");
        });
        mBinding.switchMosica.setOnClickListener(v -> {
            // Tool 33 opens when no video is chosen yet, and tool 32 when there is a first video
            // to pass along.
            if (mBinding.switchMosica.isChecked()) openTool(videoPaths.isEmpty() ? 33 : 32, null);
        });
        mBinding.btnStart.setOnClickListener(v -> start());
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshFreeHint();
    }

    public void pickVideo() {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.setType("video/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        // Several videos can be chosen. They come back in ClipData, while a single pick may come
        // back only in getData.
        startActivityForResult(intent, REQUEST_PICK_VIDEO);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes, a cancelled picker and null data are all ignored.
        if (requestCode != REQUEST_PICK_VIDEO || resultCode != RESULT_OK || data == null) return;
        List<Uri> uris = new ArrayList<>();
        ClipData clip = data.getClipData();
        if (clip != null) {
            // Every selected item's Uri is collected before the copying starts.
            for (int i = 0; i < clip.getItemCount(); i++) uris.add(clip.getItemAt(i).getUri());
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        if (uris.isEmpty()) return;
        LoadDialog loadDialog = new LoadDialog(this);
        loadDialog.show();
        // Copying runs off the main thread while the loading dialog shows. A Uri whose copy gives
        // an empty path or a missing file is dropped without any message.
        new Thread(() -> {
            List<String> copied = new ArrayList<>();
            for (Uri uri : uris) {
                String path = CommonUtils.copyVideo(this, uri);
                if (ObjectUtils.isNotEmpty(path) && new File(path).exists()) copied.add(path);
            }
            // videoPaths is changed back on the UI thread, the only thread that reads it.
            runOnUiThread(() -> {
                loadDialog.dismiss();
                videoPaths.addAll(copied);
                refreshVideos();
            });
        }).start();
    }

    void refreshVideos() {
        previewData.clear();
        previewData.addAll(videoPaths);
        // The add tile is always last, even with no videos, although the list is hidden then.
        previewData.add(BatchPreviewAdapter.ADD_ITEM);
        previewAdapter.setNewData(previewData);
        boolean empty = videoPaths.isEmpty();
        mBinding.emptyPreviewView.setVisibility(empty ? View.VISIBLE : View.GONE);
        mBinding.rvBatchPreview.setVisibility(empty ? View.GONE : View.VISIBLE);
        mBinding.tvSelectedVideoCount.setText(getString(R.string.task_selected_count, videoPaths.size()));
    }

    void setMode(int mode) {
        this.mode = mode;
        RadioButton[] rbs = {mBinding.rb1, mBinding.rb2, mBinding.rb3, mBinding.rb4};
        int[] names = {R.string.mode_original, R.string.mode_super, R.string.mode_high, R.string.mode_standard};
        // Example: mode 3 checks only rb3 (index 2) and shows mode_high.
        for (int i = 0; i < rbs.length; i++) rbs[i].setChecked(i == mode - 1);
        mBinding.tvModeValue.setText(getString(names[mode - 1]));
    }

    void setSpeed(String value) {
        speed = value;
        mBinding.rb31.setChecked("0.7".equals(value));
        mBinding.rb32.setChecked("1.0".equals(value));
        mBinding.rb33.setChecked("1.2".equals(value));
        mBinding.rb34.setChecked("1.5".equals(value));
        mBinding.tvSpeedValue.setText(value + "x");
    }

    void setGravity(int position) {
        watermarkPosition = position;
        mBinding.rb21.setChecked(position == FFCmdTool.WATERMARK_TOP_LEFT);
        mBinding.rb22.setChecked(position == FFCmdTool.WATERMARK_TOP_RIGHT);
        mBinding.rb23.setChecked(position == FFCmdTool.WATERMARK_BOTTOM_LEFT);
        mBinding.rb24.setChecked(position == FFCmdTool.WATERMARK_BOTTOM_RIGHT);
    }

    void showSpeedDialog() {
        VideoSpeedDialog dialog = new VideoSpeedDialog(this);
        // A speed chosen in the dialog goes through setSpeed, so the buttons and label follow it.
        dialog.setOnClickListener(this::setSpeed);
        dialog.show();
    }

    /** Opens a tool screen hosted by BearingActivity; its result comes back as a VmMessageEvent. */
    void openTool(int keyFragment, String keyUrl) {
        Intent intent = new Intent(this, BearingActivity.class);
        intent.putExtra("key_fragment", keyFragment);
        // key_url is added only when given, so bgm and mosaic open without it.
        if (keyUrl != null) intent.putExtra("key_url", keyUrl);
        if (!videoPaths.isEmpty()) {
            // Only the first video is passed, under both extra names.
            intent.putExtra("SET_PATH", videoPaths.get(0));
            intent.putExtra("videoPath", videoPaths.get(0));
        }
        startActivity(intent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(VmMessageEvent event) {
        String message = event.getMessage();
        if ("SET_BGM_PATH".equals(message)) {
            bgmPath = event.getObj() == null ? null : event.getObj().toString();
            mBinding.bgm.setChecked(ObjectUtils.isNotEmpty(bgmPath));
        } else if ("SET_TITLES_PATH".equals(message)) {
            String path = event.getObj() == null ? null : event.getObj().toString();
            if (event.getType() == 2) {
                tailPath = path;
                mBinding.tail.setChecked(ObjectUtils.isNotEmpty(path));
            } else {
                headPath = path;
                mBinding.titles.setChecked(ObjectUtils.isNotEmpty(path));
            }
        } else if ("SET_MOSIC_PARM".equals(message) && event.getObj() instanceof MosicParm) {
            mosicParm = (MosicParm) event.getObj();
            mBinding.switchMosica.setChecked(true);
        }
    }

    /** 文字水印：输入文字并选择位置，确认后开关保持打开，取消则关闭开关。 */
    public void showWatermarkDialog() {
        Dialog dialog = new Dialog(this, R.style.DialogStyle);
        dialog.setContentView(R.layout.dialog_text_watermark);
        EditText editText = dialog.findViewById(R.id.etWatermark);
        RadioGroup radioGroup = dialog.findViewById(R.id.rgPosition);
        if (watermarkText != null) editText.setText(watermarkText);
        // A one-element array lets both the confirm path and the dismiss listener read and set the
        // same flag.
        boolean[] confirmed = {false};
        dialog.findViewById(R.id.tvWatermarkCancel).setOnClickListener(v -> dialog.dismiss());
        dialog.findViewById(R.id.tvWatermarkConfirm).setOnClickListener(
                v -> confirmWatermark(editText, radioGroup, confirmed, dialog));
        dialog.setOnDismissListener(d -> {
            // Cancelling or closing without confirming turns the switch off only when no earlier
            // text exists. With earlier text, the switch stays on and the old text and position
            // stay.
            if (!confirmed[0] && ObjectUtils.isEmpty(watermarkText)) mBinding.switchTextWatermark.setChecked(false);
        });
        dialog.show();
    }

    void confirmWatermark(EditText editText, RadioGroup radioGroup, boolean[] confirmed, Dialog dialog) {
        String text = editText.getText().toString().trim();
        if (text.isEmpty()) {
            ToastUtils.showShort(getString(R.string.watermark_input_empty));
            return;
        }
        int id = radioGroup.getCheckedRadioButtonId();
        // When no button is checked, the id is -1 and the position falls to bottom right.
        // WATERMARK_CENTER can only be chosen here; setGravity then leaves rb21 to rb24 all
        // unchecked.
        int position = id == R.id.rbTopLeft ? FFCmdTool.WATERMARK_TOP_LEFT
                : id == R.id.rbTopRight ? FFCmdTool.WATERMARK_TOP_RIGHT
                : id == R.id.rbBottomLeft ? FFCmdTool.WATERMARK_BOTTOM_LEFT
                : id == R.id.rbCenter ? FFCmdTool.WATERMARK_CENTER : FFCmdTool.WATERMARK_BOTTOM_RIGHT;
        watermarkText = text;
        setGravity(position);
        confirmed[0] = true;
        mBinding.switchTextWatermark.setChecked(true);
        dialog.dismiss();
    }

    /** The chosen options, each under its feature name (the R.string entry name VipGuard checks). */
    Map<Integer, Boolean> selectedFeatures() {
        // The LinkedHashMap keeps insertion order. Its keys are string resource ids, whose entry
        // names start passes to VipGuard.
        Map<Integer, Boolean> map = new LinkedHashMap<>();
        map.put(R.string.text_modify_md5, mBinding.switchMd5.isChecked());
        map.put(R.string.text_video_denoise, mBinding.reductSw.isChecked());
        map.put(R.string.text_video_sharpen, mBinding.sharpenSpeed.isChecked());
        map.put(R.string.random_crop_scale, mBinding.switchSmartVisual.isChecked());
        map.put(R.string.motion_transform, mBinding.switchMotionTransform.isChecked());
        map.put(R.string.color_disturbance, mBinding.switchColorDisturbance.isChecked());
        map.put(R.string.film_grain, mBinding.switchFilmGrain.isChecked());
        map.put(R.string.audio_fingerprint, mBinding.switchAudioFingerprint.isChecked());
        map.put(R.string.segment_speed, mBinding.switchSegmentSpeed.isChecked());
        map.put(R.string.black_border, mBinding.heiB.isChecked());
        map.put(R.string.video_flip, mBinding.turn.isChecked());
        map.put(R.string.black_white, mBinding.BlankSpeed.isChecked());
        // An option that needs a source counts only when that source is set, such as a non-empty
        // watermark text.
        map.put(R.string.text_watermark, mBinding.switchTextWatermark.isChecked() && ObjectUtils.isNotEmpty(watermarkText));
        map.put(R.string.frame_rate_change, mBinding.switchfps.isChecked());
        map.put(R.string.video_blur, mBinding.switchdraw.isChecked());
        map.put(R.string.video_speed, mBinding.switchSpeed.isChecked());
        map.put(R.string.remove_watermark, mBinding.switchMosica.isChecked() && mosicParm != null);
        map.put(R.string.background_music, mBinding.bgm.isChecked() && ObjectUtils.isNotEmpty(bgmPath));
        map.put(R.string.head_clip, mBinding.titles.isChecked() && ObjectUtils.isNotEmpty(headPath));
        map.put(R.string.tail_clip, mBinding.tail.isChecked() && ObjectUtils.isNotEmpty(tailPath));
        map.put(R.string.two_screen, mBinding.switchTwoScreen.isChecked());
        map.put(R.string.three_screen, mBinding.switchThreeScreen.isChecked());
        // Compression counts as a feature whenever the mode is not original (mode 1).
        map.put(R.string.video_compress, mode > 1);
        // False entries are dropped, so an empty map means nothing was chosen.
        map.values().removeIf(on -> !on);
        return map;
    }

    void refreshFreeHint() {
        if (VipGuard.isVip(this)) {
            mBinding.tvFreeTrialHint.setVisibility(View.GONE);
            return;
        }
        mBinding.tvFreeTrialHint.setVisibility(View.VISIBLE);
        // Shows the remaining count while above zero, and the spent message once it reaches zero.
        int left = VipGuard.remainingFreeUses();
        mBinding.tvFreeTrialHint.setText(left > 0 ? getString(R.string.task_free_left, left) : getString(R.string.task_free_spent));
    }

    /** 开始：免费功能走每日免费次数，其余功能（或次数用完）先提示再走付费墙。 */
    public void start() {
        // Taps during a running batch do nothing.
        if (running) return;
        if (videoPaths.isEmpty()) {
            ToastUtils.showShort(getString(R.string.task_select_video_first));
            return;
        }
        Map<Integer, Boolean> features = selectedFeatures();
        if (features.isEmpty()) {
            ToastUtils.showShort(getString(R.string.task_select_option_first));
            return;
        }
        List<String> names = new ArrayList<>();
        // getResourceEntryName turns an id such as R.string.video_blur into "video_blur", the name
        // that VipGuard checks.
        for (int id : features.keySet()) names.add(getResources().getResourceEntryName(id));
        boolean vip = VipGuard.isVip(this);
        // All options count as free when nonFreeFrom returns no names.
        boolean allFree = VipGuard.nonFreeFrom(this, names.toArray(new String[0])).isEmpty();
        if (vip) {
            runTasks(false);
        } else if (allFree && VipGuard.remainingFreeUses() > 0) {
            VipGuard.consumeOneFreeUse();
            refreshFreeHint();
            runTasks(true);
        } else {
            VipHintDialog hint = new VipHintDialog(this);
            // runTasks is passed as the isThrough callback only after the hint is dismissed. It is
            // given false because no free use was taken.
            hint.setOnDismissListener(d -> PayHelper.getInstance().isThrough(null, this, () -> runTasks(false)));
            hint.show();
        }
    }

    /** One ffmpeg step: a name for the progress dialog and the command from an input to an output. */
    interface Step {
        /**
         * in is the previous step's output (the source video for the first step), and out is a
         * fresh file path.
         */
        String[] build(String in, String out);
    }

    /**
     * Each entry is {display name, Step}, and the list order is the order the steps run. Watermark
     * removal comes first, then the combined filter step, then speed, fps, blur and splits, then
     * music and head/tail joins, then compression, and the metadata change comes last. The steps
     * are built again for each video with the controls as they are at that moment; durationMs
     * feeds advancedDedup.
     */
    List<Object[]> buildSteps(long durationMs) {
        List<Object[]> steps = new ArrayList<>();
        FFCmdTool.AdvancedDedupOptions o = new FFCmdTool.AdvancedDedupOptions();
        o.durationMs = durationMs;
        o.denoise = mBinding.reductSw.isChecked();
        o.sharpen = mBinding.sharpenSpeed.isChecked();
        o.randomCropScale = mBinding.switchSmartVisual.isChecked();
        o.transformDisturbance = mBinding.switchMotionTransform.isChecked();
        o.colorDisturbance = mBinding.switchColorDisturbance.isChecked();
        o.filmGrain = mBinding.switchFilmGrain.isChecked();
        o.audioFingerprint = mBinding.switchAudioFingerprint.isChecked();
        o.segmentSpeed = mBinding.switchSegmentSpeed.isChecked();
        o.blackBorder = mBinding.heiB.isChecked();
        o.horizontalFlip = mBinding.turn.isChecked();
        o.blankWhite = mBinding.BlankSpeed.isChecked();
        o.textWatermark = mBinding.switchTextWatermark.isChecked();
        o.watermarkText = watermarkText;
        o.watermarkPosition = watermarkPosition;
        // Uses the same source checks as start, so a step that needs a source is added only when
        // that source is set.
        Map<Integer, Boolean> f = selectedFeatures();
        if (f.containsKey(R.string.remove_watermark)) {
            // The lambdas use local copies, so each step keeps the values in effect when it was
            // built.
            MosicParm m = mosicParm;
            steps.add(step(R.string.remove_watermark, (in, out) -> FFCmdTool.removeWaterMark(in, m.getX(), m.getY(),
                    m.getW(), m.getH(), m.getStart(), m.getEnd(), out)));
        }
        // All the filter switches above go into one advancedDedup step, added only when
        // o.hasWork() is true.
        if (o.hasWork()) {
            steps.add(step(R.string.task_list_title, (in, out) -> FFCmdTool.advancedDedup(in, out, o)));
        }
        if (f.containsKey(R.string.video_speed)) {
            String sp = speed;
            steps.add(step(R.string.video_speed, (in, out) -> FFCmdTool.setSpeed(in, out, sp)));
        }
        if (f.containsKey(R.string.frame_rate_change)) {
            // Sets a fixed 30 fps and copies the audio stream unchanged.
            steps.add(step(R.string.frame_rate_change, (in, out) -> new String[]{"-y", "-i", in, "-r", "30", "-c:a", "copy", out}));
        }
        if (f.containsKey(R.string.video_blur)) {
            steps.add(step(R.string.video_blur, FFCmdTool::blurVideo));
        }
        if (f.containsKey(R.string.two_screen)) {
            // The same input fills every pane of the split.
            steps.add(step(R.string.two_screen, (in, out) -> FFCmdTool.splitTwoScreen(in, in, out)));
        }
        if (f.containsKey(R.string.three_screen)) {
            steps.add(step(R.string.three_screen, (in, out) -> FFCmdTool.splitThreeScreen(in, in, in, out)));
        }
        if (f.containsKey(R.string.background_music)) {
            String bgm = bgmPath;
            steps.add(step(R.string.background_music, (in, out) -> FFCmdTool.videoAddBgm(in, bgm, null, out)));
        }
        if (f.containsKey(R.string.head_clip)) {
            String head = headPath;
            steps.add(step(R.string.head_clip, (in, out) -> FFCmdTool.concatVideo2(head, in, out)));
        }
        if (f.containsKey(R.string.tail_clip)) {
            String tail = tailPath;
            steps.add(step(R.string.tail_clip, (in, out) -> FFCmdTool.concatVideo2(in, tail, out)));
        }
        // At most one of these three is added, since mode holds a single value.
        if (mode == 2) steps.add(step(R.string.mode_super, FFCmdTool::videoSlow));
        if (mode == 3) steps.add(step(R.string.mode_high, FFCmdTool::videoMedium));
        if (mode == 4) steps.add(step(R.string.mode_standard, FFCmdTool::videoFast));
        if (f.containsKey(R.string.text_modify_md5)) {
            // Streams are copied without re-encoding. A new random UUID in the comment metadata
            // changes the file's bytes on every run.
            steps.add(step(R.string.text_modify_md5, (in, out) -> new String[]{"-y", "-i", in, "-map", "0", "-c", "copy",
                    "-metadata", "comment=" + UUID.randomUUID(), out}));
        }
        return steps;
    }

    /**
     * The name is read now, so runStep only needs casts to use the entry.
     */
    private Object[] step(int nameId, Step step) {
        return new Object[]{getString(nameId), step};
    }

    /**
     * Holds the final paths of the current batch; runTasks clears it.
     */
    final List<String> outputs = new ArrayList<>();
    /**
     * True only for a run paid with a free use.
     */
    boolean refundOnFail;

    void runTasks(boolean refundOnFail) {
        this.refundOnFail = refundOnFail;
        running = true;
        // Outputs from an earlier batch must not count toward this batch's success or result
        // screen.
        outputs.clear();
        planDialog = new MdPlanDialog(this);
        planDialog.show();
        // Videos run one after another from index 0; each finished or failed video calls runVideo
        // with the next index.
        runVideo(0);
    }

    void runVideo(int index) {
        // Reached after the last video, or at once when the list is empty.
        if (index >= videoPaths.size()) {
            finishAll();
            return;
        }
        String input = videoPaths.get(index);
        // The dialog shows a 1-based position, for example 2 of 5.
        planDialog.setBatchInfo(index + 1, videoPaths.size(), new File(input).getName());
        long duration = CommonUtils.getLocalVideoDuration(input);
        List<Object[]> steps;
        try {
            steps = buildSteps(duration);
        } catch (Exception e) {
            e.printStackTrace();
            planDialog.failTask(getString(R.string.task_failed));
            runVideo(index + 1);
            return;
        }
        runStep(index, steps, 0, input, duration);
    }

    void runStep(int index, List<Object[]> steps, int stepIndex, String input, long duration) {
        // Every step has finished, so input holds the last output. With an empty step list it is
        // still the source video, and that file itself is moved.
        if (stepIndex >= steps.size()) {
            saveOutput(input, duration);
            runVideo(index + 1);
            return;
        }
        String name = (String) steps.get(stepIndex)[0];
        // Each step writes to a new file, and that file becomes the next step's input.
        String output = CommonUtils.getNewFilePath(this, ".mp4");
        String[] cmd;
        try {
            cmd = ((Step) steps.get(stepIndex)[1]).build(input, output);
        } catch (Exception e) {
            e.printStackTrace();
            planDialog.failTask(name);
            runVideo(index + 1);
            return;
        }
        // Kept in a field so onDestroy can cancel the command in progress.
        ffmpeg = new FFmpegAsyncUtils();
        ffmpeg.setCallback(new FFmpegExecuteCallback() {
            @Override
            public void onFFmpegStart() {
                planDialog.changeText(name, 0f);
            }

            @Override
            public void onFFmpegSucceed(String message) {
                runOnUiThread(() -> {
                    // Once the activity is ending, the chain stops here so nothing runs against a
                    // closed screen.
                    if (isFinishing() || isDestroyed()) return;
                    File out = new File(output);
                    // A success callback is not enough: a missing or empty output file fails this
                    // video, and the batch moves on.
                    if (!out.exists() || out.length() == 0) {
                        planDialog.failTask(name);
                        runVideo(index + 1);
                        return;
                    }
                    planDialog.completeTask(name);
                    runStep(index, steps, stepIndex + 1, output, duration);
                });
            }

            @Override
            public void onFFmpegFailed(String message) {
                runOnUiThread(() -> {
                    if (isFinishing() || isDestroyed()) return;
                    planDialog.failTask(name);
                    runVideo(index + 1);
                });
            }

            @Override
            public void onFFmpegProgress(Integer progress) {
                // Progress cannot be turned into a percentage without a known duration, so it is
                // skipped.
                if (duration <= 0 || progress == null) return;
                // Progress is treated as the same unit as duration. Example: 15000 of 60000 gives
                // 25, and the value is capped at 100.
                planDialog.changeText(name, Math.min(100f, progress * 100f / duration));
            }

            @Override
            public void onFFmpegCancel() {
                // Cancelling only clears running; no further step or video is started.
                runOnUiThread(() -> running = false);
            }
        });
        ffmpeg.execute(cmd);
    }

    /** The last step's file is moved out of the temporary folder (Home empties it) and recorded. */
    void saveOutput(String path, long duration) {
        // Falls back to internal storage when the app's external files directory is not available.
        File dir = getExternalFilesDir("Output");
        if (dir == null) dir = new File(getFilesDir(), "Output");
        dir.mkdirs();
        File target = new File(dir, "QC_" + System.currentTimeMillis() + ".mp4");
        File src = new File(path);
        // Tries a rename first. If that fails (for example across filesystems), the file is copied
        // and the source is left in place.
        if (!src.renameTo(target)) {
            com.blankj.utilcode.util.FileUtils.copy(src.getPath(), target.getPath());
        }
        long now = System.currentTimeMillis();
        RepeatBean bean = new RepeatBean();
        bean.setName(getString(R.string.task_list_title) + "-" + DateUtil.getDate8(now, "MM-dd HH:mm:ss"));
        bean.setPath(target.getAbsolutePath());
        bean.setDuration(duration);
        bean.setSize(target.length());
        bean.setType(1);
        bean.setResource(0);
        bean.setTimestamp(now);
        bean.save();
        outputs.add(target.getAbsolutePath());
    }

    void finishAll() {
        // running is cleared first so start works again even if a result screen opens.
        running = false;
        planDialog.dismiss();
        if (outputs.isEmpty()) {
            // The free use is returned only when no video succeeded; a partial success keeps it
            // spent.
            if (refundOnFail) VipGuard.refundOneFreeUse();
            refreshFreeHint();
            ToastUtils.showShort(getString(R.string.task_failed));
            return;
        }
        ToastUtils.showShort(getString(R.string.task_saved));
        MessageEvent event = new MessageEvent();
        event.setMessage("REFRESH_REPEAT_LIST");
        // Posting this event tells the home list to reload and show the new records.
        EventBus.getDefault().post(event);
        // One output opens tool 34 with that video; several outputs open BatchResultActivity with
        // all the paths.
        if (outputs.size() == 1) {
            Intent intent = new Intent(this, BearingActivity.class);
            intent.putExtra("key_fragment", 34);
            intent.putExtra("videoPath", outputs.get(0));
            startActivity(intent);
        } else {
            Intent intent = new Intent(this, BatchResultActivity.class);
            intent.putStringArrayListExtra(BatchResultActivity.EXTRA_PATHS, new ArrayList<>(outputs));
            startActivity(intent);
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels the command in progress when the screen closes mid-batch; the cancel callback
        // then clears running.
        if (running && ffmpeg != null) ffmpeg.onCancel();
        super.onDestroy();
    }
}
