/*
 * Turns a share link into a play address by loading it in one hidden, reused WebView and blocking
 * the calling thread until an injected page script reports a URL or the timeout passes. capture
 * runs on a worker thread and posts all WebView work to the main looper, so hiddenWv, wvAttached
 * and cachedHookJs are only touched there. The WebView is built lazily on the first load and lives
 * until bindActivity switches Activity or the bound Activity is destroyed. Each call gets a
 * CaptureSession holding the latch and result, and the bridge callback fills whichever session is
 * current.
 */
package com.vallanex.sniffings.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.WindowManager;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.apache.commons.lang3.StringUtils;

/**
 * 抖音分享页解析用的隐藏 WebView 捕获器。
 * <ul>
 *   <li>用 {@link android.view.WindowManager} 把 WebView 以 1×1 透明 window attach 进来，失败时以未挂载方式继续</li>
 *   <li>页面开始 / 结束加载时注入 {@link #HOOK_ASSET} 中的脚本</li>
 *   <li>脚本通过 {@link #BRIDGE_NAME} 回传播放地址，首个非空地址即视为捕获成功</li>
 * </ul>
 * {@link #capture(String, long)} 会 post 到主线程执行实际 WebView 操作，
 * 自身阻塞等待结果（最长 {@code timeoutMs}），因此不能在主线程调用。超时未拿到结果返回 null 由调用方兜底。
 */
public class DyWvCapturer {

    private static final String TAG = "DyWvCapturer";
    private static final String HOOK_ASSET = "dy_resolve_hook.js";
    private static final String BRIDGE_NAME = "AppDyResolve";

    private static final DyWvCapturer INSTANCE = new DyWvCapturer();
    public static DyWvCapturer getInstance() {
        return INSTANCE;
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Held for the whole of capture, including the wait, so captures run one at a time and a
     * second caller blocks until the first returns.
     */
    private final Object submitLock = new Object();

    /**
     * Weak so the singleton does not keep a finished Activity alive; it starts empty, so capture
     * returns null until bindActivity is called.
     */
    private WeakReference<Activity> activityRef = new WeakReference<>(null);
    private WebView hiddenWv;
    private boolean wvAttached;
    private String cachedHookJs;

    /**
     * Volatile because it is written on the main and capturing threads and read by the bridge
     * callback; null between captures, so late reports are dropped.
     */
    private volatile CaptureSession currentSession;

    private DyWvCapturer() {}

    /**
     * 绑定承载 WebView 的 Activity；切换 Activity 时销毁旧 WebView，下次捕获时按新 Activity 重建。
     */
    public void bindActivity(Activity activity) {
        if (activity == null) {
            return;
        }
        Activity current = activityRef.get();
        if (current == activity) {
            return;
        }
        activityRef = new WeakReference<>(activity);
        // The old WebView was built with the old Activity as context, so it is torn down and the
        // next load rebuilds it against activityRef.
        mainHandler.post(this::destroyWebViewLocked);
        // The WebView holds its Activity, so it is torn down too when that Activity is destroyed.
        if (activity instanceof LifecycleOwner) {
            ((LifecycleOwner) activity).getLifecycle().addObserver((LifecycleEventObserver) (owner, event) -> {
                if (event == Lifecycle.Event.ON_DESTROY && activityRef.get() == activity) destroyWebViewLocked();
            });
        }
    }

    /**
     * 阻塞最多 {@code timeoutMs} 毫秒，等待页面回传的播放地址。
     *
     * @return 播放地址；超时 / 异常返回 null
     */
    public String capture(String shareUrl, long timeoutMs) {
        if (StringUtils.isBlank(shareUrl)) {
            return null;
        }
        synchronized (submitLock) {
            Activity activity = activityRef.get();
            // The main thread checks again in ensureWebViewLocked, because the Activity may finish
            // after this check.
            if (activity == null || activity.isFinishing()) {
                Log.w(TAG, "no usable activity, abort");
                return null;
            }
            CaptureSession session = new CaptureSession();
            // Published on the main thread just before the load, after the previous capture's
            // cleanup has run there, so a late report that the previous page sends before that
            // cleanup does not complete it, while a report arriving as soon as the page starts
            // already finds it.
            mainHandler.post(() -> {
                currentSession = session;
                startLoad(shareUrl, session);
            });
            try {
                // True as soon as the bridge or startLoad counts down. False means timeoutMs
                // passed with no result; for example, 0 returns at once with null.
                boolean ok = session.latch.await(timeoutMs, TimeUnit.MILLISECONDS);
                if (!ok) {
                    Log.w(TAG, "capture timeout: " + shareUrl);
                }
            } catch (InterruptedException ie) {
                // Restores the interrupt flag; cleanup still runs and whatever result was set,
                // usually null, is returned.
                Thread.currentThread().interrupt();
            }
            // Runs after every capture, success or timeout, so the shared page stops loading and
            // reporting once the caller has its answer.
            mainHandler.post(this::cleanupAfterCapture);
            currentSession = null;
            return session.result.get();
        }
    }

    private void startLoad(String url, CaptureSession session) {
        try {
            // A failed WebView creation releases the latch at once, so capture returns null
            // instead of waiting out the timeout.
            if (!ensureWebViewLocked()) {
                session.complete(null);
                return;
            }
            hiddenWv.loadUrl(url);
        } catch (Throwable e) {
            Log.e(TAG, "startLoad error", e);
            session.complete(null);
        }
    }

    private void cleanupAfterCapture() {
        try {
            if (hiddenWv != null) {
                hiddenWv.stopLoading();
                hiddenWv.loadUrl("about:blank");
            }
        } catch (Throwable ignore) {
        }
    }

    private boolean ensureWebViewLocked() {
        if (hiddenWv != null) {
            return true;
        }
        Activity activity = activityRef.get();
        // The WebView needs the Activity as its context, so a missing or finishing Activity means
        // no WebView and no load.
        if (activity == null || activity.isFinishing()) {
            return false;
        }
        try {
            WebView wv = new WebView(activity);
            WebSettings s = wv.getSettings();
            s.setJavaScriptEnabled(true);
            s.setDomStorageEnabled(true);
            s.setUseWideViewPort(true);
            s.setLoadWithOverviewMode(true);
            s.setJavaScriptCanOpenWindowsAutomatically(true);
            s.setMediaPlaybackRequiresUserGesture(true);
            // Identifies as a desktop browser rather than with the WebView's default user agent.
            s.setUserAgentString("Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/120.0.0.0 Safari/537.36");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // 2：兼容模式，仅放行图片、音视频等被动混合内容，不加载 http 脚本
                s.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            }
            CookieManager cm = CookieManager.getInstance();
            cm.setAcceptCookie(true);

            // The bridge gets onPlayAddrCaptured as its callback, which is the only path by which
            // a result reaches capture.
            wv.addJavascriptInterface(new DyResolveBridge(this::onPlayAddrCaptured), BRIDGE_NAME);

            wv.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    // Injected at both start and finish, so every page load evaluates the script
                    // twice; the asset itself is read only once.
                    injectHook(view);
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    injectHook(view);
                }
            });
            // attachToWindow absorbs its own failure, so the WebView is still kept and used
            // unattached.
            attachToWindow(activity, wv);
            hiddenWv = wv;
            return true;
        } catch (Throwable e) {
            Log.e(TAG, "ensureWebView error", e);
            return false;
        }
    }

    private void attachToWindow(Activity activity, WebView wv) {
        try {
            WindowManager wm = activity.getWindowManager();
            // A 1×1 transparent window that takes neither focus nor touches; FLAG_NOT_TOUCH_MODAL
            // lets touches outside it reach the Activity behind.
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
                    1, 1,
                    WindowManager.LayoutParams.TYPE_APPLICATION,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                            | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                            | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                    PixelFormat.TRANSPARENT);
            lp.gravity = Gravity.START | Gravity.TOP;
            lp.x = -10;
            lp.y = -10;
            wm.addView(wv, lp);
            wvAttached = true;
        } catch (Throwable e) {
            Log.w(TAG, "WindowManager addView failed, fallback to detached mode", e);
            wvAttached = false;
        }
    }

    private void destroyWebViewLocked() {
        if (hiddenWv == null) {
            return;
        }
        try {
            // removeView is skipped for a gone or finishing Activity, but wvAttached is reset
            // either way so removal is never attempted twice.
            if (wvAttached) {
                Activity activity = activityRef.get();
                if (activity != null && !activity.isFinishing()) {
                    activity.getWindowManager().removeView(hiddenWv);
                }
                wvAttached = false;
            }
            hiddenWv.stopLoading();
            hiddenWv.loadUrl("about:blank");
            hiddenWv.removeJavascriptInterface(BRIDGE_NAME);
            hiddenWv.destroy();
        } catch (Throwable ignore) {
        }
        // Cleared outside the try, so even a failed teardown makes ensureWebViewLocked build a
        // fresh WebView next time.
        hiddenWv = null;
    }

    private void injectHook(WebView wv) {
        try {
            String js = readHookJs(wv.getContext());
            if (StringUtils.isBlank(js)) {
                return;
            }
            wv.evaluateJavascript(js, null);
        } catch (Throwable e) {
            Log.w(TAG, "injectHook error", e);
        }
    }

    private String readHookJs(Context ctx) {
        // Only a successful read is cached, so a failed read returns null and is retried on the
        // next injection.
        if (cachedHookJs != null) {
            return cachedHookJs;
        }
        InputStream in = null;
        try {
            in = ctx.getAssets().open(HOOK_ASSET);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int len;
            // read returns -1 at end of stream, ending the loop; decoding waits until all bytes
            // are in, so a character split across 4096-byte chunks still decodes.
            while ((len = in.read(buf)) > 0) {
                bos.write(buf, 0, len);
            }
            cachedHookJs = bos.toString("UTF-8");
            return cachedHookJs;
        } catch (Throwable e) {
            Log.e(TAG, "read hook js failed", e);
            return null;
        } finally {
            if (in != null) {
                try { in.close(); } catch (Throwable ignore) {}
            }
        }
    }

    private void onPlayAddrCaptured(String sniffUrl, String source) {
        CaptureSession session = currentSession;
        if (session == null) {
            return;
        }
        if (StringUtils.isBlank(sniffUrl)) {
            return;
        }
        // The first non-blank address wins; later reports fail the compareAndSet and neither
        // overwrite it nor count down again.
        if (session.result.compareAndSet(null, sniffUrl)) {
            Log.d(TAG, "captured (source=" + source + "): " + sniffUrl);
            session.latch.countDown();
        }
    }

    private static class CaptureSession {
        final CountDownLatch latch = new CountDownLatch(1);
        final AtomicReference<String> result = new AtomicReference<>(null);

        void complete(String value) {
            // A null value only releases the waiter; a non-null one is stored only if nothing was
            // captured first.
            if (value != null) {
                result.compareAndSet(null, value);
            }
            latch.countDown();
        }
    }

}
