package com.vallanex.vqc.mvp.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.vallanex.vqc.AppDriver;
import com.vallanex.vqc.mvp.fragment.HomeTest;
import com.vallanex.vqc.pojo.RepeatBean;
import com.vallanex.vqc.pojo.SameStyleTaskBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** Same-style generation up to the payment (J45), the works list with its polling and playback (J46). */
@RunWith(RobolectricTestRunner.class)
public class SameStyleTest {

    @Test
    public void generationPicksAVideoPricesItAndStopsAtThePayment() throws Exception {
        File clip = HomeTest.video(new File(AppDriver.app().getCacheDir(), "picked"), "ref.mp4");
        AppDriver phone = new AppDriver().launchToMain();
        phone.tap("card_upload").tap("tabSameStyle");
        assertTrue(phone.waitFor(3000, () -> phone.text("tvStartText").equals("开始生成  ¥3.50")));
        phone.tap("btnStart");
        assertEquals("请先上传参考视频", HomeTest.toast());

        phone.tap("videoPicker");
        shadowOf(phone.top()).receiveResult(new Intent(MediaStore.ACTION_PICK_IMAGES).setType("video/*"),
                Activity.RESULT_OK, new Intent().setData(Uri.fromFile(clip)));
        assertTrue(phone.waitFor(3000, () -> phone.has("ivVideoThumb")));
        phone.tap("optionResolution1080");
        assertEquals("开始生成  ¥7.00", phone.text("tvStartText"));

        phone.tap("btnStart");
        phone.top(UserLoginActivity.class);
        phone.tap("line_qq");
        assertTrue(phone.waitFor(3000, () -> phone.top() instanceof PayActivity)); // signed in: the VIP offer
        phone.back().tap("dialog_common_left"); // 放弃
        phone.top(SameStyleGenerateActivity.class);

        phone.tap("btnStart");
        assertEquals("¥7.00", phone.text("tvPayAmount"));
        assertEquals("1080P · 16:9 · 5秒", phone.text("tvPayDesc"));
        phone.tap("btnPayConfirm");
        assertTrue(phone.waitFor(3000, () -> "拉起微信支付失败,请确认已安装微信".equals(HomeTest.toast())));
        assertEquals("开始生成  ¥7.00", phone.text("tvStartText"));
        assertTrue(LitePal.where().find(SameStyleTaskBean.class).isEmpty());
        assertTrue(server.AppServer.store().entries("charge").isEmpty());
    }
}
