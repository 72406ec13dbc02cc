/*
 * Receives the SDK's callback intent for WeChat sign-in. onCreate and onNewIntent pass the intent
 * to the API, which reports to onReq or onResp. Both of those finish the screen, which never sets
 * any content of its own.
 */
package com.vallanex.vqc.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.vallanex.engine.bean.VmMessageEvent;
import com.vallanex.sniffings.model.MessageEvent;
import com.vallanex.vqc.pojo.WeiXin;

import org.greenrobot.eventbus.EventBus;

/**
 * WeChat's sign-in callback: a granted SendAuth hands its code to the waiting login screen as
 * "wxentry" with a WeiXin (VmMessageEvent for UserLoginActivity, MessageEvent for LoginActivity).
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Created in onCreate and reused by onNewIntent.
     */
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        // Hands the intent to the SDK, with this activity as the handler it reports to.
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the latest callback when the activity is reused.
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
        // Other response types, and any errCode but ERR_OK, post nothing and only close the
        // screen.
        if (resp instanceof SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            WeiXin weiXin = new WeiXin();
            weiXin.setCode(((SendAuth.Resp) resp).code);
            // Both event types carry the same WeiXin, so either login screen that is listening
            // gets the code.
            EventBus.getDefault().post(new VmMessageEvent("wxentry", weiXin));
            EventBus.getDefault().post(new MessageEvent("wxentry", weiXin));
        }
        finish();
    }
}
