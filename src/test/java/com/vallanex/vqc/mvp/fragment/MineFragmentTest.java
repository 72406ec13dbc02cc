/*
 * Robolectric tests of the app's Mine tab and the screens it opens, all driven through AppDriver
 * from the app's start. They check SPUtils preferences, toasts, started intents, loaded WebView
 * addresses and the records kept by server.AppServer.store(). freshPhone and nothingStoredLeft
 * wrap every test: they rebind blankj's static caches to the new Application, wipe stored
 * preferences and mark every stored user unpaid. signedIn and paidAndReopened chain together to
 * reach the signed-in and paid states, and tests that mark a user paid undo it in a finally block.
 * The system properties "wechat.api", "vqc.server" and "vqc.channel" redirect the app while a test
 * runs and are restored afterwards.
 */
package com.vallanex.vqc.mvp.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.Utils;
import com.sun.net.httpserver.HttpServer;
import com.vallanex.vqc.AppDriver;
import com.vallanex.vqc.MainActivity;
import com.vallanex.vqc.R;
import com.vallanex.vqc.mvp.act.AgreementAct;
import com.vallanex.vqc.mvp.act.BearingActivity;
import com.vallanex.vqc.mvp.act.GRAct;
import com.vallanex.vqc.mvp.act.HelpAct;
import com.vallanex.vqc.mvp.act.HintWebAct;
import com.vallanex.vqc.mvp.act.MangeAct;
import com.vallanex.vqc.mvp.act.PSDkAct;
import com.vallanex.vqc.mvp.act.PayActivity;
import com.vallanex.vqc.mvp.act.PrivateAct;
import com.vallanex.vqc.mvp.act.PromotionAct;
import com.vallanex.vqc.mvp.act.StartActivity;
import com.vallanex.vqc.mvp.act.UserLoginActivity;
import com.vallanex.vqc.mvp.act.YSSettingAct;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.BooleanSupplier;

import server.Store;

/** The Mine tab (tab 2 of MainActivity) and the screens it opens, from the app's start. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "+w360dp-h800dp")
public class MineFragmentTest {

    /**
     * Robolectric gives each test a new Application, but blankj's utilities keep the previous one, its activities and
     * its preferences in static fields: each test starts on a phone with nothing stored, as a fresh install would.
     */
    @Before
    public void freshPhone() throws Exception {
        // Points blankj's Utils at this test's Application rather than the previous one.
        Utils.init(AppDriver.app());
        // Clears the cached SPUtils instances by reflection, so getInstance() builds a fresh one
        // on this Application's preferences.
        Field cache = SPUtils.class.getDeclaredField("SP_UTILS_MAP");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        // The app's own SPUtils holds a static SharedPreferences, which is rebound to this
        // Application's "initData" file opened with MODE_PRIVATE (0).
        com.vallanex.sniffings.utils.SPUtils.sp = AppDriver.app().getSharedPreferences("initData", 0);
        // the server stand-in lives on between tests: no user starts paid (another test may have marked one)
        for (int id = 1; server.AppServer.store() != null && server.AppServer.store().user(id) != null; id++) {
            unpaid(id);
        }
    }

    @After
    public void nothingStoredLeft() {
        // Passing true makes the clear a synchronous commit, so the next test cannot see leftover
        // values.
        SPUtils.getInstance().clear(true);
        com.vallanex.sniffings.utils.SPUtils.sp.edit().clear().commit();
    }

    static AppDriver mine() {
        // Tab index 2 of the bottom bar is the Mine tab.
        return new AppDriver().launchToMain().tap("fixed_bottom_navigation_container@2");
    }

    /** Signs in with QQ from the Mine tab's VIP card and comes back to the tab. */
    static AppDriver signedIn() {
        AppDriver phone = mine().tap("layoutVip");
        phone.top(UserLoginActivity.class);
        phone.tap("line_qq");
        // Sign-in finishes asynchronously after a server round trip. The wait ends only when the
        // app is back on MainActivity and isLogin holds a value.
        until(phone, () -> phone.top() instanceof MainActivity && !prefs().getString("isLogin").isEmpty());
        return phone;
    }

    static SPUtils prefs() {
        return SPUtils.getInstance();
    }

    /** Taps the middle of the view on top that shows exactly this text. */
    static void tapText(AppDriver phone, String text) {
        // Looks in the top window's view tree; invisible branches are skipped and the first
        // depth-first match wins.
        View view = withText(phone.window(), text);
        // Fails with the whole screen text, so a missing label can be seen in the failure message.
        if (view == null) throw new AssertionError("no \"" + text + "\" on screen:\n" + phone.screenText());
        // Sends a real touch at the view's centre instead of calling performClick, so views that
        // react only to touch events respond too.
        touch(view, 0.5f);
        phone.settle(300);
    }

    private static View withText(View v, String text) {
        // A view that is GONE or INVISIBLE hides its children as well, so the whole branch is
        // skipped.
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View hit = withText(((ViewGroup) v).getChildAt(i), text);
                if (hit != null) return hit;
            }
        }
        return null;
    }

    /** Marks the signed-in user paid in the server stand-in and reopens the app, which asks the server again. */
    static int paidAndReopened(AppDriver phone) {
        int userId = prefs().getInt("user_id");
        // The plan name becomes the text the app later stores in vip_info.
        server.AppServer.store().markPaid(userId, "年卡会员");
        // The app asks the server for the VIP state when it starts. Relaunching lands on the Home
        // tab, which is why the Mine tab is tapped again below.
        phone.launchToMain();
        until(phone, () -> !prefs().getString("vip_info").isEmpty());
        phone.tap("fixed_bottom_navigation_container@2");
        // The id is returned so the caller can reset the user in a finally block.
        return userId;
    }

    /** Lets the app run until the condition holds (a server round trip), at most a few seconds. */
    static void until(AppDriver phone, BooleanSupplier condition) {
        // Waits at most 8000 ms, and a timeout fails the test.
        assertTrue(phone.waitFor(8000, condition));
    }

    static void unpaid(int userId) {
        // A null plan clears the user's paid state.
        server.AppServer.store().markPaid(userId, null);
    }

    static String str(int id) {
        return AppDriver.app().getString(id);
    }

    /** The text of the last toast, shown by the framework's makeText or in blankj's own toast view. */
    static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null || toast.getView() == null) return ShadowToast.getTextOfLatestToast();
        // A custom toast view is either a TextView itself or holds one with android.R.id.message.
        // If neither applies, the shadow's recorded text is used.
        View text = toast.getView() instanceof TextView ? toast.getView() : toast.getView().findViewById(android.R.id.message);
        return text == null ? ShadowToast.getTextOfLatestToast() : ((TextView) text).getText().toString();
    }

    static void retype(AppDriver phone, String id, String text) {
        ((TextView) phone.find(id)).setText("");
        phone.type(id, text);
    }

    /** Clicks without letting the app run on, so an intent for another app can still be read. */
    static Intent clickForIntent(View view) {
        // The click runs without settling, so the intent can be read before the app moves on.
        view.performClick();
        // Takes the next intent from the shadow's queue of started activities; it returns null if
        // none was started.
        return shadowOf(AppDriver.app()).getNextStartedActivity();
    }

    /** A local server answering every request with this body; asked[0] keeps the last request's path and query. */
    static HttpServer answering(String body, String[] asked) throws IOException {
        // Port 0 lets the system pick a free port, which callers read back from getAddress().
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Each request overwrites asked[0], so only the latest request is kept. The array is a
            // holder the lambda can write into.
            asked[0] = exchange.getRequestURI().toString();
            byte[] bytes = body.getBytes();
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        return server;
    }

    @Test
    public void J31_signInWithQq_andWeChatNotInstalled() throws IOException {
        AppDriver phone = mine().tap("layoutVip");
        phone.top(UserLoginActivity.class);
        // WeChat is not installed: the request goes nowhere and the screen stays
        phone.tap("line_weichat");
        // Without WeChat installed, tapping its row neither leaves the screen nor stores a login.
        assertTrue(phone.top() instanceof UserLoginActivity);
        assertTrue(prefs().getString("isLogin").isEmpty());

        // WeChat's code goes to the app's server, which adds the app secret and passes WeChat's answer back
        String[] asked = {null};
        HttpServer weChat = answering("{\"errcode\":40029,\"errmsg\":\"invalid code\"}", asked);
        // The app builds its WeChat request on this property's address, as the recorded request
        // path below confirms.
        System.setProperty("wechat.api", "http://127.0.0.1:" + weChat.getAddress().getPort());
        try {
            com.vallanex.vqc.pojo.WeiXin code = new com.vallanex.vqc.pojo.WeiXin();
            code.setCode("c0de");
            // Posts the "wxentry" event with a code, as WeChat's reply would. The app forwards the
            // code, and WeChat's errmsg reaches the user as a toast.
            org.greenrobot.eventbus.EventBus.getDefault().post(new com.vallanex.engine.bean.VmMessageEvent("wxentry", code));
            until(phone, () -> "invalid code".equals(toast()));
        } finally {
            System.clearProperty("wechat.api");
            weChat.stop(0);
        }
        assertEquals("/sns/oauth2/access_token?appid=YOUR_WECHAT_APP_ID&secret=YOUR_WECHAT_APP_SECRET&code=c0de"
                + "&grant_type=authorization_code", asked[0]);

        // a server that says yes but sends no user: the screen closes and nobody is signed in
        HttpServer noUser = answering("{\"code\":200,\"data\":\"\"}", new String[1]);
        // Saves the server address so the later QQ sign-in can reach the normal server again.
        String address = System.getProperty("vqc.server");
        System.setProperty("vqc.server", "http://127.0.0.1:" + noUser.getAddress().getPort());
        try {
            phone.tap("line_qq");
            // A 200 answer with empty data still closes the login screen, yet nothing is stored.
            assertTrue(phone.waitFor(5000, () -> phone.top() instanceof MainActivity));
        } finally {
            System.setProperty("vqc.server", address);
            noUser.stop(0);
        }
        assertTrue(prefs().getString("isLogin").isEmpty());

        phone.tap("layoutVip").top(UserLoginActivity.class);
        phone.tap("line_qq");
        assertTrue(phone.waitFor(5000, () -> phone.top() instanceof MainActivity));
        assertEquals("QQ", phone.text("nickname"));
        int userId = prefs().getInt("user_id");
        // The QQ sign-in creates a user on the server, and the app keeps that user's id and
        // creation time.
        assertEquals("local-qq-account", server.AppServer.store().user(userId).username);
        assertEquals((long) server.AppServer.store().user(userId).createTime, prefs().getLong("user_create_time"));
        assertEquals("", prefs().getString("vip_info"));
        assertEquals("登录成功", toast());
    }

    @Test
    public void J32_accountManagement_closeBlockedForVip_logOut() {
        AppDriver phone = signedIn();
        int userId = paidAndReopened(phone);
        try {
            // Tapping the avatar opens the account management screen.
            phone.tap("iv_head_image").top(MangeAct.class);
            phone.tap("tv_account");
            // For a paid user, closing the account shows a VIP warning, and confirming it keeps
            // the user signed in.
            assertTrue(phone.screenText().contains(str(R.string.account_management_vip_message)));
            tapText(phone, str(R.string.account_management_confirm));
            assertFalse(prefs().getString("isLogin").isEmpty());

            // Logging out clears isLogin, user_id and vip_info, and returns to MainActivity.
            phone.tap("exit_account");
            tapText(phone, str(R.string.account_management_confirm));
            assertTrue(phone.top() instanceof MainActivity);
            assertEquals("", prefs().getString("isLogin"));
            assertEquals(0, prefs().getInt("user_id"));
            assertEquals("", prefs().getString("vip_info"));
            // the loading dialog of the finished MangeAct is left showing, so look under it
            assertEquals(View.GONE, phone.top().findViewById(R.id.userInfoLayout).getVisibility());
            assertEquals(View.VISIBLE, phone.top().findViewById(R.id.layoutVip).getVisibility());
        } finally {
            // Reset in finally so that a failed assertion does not leave the user paid.
            unpaid(userId);
        }
    }

    @Test
    public void J33_vipStatusShown() {
        AppDriver phone = signedIn();
        // An unpaid user sees the VIP card and no VIP badge.
        assertTrue(phone.has("layoutVip"));
        assertFalse(phone.has("ivVip"));
        int userId = paidAndReopened(phone);
        try {
            assertTrue(prefs().getString("vip_info").contains("年卡会员"));
            phone.tap("tvUserInfo").top(BearingActivity.class);
            until(phone, () -> phone.text("tvVipInfo").contains("年卡会员"));
            // 365L keeps the arithmetic in long: 365 × 24 × 3600 × 1000 = 31,536,000,000 ms, which
            // would overflow an int (maximum 2,147,483,647).
            String end = new java.text.SimpleDateFormat("yyyy-MM-dd", Locale.US)
                    .format(new java.util.Date(server.AppServer.store().paidSince(userId) + 365L * 24 * 3600 * 1000));
            // The page shows the plan name, a fixed label, and the end date one year after the
            // payment.
            assertEquals("年卡会员 " + str(R.string.vip_info_format) + end, phone.text("tvVipInfo"));
            assertEquals(str(R.string.already_vip), phone.text("tvLike"));
            phone.tap("tvLike");
            assertEquals(str(R.string.already_vip), toast());

            // the other sign-in screen stores the same VIP text from the server
            String vip = prefs().getString("vip_info");
            // vip_info is cleared first, so a non-empty value afterwards can only come from this
            // second sign-in.
            prefs().put("vip_info", "");
            phone.start(new Intent(AppDriver.app(), com.vallanex.vqc.mvp.act.LoginActivity.class)).tap("line_qq");
            until(phone, () -> !prefs().getString("vip_info").isEmpty());
            assertEquals(vip, prefs().getString("vip_info"));
        } finally {
            unpaid(userId);
        }
    }

    @Test
    @Config(qualifiers = "+en")
    public void J33_vipBoughtWhileTheUserInfoPageIsOpen() {
        AppDriver phone = signedIn().tap("tvUserInfo");
        phone.top(BearingActivity.class);
        // The page was opened while the user was unpaid, so it has no VIP line yet.
        assertFalse(phone.has("tvVipInfo"));
        int userId = prefs().getInt("user_id");
        server.AppServer.store().markPaid(userId, "年卡会员");
        try {
            // a finished payment asks the server again
            org.greenrobot.eventbus.EventBus.getDefault().post(new com.vallanex.engine.bean.VmMessageEvent("query_vip", null));
            until(phone, () -> phone.has("tvVipInfo") && phone.text("tvVipInfo").contains("年卡会员"));
            assertTrue(phone.has("ivVip"));
            phone.tap("tvLike");
            assertEquals(str(R.string.already_vip), toast());
        } finally {
            unpaid(userId);
        }
    }

    @Test
    public void J34_buyVip_upToThePayment_staysUnpaid_untilMarkedPaid() throws Exception {
        // a stored price list of count cards alone (listed only for a source page) opens with no plan
        prefs().put("price_model", "[{\"id\":9,\"name\":\"10次卡\",\"money\":\"9.9\",\"info\":\"\"}]");
        AppDriver phone = signedIn().tap("layoutVip");
        phone.top(PayActivity.class);
        // The pay screen shows no count-card plan from that list.
        assertFalse(phone.screenText().contains("次卡"));
        phone.back();
        // Leaving the pay screen asks for confirmation, and "放弃" (give up) confirms.
        tapText(phone, "放弃");
        // With the stored list removed, the plans are fetched from the server.
        prefs().remove("price_model");
        phone.tap("layoutVip");
        phone.top(PayActivity.class);
        until(phone, () -> phone.screenText().contains("年卡会员"));
        phone.settle(500); // the screen marks the first plan 300 ms after it opens
        String plans = phone.screenText();
        assertTrue(plans, plans.contains("月卡会员") && plans.contains("年卡会员") && plans.contains("终身会员"));
        assertFalse(plans.contains("次卡"));
        tapText(phone, "年卡会员");
        // Choosing the year plan puts its price, 99, on the pay button.
        assertTrue(phone.text("button_pay").contains("99"));
        scrollTo(phone, "ac_vip_wx_re").tap("ac_vip_wx_re").tap("button_pay");
        // The payment ends without a payment being made: the screen stays, vip_info stays empty
        // and the server records no plan.
        until(phone, () -> phone.dialog() == null);
        int userId = prefs().getInt("user_id");
        assertTrue(phone.top() instanceof PayActivity);
        assertEquals("", prefs().getString("vip_info"));
        assertEquals(null, server.AppServer.store().paidPlan(userId));

        phone.tap("ac_vip_xy_tv");
        // The agreement link loads a page bundled in the app's assets.
        assertEquals("file:///android_asset/hy.html", page(phone, HintWebAct.class));
        leavePage(phone);
        phone.back();
        tapText(phone, "放弃");
        assertTrue(phone.top() instanceof MainActivity);
        assertTrue(phone.has("layoutVip"));
        assertFalse(phone.has("ivVip"));

        // Only marking the user paid on the server and reopening the app swaps the VIP card for
        // the badge.
        paidAndReopened(phone);
        try {
            assertTrue(phone.has("ivVip"));
            assertFalse(phone.has("layoutVip"));
        } finally {
            unpaid(userId);
        }
    }

    @Test
    public void J35_couponAndRedemptionCode() {
        AppDriver phone = signedIn().tap("layoutVip"); // the app's start starts the server stand-in
        Map<String, String> prices = new HashMap<>();
        prices.put("yearPrice", "120");
        // Both codes carry a year price of 120.
        String coupon = server.AppServer.store().generateCoupon("promoter-35a", 2, "兑换码", prices).code;
        String redemption = server.AppServer.store().generateCoupon("promoter-35b", 1, "优惠券", prices).code;
        phone.top(PayActivity.class);
        scrollTo(phone, "tvCode").tap("tvCode");
        phone.type("et_code", "ABC123");
        phone.tap("btn_confirm");
        // A 6-character code is refused on the phone, since codes must have 8 characters.
        assertEquals("请输入正确的8位兑换码", toast());
        retype(phone, "et_code", "XYZ12345");
        phone.tap("btn_confirm");
        // An unknown code of the right length is refused by the server.
        until(phone, () -> "优惠券/兑换码错误".equals(toast()));

        retype(phone, "et_code", coupon);
        phone.tap("btn_confirm");
        // Applying the first code shows a "1天会员" plan and the code's year price of 120.
        until(phone, () -> phone.screenText().contains("1天会员"));
        assertTrue(phone.screenText().contains("120"));
        // the order is priced as the code's plan shows, and recorded under the code
        tapText(phone, "年卡会员");
        scrollTo(phone, "ac_vip_wx_re").tap("ac_vip_wx_re").tap("button_pay");
        until(phone, () -> phone.dialog() == null);
        // The order is stored under the code, with the code's price as its amount.
        assertEquals("120", server.AppServer.store().ordersWithCode(coupon).get(0).amount);

        scrollTo(phone, "tvCode").tap("tvCode");
        phone.type("et_code", redemption);
        phone.tap("btn_confirm");
        until(phone, () -> phone.screenText().contains(str(R.string.duihuan_success)));
        // The second code is kept as the redemption code in use.
        assertEquals(redemption, prefs().getString("use_redemption_code"));
        tapText(phone, str(R.string.payment_completed_confirm));
        assertTrue(phone.top() instanceof MainActivity);
        // Redeeming this code stores no VIP text.
        assertEquals("", prefs().getString("vip_info"));
    }

    @Test
    public void J36_payWall_signInFirst_thenThePayScreen() {
        AppDriver phone = mine().tap("tvUserInfo");
        phone.top(BearingActivity.class);
        phone.tap("tvLike");
        // A signed-out user who taps the buy button is sent to the sign-in screen first.
        until(phone, () -> phone.top() instanceof UserLoginActivity);
        phone.tap("line_qq");
        // After signing in, the app continues to the pay screen, and the user is still unpaid.
        assertTrue(phone.waitFor(5000, () -> phone.top() instanceof PayActivity));
        assertEquals("", prefs().getString("vip_info"));
    }

    @Test
    public void J37_promotion_codes_customPrices_records() {
        AppDriver phone = signedIn();
        // 我要推广 (layoutPromote) is always GONE on the Mine tab, so the screen is started as its row would start it
        phone.start(new Intent(AppDriver.app(), PromotionAct.class));
        phone.tap("get_code_btn");
        // These prices are refused, because the year price of 100 is below the month price of 120.
        phone.type("et_year_price", "100").type("et_month_price", "120").type("et_day_price", "10");
        phone.tap("btn_confirm");
        assertEquals("年卡价格不能低于月卡和天卡价格", toast());
        retype(phone, "et_month_price", "30");
        retype(phone, "et_day_price", "50");
        phone.tap("btn_confirm");
        // The year price now passes (100 ≥ 30), but the month price of 30 is below the day price
        // of 50.
        assertEquals("月卡价格不能低于天卡价格", toast());
        // With 100 ≥ 30 ≥ 9, the prices are accepted and a code is requested.
        retype(phone, "et_day_price", "9");
        phone.tap("btn_confirm");
        until(phone, () -> !prefs().getString("coupon_code").isEmpty());
        String code = prefs().getString("coupon_code");
        assertEquals(8, code.length());
        assertEquals("兑换码：" + code, phone.text("coupon_code2"));
        // The server keeps the year price and may add a ".0", which is dropped before comparing.
        assertEquals("100", server.AppServer.store().coupon(code).yearPrice.replace(".0", ""));
        // the code is kept with its kind: a second tap copies it
        phone.tap("get_code_btn");
        assertEquals("复制成功", toast());

        // An order placed with the code should appear in the promoter's records.
        server.AppServer.store().addOrder("alipay", 900, "年卡会员", "100", code, null);
        phone.tap("tab_promote_record");
        until(phone, () -> phone.screenText().contains("年卡会员"));
        assertFalse(phone.has("emptyLayout"));
    }

    @Test
    public void J37_promotion_theChosenMethodStaysChosen() {
        AppDriver phone = signedIn();
        Intent promotion = new Intent(AppDriver.app(), PromotionAct.class);
        phone.start(promotion).tap("get_coupon_btn");
        until(phone, () -> !prefs().getString("coupon_code").isEmpty());
        String code = prefs().getString("coupon_code");
        phone.back().start(promotion);
        // After reopening, the screen shows the saved coupon code.
        assertEquals("优惠券：" + code, phone.text("coupon_code1"));

        // the install package: once its code is made, the other methods are refused by its name
        prefs().remove("coupon_code");
        prefs().remove("coupon_type");
        phone.back().start(promotion).tap("install_btn");
        until(phone, () -> !prefs().getString("coupon_code").isEmpty());
        phone.back().back().start(promotion).tap("get_coupon_btn");
        // Once the install-package code exists, choosing the coupon method is refused.
        assertEquals("已选择：安装包推广方式，不能选择其他方式", toast());
    }

    @Test
    public void J38_feedback_emptyProblemRefused() {
        AppDriver phone = mine().tap("tv_feedback");
        phone.top(HelpAct.class);
        phone.tap("commit_tv");
        assertEquals(str(R.string.empty_problem_or_relation), toast());
        // The count before submitting shows that exactly one entry is added.
        int before = server.AppServer.store().entries("feedback").size();
        phone.type("problem_et", "导出的视频没有声音").type("relation_et", "qq 12345");
        phone.tap("commit_tv");
        until(phone, () -> phone.screenText().contains(str(R.string.submit_success)));
        List<Store.Entry> sent = server.AppServer.store().entries("feedback");
        assertEquals(before + 1, sent.size());
        // The app adds a "qc_" prefix to the problem text it sends.
        assertEquals("qc_导出的视频没有声音", sent.get(before).fields.get("problem"));
        assertEquals("qq 12345", sent.get(before).fields.get("relation"));
    }

    @Test
    public void J39_rating_feedbackBelowFive_storeAtFive() {
        AppDriver phone = mine().tap("tv_privacy_1");
        // A touch at half the bar's width is recorded as 3 stars, as the sent text shows, and any
        // rating below five shows the feedback field.
        touchAt(phone, "rate_bar", 0.5f);
        assertTrue(phone.has("rate_feedback_et"));
        phone.tap("rate_submit_tv");
        assertEquals(str(R.string.rate_feedback_empty), toast());
        phone.type("rate_feedback_et", "希望更快");
        phone.tap("rate_submit_tv");
        until(phone, () -> str(R.string.rate_feedback_success).equals(toast()));
        List<Store.Entry> sent = server.AppServer.store().entries("feedback");
        // The sent problem text includes the star count together with the typed words.
        assertEquals("qc_评分3星：希望更快", sent.get(sent.size() - 1).fields.get("problem"));

        phone.tap("tv_privacy_1");
        // A touch near the right end gives five stars, which offers the app store jump instead of
        // feedback.
        touchAt(phone, "rate_bar", 0.99f);
        Intent market = clickForIntent(phone.find("rate_market_jump_tv"));
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        // The intent opens the store page for this app's own package.
        assertEquals("market://details?id=" + AppDriver.app().getPackageName(), market.getDataString());
    }

    @Test
    public void J40_shareTheApp() {
        AppDriver phone = mine();
        Intent chooser = clickForIntent(phone.find("tv_privacy"));
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps an ACTION_SEND intent that carries the invite text.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(str(R.string.share_app_invite_text), send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void J41_language_onAnOverseasChannel() {
        // the row shows only on the google and overseas channels
        System.setProperty("vqc.channel", "google");
        Locale locale = Locale.getDefault();
        try {
            AppDriver phone = mine().tap("tv_lang");
            tapText(phone, "English");
            assertEquals("en", prefs().getString("LANGUAGE_KEY"));
            // "English" is stored as "en" at list position 2.
            assertEquals(2, prefs().getInt("LANGUAGE_POS"));
            assertEquals("en", AppDriver.app().getResources().getConfiguration().getLocales().get(0).getLanguage());
            // the screen is recreated on the Home tab: the Mine tab and the bottom bar show English, and 中文 brings Chinese back
            phone.tap("fixed_bottom_navigation_container@2");
            assertEquals("Language", phone.text("tv_lang"));
            assertEquals("Me", phone.text("fixed_bottom_navigation_title@2"));
            tapText(phone.tap("tv_lang"), "中文");
            phone.tap("fixed_bottom_navigation_container@2");
            assertEquals("语言设置", phone.text("tv_lang"));
            assertEquals("我的", phone.text("fixed_bottom_navigation_title@2"));
        } finally {
            System.clearProperty("vqc.channel");
            // Restores the JVM's default locale, which the language switch may change, so later
            // tests are not affected.
            Locale.setDefault(locale);
        }
    }

    @Test
    public void J42_documentPages() throws Exception {
        AppDriver phone = mine();
        // 法律条款 (tv_fl) has no click binding in FragmentMineBindingImpl, so LegalAct is not reached from here
        phone.tap("tv_fl");
        // The tap leaves the app on MainActivity.
        assertTrue(phone.top() instanceof MainActivity);
        phone.tap("tv_set").top(YSSettingAct.class);
        phone.tap("tvYsPrivate");
        // The privacy page is a bundled asset opened with a query string.
        assertTrue(page(phone, PrivateAct.class).startsWith("file:///android_asset/l.html?n="));
        leavePage(phone).tap("tvYsPersonal");
        // This page and the next load remote addresses.
        assertEquals("https://app-docs.example:8080/pri_html/gr.html", page(phone, GRAct.class));
        assertEquals("个人信息清单", phone.text("title_name_tv"));
        phone.back().tap("tvYsSdk");
        assertEquals("https://privacy.example:8080/pri_html/psdk.html", page(phone, PSDkAct.class));
    }

    @Test
    public void J43_revokeConsent() {
        AppDriver phone = signedIn().tap("tv_set");
        phone.tap("tvYsRevoke");
        assertTrue(phone.screenText().contains(str(R.string.dialog_message_revoke_privacy)));
        tapText(phone, str(R.string.dialog_button_revoke));
        // Revoking consent returns the app to its start screen with the agree button.
        until(phone, () -> phone.top() instanceof StartActivity);
        assertTrue(phone.has("secret_agree_btn"));
        assertEquals("", prefs().getString("isLogin"));
        // The app's "initData" preferences are emptied along with the login.
        assertTrue(AppDriver.app().getSharedPreferences("initData", 0).getAll().isEmpty());
    }

    @Test
    public void J44_userInfoPage_logOut() throws Exception {
        AppDriver phone = signedIn().tap("tvUserInfo");
        phone.top(BearingActivity.class);
        // The version line ends with a channel name after a line break.
        assertTrue(phone.text("tvVersion").startsWith("Version:"));
        assertTrue(phone.text("tvVersion").endsWith("\nvivo"));
        assertTrue(phone.text("tvSign").startsWith("phone sign:s"));
        phone.tap("serverDeal");
        assertEquals("file:///android_asset/agreement.html", page(phone, AgreementAct.class));
        phone.back().tap("tvLogOut");
        tapText(phone, str(R.string.confirm));
        until(phone, () -> prefs().getString("isLogin").isEmpty());
        assertEquals(str(R.string.logout_success), toast());
        assertTrue(phone.top() instanceof MainActivity);

        // signed in again; the loading dialog and the page are left at once, while the logout waits: it is still done
        phone.tap("layoutVip").tap("line_qq");
        until(phone, () -> phone.top() instanceof MainActivity && !prefs().getString("isLogin").isEmpty());
        phone.tap("tvUserInfo").tap("tvLogOut");
        tapText(phone, str(R.string.confirm));
        // Closes the loading dialog and the page immediately, while the logout request is still
        // waiting.
        phone.dialog().onBackPressed();
        phone.top().onBackPressed();
        // The logout still completes after the page has gone.
        until(phone, () -> prefs().getString("isLogin").isEmpty());
        assertTrue(phone.top() instanceof MainActivity);
    }

    /** The address the page screen's WebView loads; a bundled page must be among the assets. */
    static String page(AppDriver phone, Class<? extends Activity> screen) throws IOException {
        // Checks that the given screen is on top.
        phone.top(screen);
        // the page's loading dialog stays up: Robolectric's WebView never finishes a page
        String url = shadowOf((WebView) phone.top().findViewById(R.id.statement_wv)).getLastLoadedUrl();
        if (url.startsWith("file:///android_asset/")) {
            // Strips the 22-character asset prefix and any query, so "l.html?n=…" opens "l.html".
            // A missing asset makes open() throw and fails the test.
            AppDriver.app().getAssets().open(url.substring(22).split("\\?")[0]).close();
        }
        return url;
    }

    /** Scrolls the view into sight, as a finger would. */
    static AppDriver scrollTo(AppDriver phone, String id) {
        View view = phone.find(id);
        // Passing the view's own bounds asks each scrolling parent to bring it on screen; true
        // requests an immediate jump without animation.
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        return phone.settle(100);
    }

    /** Back out of a page screen, whose loading dialog never closes here (Robolectric's WebView finishes no page). */
    static AppDriver leavePage(AppDriver phone) {
        // A showing loading dialog takes the first back press, and the second back press leaves
        // the screen.
        if (phone.dialog() != null) phone.back();
        return phone.back();
    }

    /** A finger down and up on the view at this fraction of its width (a rating bar's stars). */
    static void touchAt(AppDriver phone, String id, float fraction) {
        touch(phone.find(id), fraction);
        phone.settle(300);
    }

    private static void touch(View view, float fraction) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // Example: a 300 px bar starting at x=30 and touched at fraction 0.5 gives x = 30 + 150 =
        // 180.
        float x = at[0] + view.getWidth() * fraction;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // The down and up events share one timestamp and point, so they form a tap, not a drag.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
            // Sent to the root view so hit testing routes the touch as it does for a real finger.
            // Each event is recycled back to the pool after it is sent.
            view.getRootView().dispatchTouchEvent(event);
            event.recycle();
        }
    }
}
