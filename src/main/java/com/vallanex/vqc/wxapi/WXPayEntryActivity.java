/*
 * Receives WeChat Pay's result through the SDK the same way the sign-in screen does. It turns a
 * payment response into a status event and always closes.
 */
package com.vallanex.vqc.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.vallanex.engine.bean.VmMessageEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * WeChat Pay's callback: posts VmMessageEvent "200" on success and "400" otherwise, as PayActivity
 * and SameStyleGenerateActivity wait for.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        // The SDK reports back through onReq or onResp on this activity.
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        // Requests from WeChat aren't handled; the screen just closes.
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only pay responses are reported; any other type just closes the screen.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // Every errCode but ERR_OK, a cancel included, counts as failure; the event has no
            // payload.
            EventBus.getDefault().post(new VmMessageEvent(resp.errCode == BaseResp.ErrCode.ERR_OK ? "200" : "400", null));
        }
        finish();
    }
}
