/*
 * Builds a contact screen that applies the saved app language, shows the build channel, and lets
 * the user send a problem description and contact details. initEvent sets the locale, binds the
 * views and then calls initListen, which wires the RgDialog link and the submit button. A submit
 * checks both fields and posts them through NetHelper. A 200 result clears the shared canSubmit
 * flag, so later taps only show a warning.
 */
package com.vallanex.vqc.mvp.act;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.kongzue.dialog.v3.MessageDialog;
import com.vallanex.sniffings.utils.ToastUtil;
import com.vallanex.vqc.R;
import com.vallanex.vqc.mvp.base.BasisActivity;
import com.vallanex.vqc.mvp.dialog.RgDialog;
import com.vallanex.vqc.pojo.Result;
import com.vallanex.vqc.utils.CommonUtils;
import com.vallanex.vqc.utils.NetHelper;

import java.util.Locale;

import org.xutils.http.RequestParams;

public class HelpAct extends BasisActivity {

    TextView mRgTv;

    @Override
    public void initEvent() {
        // Runs before any getString call here, so the title and later messages resolve in the
        // chosen language. An unset preference falls back to "system".
        setAppLocale(SPUtils.getInstance().getString("LANGUAGE_KEY","system"));
        mRgTv = findViewById(R.id.ac_fb_rg);
        TextView name = findViewById(R.id.title_name_tv);
        name.setText(getString(R.string.contact_us_title));
        TextView c = findViewById(R.id.ac_h_c);
        c.setText(CommonUtils.getChannel());
        findViewById(R.id.title_left_iv).setOnClickListener(v -> finish());
        textView = findViewById(R.id.commit_tv);
        problemet = findViewById(R.id.problem_et);
        relationEt = findViewById(R.id.relation_et);
        initListen();
    }

    /**
     * A "system" code is replaced by the language of the device's first preferred locale, so a
     * French device yields "fr". The result becomes the JVM default and is pushed into this
     * activity's resource configuration.
     */
    private void setAppLocale(String languageCode) {
        if(languageCode.equals("system")){
            languageCode = Resources.getSystem().getConfiguration().getLocales().get(0).getLanguage();
        }
        Resources resources = getResources();
        Configuration configuration = resources.getConfiguration();
        Locale locale = new Locale(languageCode);
        Locale.setDefault(locale);
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    @Override
    public int getRootViewId() {
        return R.layout.activity_help;
    }

    TextView textView;
    EditText problemet;
    EditText relationEt;
    /**
     * Starts true and is set false only after a 200 result. Because it is an instance field, a new
     * HelpAct allows another submission.
     */
    boolean canSubmit = true;

    public void initListen() {
        mRgTv.setOnClickListener(v -> {
            new RgDialog(this).show();
            ToastUtil.longToast(this,"截图后使用微信扫一扫");
        });
        textView.setOnClickListener(v -> {
                    // Validation and sending happen only inside the Runnable handed to
                    // YSUtils.checkPri.
                    YSUtils.checkPri(HelpAct.this, new Runnable() {
                        @Override
                        public void run() {
                            if (!canSubmit) {
                                MessageDialog.show(HelpAct.this, getString(R.string.dialog_title_warning), getString(R.string.already_submitted));
                                return;
                            }
                            // Both inputs are trimmed, so whitespace-only text counts as empty.
                            String p = problemet.getText().toString().trim();
                            String r = relationEt.getText().toString().trim();
                            if (ObjectUtils.isEmpty(p) || ObjectUtils.isEmpty(r)) {
                                ToastUtils.showShort(getString(R.string.empty_problem_or_relation));
                                return;
                            }
                            RequestParams params = NetHelper.getInstance().getXParams("https://203.0.113.10:8080/ccpirce/feedback/commit");
                            // The problem text gets a "qc_" prefix, so "  app crashes " is sent as
                            // "qc_app crashes". The contact text is sent trimmed, without a
                            // prefix.
                            params.addBodyParameter("problem",  "qc_" + p);
                            params.addBodyParameter("relation", r);
                            NetHelper.getInstance().requestByXutils(HelpAct.this, params, (Result result) -> {
                                // Any code other than 200 leaves canSubmit true, so the user can retry.
                                // No message is shown in that case.
                                if (result.getCode() == 200) {
                                    MessageDialog.show(HelpAct.this, getString(R.string.dialog_title_warning), getString(R.string.submit_success));
                                    canSubmit = false;
                                }
                            });
                        }
                    });
                }
        );

    }
}
