/*
 * Drives a screen where the user picks a reference video, sets resolution, aspect ratio, duration
 * and difference level, pays, and then gets a saved local task. initEvent wires the options and
 * starts an async price fetch. Picking a video copies it on a worker thread, makes a JPEG
 * thumbnail and checks its size and length. startGenerate snapshots the current choices into a
 * PendingOrder and opens the pay dialog, and launchPayment starts a WeChat or Alipay request whose
 * result comes back through onVmMessage or payHandler. Only onPaymentSuccess uses the order: it
 * posts the charge, saves a SameStyleTaskBean and a RepeatBean, then opens the works screen, while
 * the creating and awaitingPayResult flags keep the button locked and drop late or repeated
 * results.
 */
package com.vallanex.vqc.mvp.act;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.vallanex.engine.bean.VmMessageEvent;
import com.vallanex.sniffings.model.MessageEvent;
import com.vallanex.vqc.R;
import com.vallanex.vqc.databinding.ActivitySameStyleGenerateBinding;
import com.vallanex.vqc.mvp.base.BasisActivity;
import com.vallanex.vqc.mvp.base.anno.UserEvent;
import com.vallanex.vqc.pojo.RepeatBean;
import com.vallanex.vqc.pojo.SameStyleTaskBean;
import com.vallanex.vqc.utils.CommonUtils;
import com.vallanex.vqc.utils.DateUtil;
import com.vallanex.vqc.utils.PayHelper;
import com.vallanex.vqc.utils.SameStyleApi;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 同款生成主页.
 *
 * <p>选择参考视频并调节制作参数, "开始生成"按钮显示金额.
 * 生成前弹出微信 / 支付宝支付 Dialog,
 * 支付成功后在回调中调用 {@link SameStyleApi#postCharge} 记录计费, 跳转到我的同款.
 * 支付取消 / 失败不会创建任务.
 */
@UserEvent
public class SameStyleGenerateActivity extends BasisActivity<ActivitySameStyleGenerateBinding> {

    /**
     * Tag shared by every Log call in this screen, so the whole pick-and-pay flow can be filtered
     * together.
     */
    private static final String TAG = "SameStylePay";

    /**
     * Path of the picked video returned by CommonUtils.copyVideo; set only after
     * validateReferenceVideo passes, and startGenerate refuses to run while it is empty.
     */
    private String selectedVideoPath;
    /**
     * JPEG path from generateThumb; it may stay null when no frame could be read, and it is still
     * carried into the order and the task.
     */
    private String selectedThumbPath;
    /**
     * Defaults match the options highlighted by the first refreshOptions call; resolution also
     * picks the price slot, so changing it refreshes the amount shown on the button.
     */
    private String selectedResolution = "720P";
    private String selectedRatio = "16:9";
    private int selectedDuration = 5;
    /**
     * Difference level has no effect on price; SameStyleApi.promptOf turns it into the task prompt
     * only when the order is built.
     */
    private String selectedDifference = "SMALL";

    /**
     * True while a video is being read, a payment is in progress or the charge is being recorded;
     * refreshStartButton and startGenerate return early while it is set, so the progress text
     * stays on the button.
     */
    private boolean creating;

    /**
     * 当前选中的支付方式, 默认微信.
     */
    private String selectedPayMethod = PAY_METHOD_WECHAT;
    /**
     * startGenerate compares against these values in launchPayment to choose the WeChat or Alipay
     * request.
     */
    private static final String PAY_METHOD_WECHAT = "wechat";
    private static final String PAY_METHOD_ALIPAY = "alipay";

    /**
     * 支付商品名称.
     */
    private static final String SAME_STYLE_GOODS_NAME = "同款生成";

    /**
     * 异步接口返回的梯度单价 [720P, 1080P], 元/秒. null 表示未获取到.
     */
    private double[] priceTuple;

    /**
     * 支付 Dialog 持有的待支付订单, 支付成功后用来创建本地任务.
     */
    private Dialog payDialog;
    /**
     * Snapshot taken when start was pressed, so option changes made later do not alter what is
     * paid for; cleared on cancel and when onPaymentSuccess takes it.
     */
    private PendingOrder pendingOrder;
    /**
     * 是否正在等待支付 SDK 返回结果, 避免重复触发支付回调.
     */
    private boolean awaitingPayResult;

    /**
     * onActivityResult matches this code to tell the picker result apart from any other result.
     */
    private static final int REQUEST_CODE_PICK_VIDEO = 7201;
    @Override
    public int getRootViewId() {
        return R.layout.activity_same_style_generate;
    }

    @Override
    public void initEvent() {
        mBinding.setActivity(this);
        setTitle("同款制作");
        // 推广活动期: 卡片标题改"制作参数"
        if (CommonUtils.isSameStylePromoActive()) {
            mBinding.tvParamsLabel.setText("制作参数");
        }

        // 底部tab切换到去重任务列表
        findViewById(R.id.tabDedup).setOnClickListener(v -> {
            // REORDER_TO_FRONT brings an existing task list instance forward instead of stacking a
            // new one, and finish with the zero animation makes the tab switch look in place.
            Intent intent = new Intent(this, TaskListAct.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);
            overridePendingTransition(0, 0);
            finish();
        });

        mBinding.titleRightText.setOnClickListener(v -> startActivity(new Intent(this, SameStyleWorksActivity.class)));
        mBinding.videoPicker.setOnClickListener(v -> pickVideo());
        // loadPriceConfig's error path swaps this listener for a retry handler, which puts this
        // one back when it is tapped.
        mBinding.btnStart.setOnClickListener(v -> startGenerate());

        // Only resolution changes the unit price, so only the resolution options also refresh the
        // button amount; difference and ratio options just restyle the chips.
        mBinding.optionResolution720.setOnClickListener(v -> {
            selectedResolution = "720P";
            refreshOptions();
            refreshStartButton();
        });
        mBinding.optionResolution1080.setOnClickListener(v -> {
            selectedResolution = "1080P";
            refreshOptions();
            refreshStartButton();
        });
        mBinding.optionDiffExact.setOnClickListener(v -> {
            selectedDifference = "EXACT";
            refreshOptions();
        });
        mBinding.optionDiffSmall.setOnClickListener(v -> {
            selectedDifference = "SMALL";
            refreshOptions();
        });
        mBinding.optionDiffLarge.setOnClickListener(v -> {
            selectedDifference = "LARGE";
            refreshOptions();
        });
        mBinding.optionRatio169.setOnClickListener(v -> {
            selectedRatio = "16:9";
            refreshOptions();
        });
        mBinding.optionRatio916.setOnClickListener(v -> {
            selectedRatio = "9:16";
            refreshOptions();
        });
        mBinding.optionRatio11.setOnClickListener(v -> {
            selectedRatio = "1:1";
            refreshOptions();
        });

        mBinding.optionRatio43.setOnClickListener(v -> {
            selectedRatio = "4:3";
            refreshOptions();
        });
        mBinding.optionRatio34.setOnClickListener(v -> {
            selectedRatio = "3:4";
            refreshOptions();
        });

        // 时长(秒) = seek 进度 + 2
        mBinding.seekDuration.setProgress(selectedDuration - 2);
        mBinding.seekDuration.setOnSeekBarChangeListener(new android.widget.SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(android.widget.SeekBar seekBar, int progress, boolean fromUser) {
                // For example, progress 8 gives 10 seconds, and the amount on the button becomes
                // 10 times the current unit price.
                selectedDuration = progress + 2;
                mBinding.tvDurationValue.setText(selectedDuration + "秒");
                refreshStartButton();
            }

            @Override
            public void onStartTrackingTouch(android.widget.SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(android.widget.SeekBar seekBar) {
            }
        });
        mBinding.tvDurationValue.setText(selectedDuration + "秒");

        // refreshStartButton returns early on this first call because priceTuple is still null, so
        // the loading text set by loadPriceConfig just after stays until the fetch ends.
        refreshOptions();
        refreshStartButton();
        loadPriceConfig();

    }

    /**
     * 异步拉取 {@link SameStyleApi#fetchAliTokenNum} 配置, 完成前禁用"开始生成"按钮.
     */
    private void loadPriceConfig() {
        // The button stays disabled until a callback arrives, so in normal flow startGenerate
        // cannot run before a price is known.
        mBinding.tvStartText.setText("加载价格中...");
        mBinding.btnStart.setEnabled(false);
        SameStyleApi.fetchAliTokenNum(this, new SameStyleApi.SimpleCallback<double[]>() {
            @Override
            public void onSuccess(double[] tuple) {
                priceTuple = tuple;
                // Respects a video read or payment already under way, so a late price answer
                // cannot re-enable the button in the middle of it.
                mBinding.btnStart.setEnabled(!creating);
                refreshStartButton();
            }

            @Override
            public void onError(String message) {
                priceTuple = null;
                mBinding.btnStart.setEnabled(false);
                mBinding.tvStartText.setText("价格获取失败,点击重试");
                // The button is enabled here only to act as a retry. Its listener is replaced so
                // the next tap first restores startGenerate and then refetches, which disables the
                // button again.
                mBinding.btnStart.setEnabled(true);
                mBinding.btnStart.setOnClickListener(v -> {
                    mBinding.btnStart.setOnClickListener(inV -> startGenerate());
                    loadPriceConfig();
                });
            }
        });
    }

    /**
     * 当前分辨率对应的单价 (元/秒).
     */
    private double pricePerSecond() {
        // A missing or short tuple yields 0, which makes computeAmount 0, and startGenerate then
        // refuses the order.
        if (priceTuple == null || priceTuple.length < 2) return 0;
        // Index 0 holds the 720P price and index 1 the 1080P price; any resolution other than
        // 1080P uses index 0.
        return "1080P".equals(selectedResolution) ? priceTuple[1] : priceTuple[0];
    }

    private double computeAmount() {
        // The amount grows linearly with seconds: with a tuple of [0.5, 0.8], 1080P and 6 seconds,
        // this gives 4.8.
        return pricePerSecond() * selectedDuration;
    }

    /**
     * 携带支付待创建的本地任务参数, 支付成功后由 {@link #onPaymentSuccess} 消费.
     */
    private static class PendingOrder {
        /**
         * All fields are final, so the order cannot change between showing the dialog and handling
         * the success.
         */
        final String videoPath;
        final String thumbPath;
        final String resolution;
        final String ratio;
        final int duration;
        final String prompt;
        final double unitPrice;
        final double amount;
        /**
         * Epoch milliseconds taken when the order is built; it later becomes the task's created
         * and updated times and appears in the repeat record's name.
         */
        final long createdAt;

        PendingOrder(String videoPath, String thumbPath, String resolution, String ratio,
                     int duration, String prompt, double unitPrice, double amount, long createdAt) {
            this.videoPath = videoPath;
            this.thumbPath = thumbPath;
            this.resolution = resolution;
            this.ratio = ratio;
            this.duration = duration;
            this.prompt = prompt;
            this.unitPrice = unitPrice;
            this.amount = amount;
            this.createdAt = createdAt;
        }
    }

    private void refreshStartButton() {
        // While busy, the button shows progress text, and the price must not overwrite it.
        if (creating) return;
        if (priceTuple == null) {
            // 价格未加载完就不更新文字
            return;
        }
        // The label follows the same promo flag as the card title set in initEvent.
        String base = CommonUtils.isSameStylePromoActive() ? "开始制作" : "开始生成";
        // %.2f under Locale.CHINA always prints two decimals with a dot, so an amount of 4.8 shows
        // as ¥4.80.
        mBinding.tvStartText.setText(String.format(java.util.Locale.CHINA,
                "%s  ¥%.2f", base, computeAmount()));
    }

    private void pickVideo() {
        Intent intent;
        // From API 33 the system photo picker is used with a video MIME filter. Older versions use
        // the generic content chooser, where CATEGORY_OPENABLE limits results to Uris that can be
        // opened as streams.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
            // Android 13+ 优先使用系统 PhotoPicker, 不需要 READ_MEDIA_VIDEO 也能选.
            intent = new Intent(MediaStore.ACTION_PICK_IMAGES);
            intent.setType("video/*");
        } else {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("video/*");
            intent.addCategory(Intent.CATEGORY_OPENABLE);
        }
        // The result arrives in onActivityResult under REQUEST_CODE_PICK_VIDEO.
        startActivityForResult(intent, REQUEST_CODE_PICK_VIDEO);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks, other request codes and results without a Uri are ignored, and the
        // current selection stays as it was.
        if (requestCode != REQUEST_CODE_PICK_VIDEO || resultCode != RESULT_OK
                || data == null || data.getData() == null) {
            return;
        }
        Uri uri = data.getData();
        try {
            // 请求持久读取授权, 以便后续访问原 Uri.
            getContentResolver().takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } catch (Exception ignored) {
            // 部分 ContentProvider 不支持持久授权, 忽略异常.
        }
        // Locks the start button while the copy runs; the UI block below clears the flag directly
        // instead of calling setCreating.
        setCreating(true, "正在读取视频...");
        // Copying and frame extraction touch files and the media decoder, so they run off the main
        // thread and hand their results back through runOnUiThread.
        new Thread(() -> {
            String path = CommonUtils.copyVideo(this, uri);
            // No thumbnail is attempted when the copy returns no path.
            String thumb = TextUtils.isEmpty(path) ? null : generateThumb(path);
            runOnUiThread(() -> {
                // creating is cleared before refreshStartButton so the price text comes back, on
                // failure as well as on success.
                creating = false;
                mBinding.btnStart.setEnabled(true);
                refreshStartButton();
                if (TextUtils.isEmpty(path)) {
                    ToastUtils.showShort("读取视频失败");
                    return;
                }
                // A rejected video leaves any earlier selection in place, since the fields are
                // assigned only after this check.
                if (!validateReferenceVideo(path)) {
                    return;
                }
                selectedVideoPath = path;
                selectedThumbPath = thumb;
                Log.i(TAG, "video picked path=" + path + " thumb=" + thumb);
                showSelectedVideo(path);
            });
        }).start();
    }

    private String generateThumb(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            // First tries the sync frame nearest one second, then falls back to the closest frame
            // at time zero, which covers clips shorter than a second.
            Bitmap frame = retriever.getFrameAtTime(1_000_000L, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
            if (frame == null) {
                frame = retriever.getFrameAtTime(0L, MediaMetadataRetriever.OPTION_CLOSEST);
            }
            if (frame == null) {
                Log.w(TAG, "generateThumb: retriever returned null for " + path);
                return null;
            }
            // Thumbnails go to app-private storage under a random UUID name, so repeated picks do
            // not overwrite each other.
            java.io.File dir = new java.io.File(getFilesDir(), "same_style_thumbs");
            if (!dir.exists()) {
                //noinspection ResultOfMethodCallIgnored
                dir.mkdirs();
            }
            java.io.File out = new java.io.File(dir, java.util.UUID.randomUUID().toString() + ".jpg");
            try (java.io.FileOutputStream fos = new java.io.FileOutputStream(out)) {
                frame.compress(Bitmap.CompressFormat.JPEG, 85, fos);
                fos.flush();
            }
            // The bitmap is recycled only after the JPEG has been written; if an exception is
            // thrown before this line, the catch returns null without recycling.
            frame.recycle();
            return out.getAbsolutePath();
        } catch (Exception exception) {
            Log.e(TAG, "generateThumb failed for " + path, exception);
            return null;
        } finally {
            // Release is always attempted, and its own exception is swallowed so it cannot replace
            // the value already being returned.
            try { retriever.release(); } catch (Exception ignored) {}
        }
    }

    private boolean validateReferenceVideo(String path) {
        java.io.File file = new java.io.File(path);
        if (!file.exists()) {
            ToastUtils.showShort("视频文件不存在");
            return false;
        }
        // The limit is 100 MiB, that is 104,857,600 bytes.
        if (file.length() > 100L * 1024 * 1024) {
            ToastUtils.showShort("参考视频不能超过100MB");
            return false;
        }
        long duration = readDurationMs(path);
        // An unknown duration of 0 skips the range check. Otherwise 1,000 to 30,000 ms inclusive
        // passes, so a 0.5 s or a 31 s clip is rejected.
        if (duration > 0 && (duration < 1_000L || duration > 30_000L)) {
            ToastUtils.showShort("参考视频建议控制在1-30秒");
            return false;
        }
        return true;
    }

    private long readDurationMs(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String value = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // The metadata value is in milliseconds; an empty value, or a parse error caught
            // below, becomes 0, which callers read as unknown.
            return TextUtils.isEmpty(value) ? 0 : Long.parseLong(value);
        } catch (Exception ignored) {
            return 0;
        } finally {
            try { retriever.release(); } catch (Exception ignored) {}
        }
    }

    private void showSelectedVideo(String path) {
        mBinding.emptyVideoView.setVisibility(View.GONE);
        mBinding.ivVideoThumb.setVisibility(View.VISIBLE);
        mBinding.tvChangeVideo.setVisibility(View.VISIBLE);
        // Glide decodes frame 0 of the video for the on-screen preview, separately from the JPEG
        // thumbnail that is stored with the task.
        Glide.with(this).asBitmap().load(path)
                .apply(new RequestOptions().frame(0).centerCrop())
                .into(mBinding.ivVideoThumb);
    }

    private void startGenerate() {
        // Checks run in order: busy, no video, no price, then login. A user without a video is
        // therefore never sent to the login screen.
        if (creating) return;
        if (TextUtils.isEmpty(selectedVideoPath)) {
            ToastUtils.showShort("请先上传参考视频");
            return;
        }
        if (priceTuple == null) {
            ToastUtils.showShort("价格未就绪,请稍候");
            return;
        }
        long userId = CommonUtils.getUserId();
        // A non-positive id counts as logged out; the extra tells the login screen it was opened
        // on the way to payment.
        if (userId <= 0) {
            Log.w(TAG, "startGenerate: not logged in, redirect to login");
            Intent loginIntent = new Intent(this, UserLoginActivity.class);
            loginIntent.putExtra(UserLoginActivity.TO_PAY_VALUE, UserLoginActivity.TO_PAY);
            startActivity(loginIntent);
            return;
        }
        double unitPrice = pricePerSecond();
        double amount = computeAmount();
        // Stops orders with a zero or negative unit price, since a tuple containing 0 still passes
        // the null check above.
        if (amount <= 0) {
            ToastUtils.showShort("金额异常,请稍后再试");
            return;
        }
        // Values are captured now, and the prompt is derived from the difference level at this
        // moment.
        pendingOrder = new PendingOrder(selectedVideoPath, selectedThumbPath,
                selectedResolution, selectedRatio, selectedDuration, SameStyleApi.promptOf(selectedDifference),
                unitPrice, amount, System.currentTimeMillis());
        showPayDialog();
    }

    /**
     * 弹出支付 Dialog, 用户在此处选择微信 / 支付宝并发起真实支付.
     */
    private void showPayDialog() {
        if (pendingOrder == null) return;
        // Closes any earlier dialog, so only one is ever shown and payDialog refers to the visible
        // one.
        dismissPayDialog();
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_same_style_pay, null);
        payDialog = new Dialog(this);
        payDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        payDialog.setContentView(dialogView);
        payDialog.setCancelable(true);
        // The back key can close the dialog but a tap outside cannot. Closing with back leaves
        // pendingOrder set, and the next startGenerate replaces it.
        payDialog.setCanceledOnTouchOutside(false);
        Window window = payDialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent);
            WindowManager.LayoutParams params = window.getAttributes();
            // The dialog takes 85% of the screen width, for example 918 px on a 1080 px wide
            // screen.
            params.width = (int) (getResources().getDisplayMetrics().widthPixels * 0.85);
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.gravity = android.view.Gravity.CENTER;
            window.setAttributes(params);
        }
        final TextView tvAmount = dialogView.findViewById(R.id.tvPayAmount);
        final TextView tvDesc = dialogView.findViewById(R.id.tvPayDesc);
        final ImageView ivZfb = dialogView.findViewById(R.id.ivZfbCheck);
        final ImageView ivWx = dialogView.findViewById(R.id.ivWxCheck);
        final View rowZfb = dialogView.findViewById(R.id.rowZfb);
        final View rowWx = dialogView.findViewById(R.id.rowWx);
        final TextView btnCancel = dialogView.findViewById(R.id.btnPayCancel);
        final TextView btnConfirm = dialogView.findViewById(R.id.btnPayConfirm);

        tvAmount.setText(String.format(java.util.Locale.CHINA, "¥%.2f", pendingOrder.amount));
        tvDesc.setText(String.format(java.util.Locale.CHINA, "%s · %s · %d秒",
                pendingOrder.resolution, pendingOrder.ratio, pendingOrder.duration));

        // Each opening resets the choice to WeChat, so selectedPayMethod and the check icons
        // agree.
        selectedPayMethod = PAY_METHOD_WECHAT;
        ivZfb.setImageResource(R.drawable.cm_blue_check_uncheck);
        ivWx.setImageResource(R.drawable.cm_blue_check_checked);

        rowZfb.setOnClickListener(v -> {
            selectedPayMethod = PAY_METHOD_ALIPAY;
            ivZfb.setImageResource(R.drawable.cm_blue_check_checked);
            ivWx.setImageResource(R.drawable.cm_blue_check_uncheck);
        });
        rowWx.setOnClickListener(v -> {
            selectedPayMethod = PAY_METHOD_WECHAT;
            ivZfb.setImageResource(R.drawable.cm_blue_check_uncheck);
            ivWx.setImageResource(R.drawable.cm_blue_check_checked);
        });

        btnCancel.setOnClickListener(v -> {
            dismissPayDialog();
            // Clearing the order here makes any later launchPayment or onPaymentSuccess call
            // return early.
            pendingOrder = null;
            // 用户主动取消支付, 不创建任何任务
        });
        btnConfirm.setOnClickListener(v -> {
            // Ignores extra taps while a payment is already waiting for its result.
            if (awaitingPayResult) return;
            launchPayment();
        });

        payDialog.show();
    }

    private void dismissPayDialog() {
        if (payDialog != null && payDialog.isShowing()) {
            try {
                payDialog.dismiss();
            } catch (Exception ignored) {
            }
        }
        payDialog = null;
    }

    /**
     * 调起支付 SDK. 微信结果通过 EventBus 转发, 走 {@link #onVmMessage} 进入成功处理;
     * 支付宝结果走 {@link #payHandler} (what==1).
     */
    private void launchPayment() {
        if (pendingOrder == null) {
            Log.w(TAG, "launchPayment: pendingOrder=null, abort");
            return;
        }
        // The flag is set before the SDK call, so results that come back through EventBus or
        // payHandler are accepted; setCreating then locks the start button.
        awaitingPayResult = true;
        setCreating(true, "正在支付...");
        // The dialog closes before the payment UI opens, while the order stays in pendingOrder
        // until success or the next start.
        dismissPayDialog();
        Log.i(TAG, "launchPayment: method=" + selectedPayMethod
                + " goods=" + SAME_STYLE_GOODS_NAME
                + " amount=" + pendingOrder.amount
                + " resolution=" + pendingOrder.resolution
                + " duration=" + pendingOrder.duration);
        if (PAY_METHOD_WECHAT.equals(selectedPayMethod)) {
            // This callback reports only errors in creating the order, and it switches to the main
            // thread before touching views.
            PayHelper.getInstance().reqWeChatOrderInfoForSameStyle(this, SAME_STYLE_GOODS_NAME, pendingOrder.amount,
                    new PayHelper.SameStyleOrderCallback() {
                        @Override
                        public void onOrderError(String message) {
                            Log.e(TAG, "WeChat order error: " + message);
                            runOnUiThread(() -> onPaymentFailed(message));
                        }
                    });
        } else {
            // payHandler is passed in, and the Alipay result is delivered to it as a message.
            PayHelper.getInstance().reqZfbOrderInfoForSameStyle(this, SAME_STYLE_GOODS_NAME, pendingOrder.amount, payHandler,
                    new PayHelper.SameStyleOrderCallback() {
                        @Override
                        public void onOrderError(String message) {
                            Log.e(TAG, "Alipay order error: " + message);
                            runOnUiThread(() -> onPaymentFailed(message));
                        }
                    });
        }
    }

    /**
     * 微信支付结果通过 EventBus 转发: 200=成功, 400=取消/拒绝.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVmMessage(VmMessageEvent event) {
        if (event == null) return;
        Log.i(TAG, "onVmMessage: " + event.getMessage() + " awaiting=" + awaitingPayResult);
        // Events that arrive with no payment waiting, such as repeats, are dropped.
        if (!awaitingPayResult) {
            return;
        }
        Object messageObj = event.getMessage();
        // Only the strings 200 and 400 are acted on; any other message leaves the flags as they
        // are and the button locked.
        if (ObjectUtils.equals("200", messageObj)) {
            onPaymentSuccess();
        } else if (ObjectUtils.equals("400", messageObj)) {
            onPaymentCanceled("WeChat errCode!=0");
        }
    }

    /**
     * 支付宝 SDK 异步返回处理.
     */
    private final Handler payHandler = new Handler(msg -> {
        Log.i(TAG, "payHandler: msg.what=" + msg.what + " obj=" + msg.obj);
        // Only what == 1 is handled; other messages are logged and consumed without changing any
        // state.
        if (msg.what == 1) {
            if (msg.obj instanceof Map) {
                @SuppressWarnings("unchecked")
                Map<String, String> result = (Map<String, String>) msg.obj;
                com.vallanex.vqc.pojo.PayResult payResult = new com.vallanex.vqc.pojo.PayResult(result);
                Log.i(TAG, "Alipay SDK result: status=" + payResult.getResultStatus()
                        + " memo=" + payResult.getMemo());
                // Only result status 9000 counts as success. Every other status, including an
                // empty one, goes through the cancel path with no toast.
                if (TextUtils.equals(payResult.getResultStatus(), "9000")) {
                    onPaymentSuccess();
                } else {
                    onPaymentCanceled("Alipay status=" + payResult.getResultStatus());
                }
            } else {
                // A message without a Map result is also treated as a cancel.
                onPaymentCanceled("Alipay no result");
            }
        }
        // Returning true marks the message as handled.
        return true;
    });

    /**
     * 支付成功处理: 异步发给后台记录计费, 然后基于订单参数创建本地任务并跳转到我的同款.
     */
    private void onPaymentSuccess() {
        Log.i(TAG, "onPaymentSuccess: awaiting=" + awaitingPayResult + " pendingOrder=" + (pendingOrder == null ? "null" : "set"));
        // Both the flag and the order are required, so a second success signal that comes after
        // the first has cleared them does nothing.
        if (!awaitingPayResult || pendingOrder == null) {
            // 防止重复回调
            awaitingPayResult = false;
            return;
        }
        awaitingPayResult = false;
        // The order is moved into a local before the field is cleared, so the async callbacks
        // below keep it even if a new order is started.
        final PendingOrder order = pendingOrder;
        pendingOrder = null;
        setCreating(true, "正在创建任务...");
        // The charge is recorded before any local task exists, so the task and repeat record are
        // saved only in onSuccess.
        SameStyleApi.postCharge(this, 0, order.resolution, order.ratio, order.duration,
                order.unitPrice, order.amount, new SameStyleApi.SimpleCallback<String>() {
                    @Override
                    public void onSuccess(String data) {
                        SameStyleTaskBean task = new SameStyleTaskBean();
                        task.setReferencePath(order.videoPath);
                        task.setThumbPath(order.thumbPath);
                        task.setPrompt(order.prompt);
                        task.setResolution(order.resolution);
                        task.setRatio(order.ratio);
                        task.setDuration(order.duration);
                        task.setStatus("UPLOADING");
                        task.setCreatedAt(order.createdAt);
                        task.setUpdatedAt(order.createdAt);
                        // The estimate is one minute per second of video with a floor of 300 s: 5
                        // s gives 300 and 8 s gives 480.
                        task.setEstimatedSeconds(Math.max(300, order.duration * 60));
                        // The task is saved first, and its id is then read for the repeat record
                        // and for the intent extra.
                        task.save();
                        // 同步写入一条对应的视频去重记录
                        RepeatBean repeat = new RepeatBean();
                        repeat.setName("同款生成-" + order.duration + "秒-" + DateUtil.getDate8(order.createdAt, "MM-dd HH:mm:ss"));
                        repeat.setPath(order.videoPath);
                        // The duration is stored in milliseconds here, so 6 s becomes 6000.
                        repeat.setDuration(order.duration * 1000L);
                        repeat.setSize(0);
                        repeat.setType(1);
                        repeat.setResource(task.getId());
                        repeat.setTimestamp(order.createdAt);
                        repeat.save();
                        MessageEvent event = new MessageEvent();
                        event.setMessage("REFRESH_REPEAT_LIST");
                        // Posted on the default bus as a MessageEvent carrying
                        // REFRESH_REPEAT_LIST, for subscribers of that event type.
                        EventBus.getDefault().post(event);
                        creating = false;
                        mBinding.btnStart.setEnabled(true);
                        refreshStartButton();
                        Intent intent = new Intent(SameStyleGenerateActivity.this, SameStyleWorksActivity.class);
                        // The works screen receives the new task id under auto_submit_id.
                        intent.putExtra("auto_submit_id", task.getId());
                        startActivity(intent);
                    }

                    @Override
                    public void onError(String message) {
                        creating = false;
                        mBinding.btnStart.setEnabled(true);
                        refreshStartButton();
                        // No task is saved in this branch. The server message is shown, or a
                        // fallback text when it is empty.
                        ToastUtils.showShort(TextUtils.isEmpty(message) ? "记录失败,请联系客服" : message);
                    }
                });
    }

    private void onPaymentFailed(String message) {
        Log.w(TAG, "onPaymentFailed: " + message);
        // Failure and cancel share one reset; only failure shows a toast.
        resetPaymentState();
        ToastUtils.showShort(TextUtils.isEmpty(message) ? "支付失败" : message);
    }

    private void onPaymentCanceled(String reason) {
        Log.i(TAG, "onPaymentCanceled: " + reason);
        resetPaymentState();
    }

    /**
     * Clears both flags and restores the button and price text. pendingOrder is left as it is, and
     * the next startGenerate builds a fresh one.
     */
    private void resetPaymentState() {
        awaitingPayResult = false;
        creating = false;
        mBinding.btnStart.setEnabled(true);
        refreshStartButton();
    }

    /**
     * The parameter shadows the field; while busy, the button label shows the given progress text
     * instead of the price.
     */
    private void setCreating(boolean creating, String text) {
        this.creating = creating;
        mBinding.tvStartText.setText(text);
        mBinding.btnStart.setEnabled(!creating);
    }

    /**
     * Each option is recomputed from the three fields, so one option per group is highlighted
     * whenever a field holds one of the listed values.
     */
    private void refreshOptions() {
        setSelected(mBinding.optionResolution720, "720P".equals(selectedResolution));
        setSelected(mBinding.optionResolution1080, "1080P".equals(selectedResolution));
        setSelected(mBinding.optionDiffExact, "EXACT".equals(selectedDifference));
        setSelected(mBinding.optionDiffSmall, "SMALL".equals(selectedDifference));
        setSelected(mBinding.optionDiffLarge, "LARGE".equals(selectedDifference));
        setSelected(mBinding.optionRatio169, "16:9".equals(selectedRatio));
        setSelected(mBinding.optionRatio916, "9:16".equals(selectedRatio));
        setSelected(mBinding.optionRatio11, "1:1".equals(selectedRatio));
        setSelected(mBinding.optionRatio43, "4:3".equals(selectedRatio));
        setSelected(mBinding.optionRatio34, "3:4".equals(selectedRatio));
    }

    private void setSelected(TextView view, boolean selected) {
        view.setBackgroundResource(selected ? R.drawable.bg_same_option_selected : R.drawable.bg_same_option);
        view.setTextColor(getResColor(selected ? R.color.app_def : R.color.text_on_card));
    }

    @Override
    protected void onDestroy() {
        // The dialog is closed before the activity's window goes away.
        dismissPayDialog();
        super.onDestroy();
    }
}
