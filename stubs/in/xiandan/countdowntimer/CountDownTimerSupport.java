// Stand-in for CountDownTimerSupport (not served here): a countdown on the main thread that ticks every interval
// with the time left, can be paused, and starts again from where it was paused.
package in.xiandan.countdowntimer;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * This stub has no stop, resume or reset, and it never calls the listener's onCancel, unlike the
 * library, whose stop() ends the countdown and reports onCancel.
 */
public class CountDownTimerSupport {

    private final long millisInFuture;
    private final long interval;
    private long millisLeft;
    private long endAt;
    private boolean running;
    private OnCountDownTimerListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            long left = endAt - SystemClock.elapsedRealtime();
            if (left <= 0) {
                running = false;
                millisLeft = millisInFuture;
                if (listener != null) listener.onFinish();
                return;
            }
            if (listener != null) listener.onTick(left);
            handler.postDelayed(this, Math.min(interval, left));
        }
    };

    public CountDownTimerSupport(long millisInFuture, long interval) {
        this.millisInFuture = millisInFuture;
        this.interval = interval;
        this.millisLeft = millisInFuture;
    }

    public void setOnCountDownTimerListener(OnCountDownTimerListener listener) {
        this.listener = listener;
    }

    public void start() {
        if (running) return;
        running = true;
        endAt = SystemClock.elapsedRealtime() + millisLeft;
        handler.post(tick);
    }

    public void pause() {
        if (!running) return;
        handler.removeCallbacks(tick);
        millisLeft = Math.max(0, endAt - SystemClock.elapsedRealtime());
        running = false;
    }
}
