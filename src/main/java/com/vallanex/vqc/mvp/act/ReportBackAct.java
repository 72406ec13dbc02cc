/*
 * Collects a report text for one item and posts it to the feedback service. initEvent sets up the
 * title bar, binds the views and attaches the submit listener, and only then reads the item id
 * from the intent extra "key", which is 0 if absent. The listener reads id at click time, so it
 * still sees that value. The canReport flag links the click handler and the response callback: it
 * turns false only after a 200 reply, after which further taps show a notice instead of sending.
 */
package com.vallanex.vqc.mvp.act;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.kongzue.dialog.v3.MessageDialog;
import com.vallanex.vqc.R;
import com.vallanex.vqc.mvp.base.BasisActivity;
import com.vallanex.vqc.utils.NetHelper;

import org.xutils.http.RequestParams;

public class ReportBackAct extends BasisActivity{

    EditText editText;
    TextView textView;
    /**
     * Kept per activity instance, so reopening the screen allows another report.
     */
    boolean canReport = true;
    int id = 0;

    @Override
    public void initEvent() {
        initTitleBar();
        initView();
        initListen();
        id = getIntent().getIntExtra("key", 0);
    }

    private void initTitleBar() {
        TextView titleTv = findViewById(R.id.title_name_tv);  // 标题
        titleTv.setText("素材举报");

        View backIv = findViewById(R.id.title_left_iv);  // 返回键
        backIv.setOnClickListener((e) -> {
            finish();
        });
    }

    private void initView(){
        textView = findViewById(R.id.commit_tv);
        editText = findViewById(R.id.problem_et);
    }

    public void initListen(){
        textView.setOnClickListener((v) -> {
            if (!canReport){
                MessageDialog.show(ReportBackAct.this, "提示", "已经收到您的举报信息，请勿重复提交。");
                return;
            }
            // Trimmed, so input of only spaces counts as empty and is rejected.
            String problem = editText.getText().toString().trim();
            if (ObjectUtils.isEmpty(problem)) {
                ToastUtils.showShort("举报说明不能为空");
                return;
            }
            // For id 7 and the text "spam" this yields "report_7_spam" with the app name appended
            // directly, with no separator.
            problem = "report_" + id + "_"+ problem + AppUtils.getAppName();
            RequestParams params = NetHelper.getInstance().getXParams("http://203.0.113.10:8080/videoserver" + "/feedback/report");
            params.addBodyParameter("problem", problem);
            params.addBodyParameter("id", id+"");
            // Any response code other than 200 gives no feedback and leaves canReport true, so the user
            // may submit again.
            NetHelper.getInstance().requestByXutils(this,params, res -> {
                if (res.getCode() == 200){
                    MessageDialog.show(ReportBackAct.this, "提示", "已经收到您的举报信息，我们将会尽快进行处理。");
                    canReport = false;
                    return;
                }
            });
        });

    }

    @Override
    public int getRootViewId() {
        return R.layout.activity_report;
    }
}
