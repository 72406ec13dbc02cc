/*
 * Splash screen that, once the privacy dialog's callback fires, fetches several server settings
 * one after another and stores them in shared preferences before opening MainActivity. Each
 * request's callback starts the next one, in the order requestFreeHour, chargeProject,
 * requestFreeTask, requestConfig and requestShield. The last request posts a delayed message that
 * handler turns into the switch to the main screen. Every request posts to the same config query
 * endpoint with a different key, and some cached values are blanked first so a failed request
 * leaves them empty instead of stale.
 */
package com.vallanex.vqc.mvp.act;

import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.vallanex.vqc.MainActivity;
import com.vallanex.vqc.R;
import com.vallanex.vqc.databinding.ActivityStartBinding;
import com.vallanex.vqc.mvp.base.BasisActivity;
import com.vallanex.vqc.utils.CommonUtils;
import com.vallanex.vqc.utils.NetHelper;
import com.vallanex.vqc.utils.StatusTitleTool;
import com.vallanex.vqc.utils.VipGuard;

import org.json.JSONObject;
import org.xutils.http.RequestParams;

public class StartActivity extends BasisActivity<ActivityStartBinding> {
    @Override
    public int getRootViewId() {
        return R.layout.activity_start;
    }

    @Override
    public void initEvent() {
        // When the activity is started into a task that already holds other activities and the
        // intent carries an action, it closes at once instead of rerunning startup.
        if (!isTaskRoot() && getIntent().getAction() != null) {
            finish();
            return;
        }
        try {
            // From Android P the window extends into the display cutout on short edges; older
            // versions get a full-screen window with no title instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                getWindow().setAttributes(lp);
            } else {
                getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        } catch (Exception e) {
            // A failure in window setup is only logged, so startup still continues.
            e.printStackTrace();
        }
        StatusTitleTool.setStateTitle(this);
        showDialogProtocol();
    }

    public void showDialogProtocol() {
        // The chain of server requests starts only from the dialog's callback, which is passed as
        // a method reference.
        CommonUtils.showPriDialog(this, this::requestFreeHour);
    }

    public void requestFreeHour() {
        // Clear cached value each startup
        Log.i("FreeHour", "requestFreeHour: clear local FREE_HOUR and request from server (key=free_hour)");
        // Blanked first so that a non-200 response or a parse failure leaves free_hour empty.
        com.blankj.utilcode.util.SPUtils.getInstance().put("free_hour", "");
        RequestParams params = NetHelper.getInstance().getXParams("http://203.0.113.10:8080/vqcserver//config/query");
        params.addBodyParameter("key", "free_hour");
        NetHelper.getInstance().requestByXutils(this, params, result -> {
            Log.i("FreeHour", "requestFreeHour: server response code=" + (result == null ? "null" : result.getCode()) + ", data='" + (result == null ? "null" : result.getData()) + "'");
            if (result.getCode() == 200) {
                // Save pure cValue; if the server returns a JSON object, extract cValue
                String value;
                try {
                    String raw = result.getData();
                    // Data that looks like a JSON object yields its cValue field; otherwise the
                    // trimmed text is stored, so both {"cValue":"2"} and " 2 " store 2.
                    if (raw != null && raw.trim().startsWith("{")) {
                        JSONObject obj = new JSONObject(raw);
                        value = obj.optString("cValue", "");
                    } else {
                        value = raw == null ? "" : raw.trim();
                    }
                } catch (Exception e) {
                    Log.e("FreeHour", "requestFreeHour: parse cValue failed", e);
                    value = "";
                }
                com.blankj.utilcode.util.SPUtils.getInstance().put("free_hour", value);
                Log.i("FreeHour", "requestFreeHour: saved FREE_HOUR='" + com.blankj.utilcode.util.SPUtils.getInstance().getString("free_hour", "") + "'");
            } else {
                Log.w("FreeHour", "requestFreeHour: non-200, FREE_HOUR remains empty");
            }
            // Runs whatever the response was, so the chain continues even when free_hour stays
            // empty.
            chargeProject();
        });
    }
    public void requestShield() {
        // Clear cached value each startup
        com.vallanex.sniffings.utils.SPUtils.putData("SHIELD_DATA", "");
        RequestParams params = NetHelper.getInstance().getXParams("http://203.0.113.10:8080/vqcserver//config/query");
        params.addBodyParameter("key", "SHIELD_DATA");
        NetHelper.getInstance().requestByXutils(this, params, result -> {
            // The returned data is stored without checking the response code.
            com.vallanex.sniffings.utils.SPUtils.putData("SHIELD_DATA", result.getData());
            // After a 500 ms delay, message 1 reaches handler, which opens the main screen.
            handler.sendMessageDelayed(handler.obtainMessage(1), 500);
        });
    }

    public void requestConfig() {
        RequestParams params = NetHelper.getInstance().getXParams("http://203.0.113.10:8080/vqcserver//config/query");
        params.addBodyParameter("key", "audit_state");
        NetHelper.getInstance().requestByXutils(this, params, result -> {
            // audit_state is written to both preference stores, so code using either SPUtils class
            // can read it.
            com.blankj.utilcode.util.SPUtils.getInstance().put("audit_state", result.getData());
            com.vallanex.sniffings.utils.SPUtils.putData("audit_state", result.getData());
            requestShield();
        });
    }

    public void chargeProject() {
        // Clear cached value each startup
        com.blankj.utilcode.util.SPUtils.getInstance().put("charger_pro", "");
        RequestParams params = NetHelper.getInstance().getXParams("http://203.0.113.10:8080/vqcserver//config/query");
        params.addBodyParameter("key", "ischager");
        NetHelper.getInstance().requestByXutils(this, params, result -> {
            // Only a 200 response stores the data; any other code stores an empty value.
            if (result.getCode() == 200) {
                com.blankj.utilcode.util.SPUtils.getInstance().put("charger_pro", result.getData());
            } else {
                com.blankj.utilcode.util.SPUtils.getInstance().put("charger_pro", "");
            }
            requestFreeTask();
        });
    }

    public void requestFreeTask() {
        // VipGuard refreshes its value and then calls requestConfig, which keeps the chain going.
        VipGuard.refreshFreeTaskFromServer(this, this::requestConfig);
    }


    /**
     * Message 1, sent by requestShield, ends startup: it opens MainActivity and finishes the
     * splash so Back does not return to it.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                Intent intent = new Intent(StartActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        }
    };
}
