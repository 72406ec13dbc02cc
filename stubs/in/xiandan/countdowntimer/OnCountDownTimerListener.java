// Stand-in for CountDownTimerSupport's OnCountDownTimerListener (not served here).
package in.xiandan.countdowntimer;

public interface OnCountDownTimerListener {

    void onTick(long millisUntilFinished);

    void onFinish();

    void onCancel();
}
