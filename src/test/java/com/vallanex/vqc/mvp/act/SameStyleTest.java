/*
 * Checks the same-style generation screen and its works list under Robolectric. The first test
 * goes from the upload card through pricing, the video picker, sign-in and the pay sheet. It then
 * shows that a payment that can't be launched leaves no LitePal task and no new charge in the
 * server's store. The second test seeds an UPLOADING task and its home row before launch, follows
 * the task until it plays, then deletes it from the works list and checks that both tables are
 * empty.
 */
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
        // The base price is awaited before anything is picked. Choosing 1080 later raises it from
        // 3.50 to 7.00.
        assertTrue(phone.waitFor(10000, () -> phone.text("tvStartText").equals("开始生成  ¥3.50")));
        phone.tap("btnStart");
        // Starting without a reference video is refused with a toast before any sign-in is asked.
        assertEquals("请先上传参考视频", HomeTest.toast());

        phone.tap("videoPicker");
        // The picker's answer is handed to the top activity by its shadow: an OK result whose data
        // is the clip's file URI.
        shadowOf(phone.top()).receiveResult(new Intent(MediaStore.ACTION_PICK_IMAGES).setType("video/*"),
                Activity.RESULT_OK, new Intent().setData(Uri.fromFile(clip)));
        assertTrue(phone.waitFor(10000, () -> phone.has("ivVideoThumb")));
        phone.tap("optionResolution1080");
        assertEquals("开始生成  ¥7.00", phone.text("tvStartText"));

        phone.tap("btnStart");
        phone.top(UserLoginActivity.class);
        phone.tap("line_qq");
        assertTrue(phone.waitFor(10000, () -> !(phone.top() instanceof UserLoginActivity))); // signed in
        if (phone.top() instanceof PayActivity) phone.back().tap("dialog_common_left"); // the VIP offer (the store may hold this account as VIP from an earlier test): 放弃
        phone.top(SameStyleGenerateActivity.class);

        // Charges are counted before paying, so the last assertion can show that the failed
        // payment start added none.
        int charges = server.AppServer.store().entries("charge").size();
        phone.tap("btnStart");
        assertEquals("¥7.00", phone.text("tvPayAmount"));
        assertEquals("1080P · 16:9 · 5秒", phone.text("tvPayDesc"));
        phone.tap("btnPayConfirm");
        // The payment can't be launched on the test device, so the toast appears. The screen keeps
        // its price and no task row is saved.
        assertTrue(phone.waitFor(10000, () -> "拉起微信支付失败,请确认已安装微信".equals(HomeTest.toast())));
        assertEquals("开始生成  ¥7.00", phone.text("tvStartText"));
        assertTrue(LitePal.where().find(SameStyleTaskBean.class).isEmpty());
        assertEquals(charges, server.AppServer.store().entries("charge").size());
    }

    @Test
    public void worksArePolledPlayedAndDeleted() throws Exception {
        // A paid generation (J45) left its task and its home row; the reference is not uploaded yet.
        File clip = HomeTest.video(new File(AppDriver.app().getFilesDir(), "picked"), "ref.mp4");
        // The task is saved first so that its id exists. The home row points back to it through
        // its resource field and shares its creation time.
        SameStyleTaskBean task = new SameStyleTaskBean();
        task.setReferencePath(clip.getPath());
        task.setResolution("720P");
        task.setRatio("16:9");
        task.setDuration(5);
        task.setStatus("UPLOADING");
        task.setCreatedAt(System.currentTimeMillis());
        task.setEstimatedSeconds(300);
        task.save();
        RepeatBean row = new RepeatBean();
        row.setName("同款生成-5秒");
        row.setPath(clip.getPath());
        row.setType(1);
        row.setResource(task.getId());
        row.setTimestamp(task.getCreatedAt());
        row.save();
        HomeTest.playable();

        AppDriver phone = new AppDriver().launchToMain();
        // While the task is unfinished, the home list shows the row's name with an in-progress
        // suffix.
        assertTrue(phone.screenText().contains("同款生成-5秒（生成中）"));
        HomeTest.swipe(phone, "appbar", true);
        phone.tap("tvTitle");
        phone.top(SameStylePlayActivity.class);
        assertTrue(phone.has("tvWaitTitle"));
        // The wait view shows first, and up to 15 s is allowed for the player to replace it.
        assertTrue(phone.waitFor(15000, () -> phone.has("playerView")));
        File local = new File(AppDriver.app().getFilesDir(), "same_style/same_style_" + task.getId() + ".mp4");
        // The finished video lands as same_style/same_style_<task id>.mp4 in the files dir, with
        // the reference clip's length. The home row's path is rewritten to that local file.
        assertEquals(clip.length(), local.length());
        assertEquals(local.getPath(), LitePal.find(RepeatBean.class, row.getId()).getPath());

        phone.tap("title_left_iv");
        HomeTest.swipe(phone, "rvTaskList", false);
        // Back in the works list, the task shows as finished. Deleting it and confirming removes
        // both the task and its home row, leaving the empty view.
        phone.tap("card_upload").tap("tabSameStyle").tap("titleRightText");
        assertEquals("已完成", phone.text("tvStatus"));
        phone.tap("ivDelete");
        HomeTest.press(phone, android.content.DialogInterface.BUTTON_POSITIVE);
        assertTrue(LitePal.where().find(SameStyleTaskBean.class).isEmpty());
        assertTrue(LitePal.where().find(RepeatBean.class).isEmpty());
        assertTrue(phone.has("emptyView"));
    }
}
