/*
 * Renders the user-profile tab. It shows avatar, name and membership state from stored
 * preferences, routes taps on its entries to other screens, switches the app language, and runs a
 * rating flow that either sends written feedback or opens an app store page. initData caches the
 * bound views and registers with EventBus, and onDestroy unregisters. onResume and the "query_vip"
 * event both call reloadUser, which reads the "isLogin" user JSON and the "vip_info" and
 * "sub_vip_info" values from preferences to set the views' visibility. reloadUser uses the cached
 * view fields, so it depends on initData having run first.
 */
package com.vallanex.vqc.mvp.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.vallanex.engine.bean.VmMessageEvent;
import com.vallanex.sniffings.utils.BaiduMTJUtils;
import com.vallanex.sniffings.utils.SPUtils;
import com.vallanex.sniffings.view.DownloadAct;
import com.vallanex.vqc.R;
import com.vallanex.vqc.databinding.FragmentMineBinding;
import com.vallanex.vqc.mvp.act.BearingActivity;
import com.vallanex.vqc.mvp.act.HelpAct;
import com.vallanex.vqc.mvp.act.HistActivity;
import com.vallanex.vqc.mvp.act.LegalAct;
import com.vallanex.vqc.mvp.act.MangeAct;
import com.vallanex.vqc.mvp.act.PayActivity;
import com.vallanex.vqc.mvp.act.PromotionAct;
import com.vallanex.vqc.mvp.act.UserLoginActivity;
import com.vallanex.vqc.mvp.act.YSSettingAct;
import com.vallanex.vqc.mvp.act.YSUtils;
import com.vallanex.vqc.mvp.base.BasisFragment;
import com.vallanex.vqc.pojo.CouponCode;
import com.vallanex.vqc.pojo.UserInfoPojo;
import com.vallanex.vqc.utils.CommonUtils;
import com.vallanex.vqc.utils.NetHelper;
import com.vallanex.vqc.utils.PayHelper;
import com.vallanex.vqc.utils.ShareTools;
import com.lxj.xpopup.XPopup;
import com.qmuiteam.qmui.layout.QMUIFrameLayout;

import java.util.Locale;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.http.RequestParams;

/**
 * The layout comes from getRootViewId, and BasisFragment supplies mBinding for that layout.
 */
public class MineFragment extends BasisFragment<FragmentMineBinding> {

    /**
     * These view fields stay null until initData copies them from the binding.
     */
    ImageView ivHeadImage;
    TextView textView;
    ImageView ivVip;
    /**
     * qmuiFrameLayout is the membership purchase entry (layoutVip), and qmuiFrameLayout1 is the
     * logged-in user info block (userInfoLayout).
     */
    QMUIFrameLayout qmuiFrameLayout, qmuiFrameLayout1;
    View layoutPromote;


    /**
     * Attaches an empty argument Bundle, so callers pass no parameters.
     */
    public static MineFragment newInstance() {
        Bundle args = new Bundle();
        MineFragment fragment = new MineFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initData() {
        // This registration is paired with the unregister call in onDestroy, which keeps events
        // from reaching a destroyed fragment.
        EventBus.getDefault().register(this);
        mBinding.setFragment(this);
        ivHeadImage = mBinding.ivHeadImage;
        textView = mBinding.nickname;
        ivVip = mBinding.ivVip;
        qmuiFrameLayout = mBinding.layoutVip;
        qmuiFrameLayout1 = mBinding.userInfoLayout;
        layoutPromote =mBinding.layoutPromote;
        // The coupon query runs only in promotion mode, and the promote entry is hidden in both
        // branches.
        if (CommonUtils.isPromotion()) {
            loadCouponCode();
            layoutPromote.setVisibility(View.GONE);
        } else {
            layoutPromote.setVisibility(View.GONE);
        }
        // The language entry appears only when the channel is "google" or "overseas".
        if (SPUtils.getChannel().equals("google") || SPUtils.getChannel().equals("overseas")) {
            mBinding.fgLanLin.setVisibility(View.VISIBLE);
        } else {
            mBinding.fgLanLin.setVisibility(View.GONE);

        }

    }


    /**
     * Posts the current user id and stores the returned coupon name and code under "coupon_type"
     * and "coupon_code". A non-200 code, empty data or a JSON parse error resets both keys to
     * empty strings, so a stale coupon never survives a failed query. A user id of 0 returns
     * before any request, which leaves the stored values as they were.
     */
    private void loadCouponCode() {
        RequestParams params = NetHelper.getInstance().getXParams("http://203.0.113.10:8080/vqcserver/coupon/query");
        int userId = CommonUtils.getUserId();
        if (userId == 0) {
            return;
        }
        params.addBodyParameter("userid", userId + "");
        NetHelper.getInstance().requestByXutils(getActivity(), params, result -> {
            if (result.getCode() == 200) {
                String data = result.getData();

                if (ObjectUtils.isNotEmpty(data)) {
                    try {

                        CouponCode couponCode = new Gson().fromJson(data, CouponCode.class);
                        com.blankj.utilcode.util.SPUtils.getInstance().put("coupon_type", couponCode.getTname());
                        com.blankj.utilcode.util.SPUtils.getInstance().put("coupon_code", couponCode.getTcode());
                        // Returning here skips the reset below, which runs only on the failure
                        // paths.
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            com.blankj.utilcode.util.SPUtils.getInstance().put("coupon_type", "");
            com.blankj.utilcode.util.SPUtils.getInstance().put("coupon_code", "");
        });
    }

    @Override
    public int getRootViewId() {
        return R.layout.fragment_mine;
    }

    /**
     * Switches the process locale and recreates the host activity so the views reload their
     * resources. For "system", the code is replaced by the language of the first system locale,
     * and the later put overwrites the interim "system" value. On an English device the call
     * therefore ends up storing "en".
     */
    private void setAppLocale(String languageCode) {
        if (languageCode.equals("system")) {
            com.blankj.utilcode.util.SPUtils.getInstance().put("LANGUAGE_KEY", languageCode);
            // Configuration.getLocales() requires API level 24 or higher.
            languageCode = Resources.getSystem().getConfiguration().getLocales().get(0).getLanguage();

        }

        Resources resources = getResources();
        android.content.res.Configuration configuration = resources.getConfiguration();
        Locale locale = new Locale(languageCode);
        // Setting the JVM default locale as well as the resource configuration also affects
        // default-locale string formatting in later code.
        Locale.setDefault(locale);
        configuration.setLocale(locale);

        // 更新资源配置
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());

        // 保存语言设置
        com.blankj.utilcode.util.SPUtils.getInstance().put("LANGUAGE_KEY", languageCode);

        // 重启 Activity
        getActivity().recreate();

    }

    /**
     * Routes each tap by view id. Ids that share a destination are grouped as fall-through cases,
     * and unknown ids are ignored.
     */
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_share:
                ShareTools.shareText(getActivity(), "快来一起使用" + getContext().getString(R.string.app_name) + "app，" + "下载地址(请用浏览器打开下载):\n" + "https://downloads.example/sp1.apk");
                break;
            case R.id.layoutPromote:
            case R.id.tvPromote:
                ActivityUtils.startActivity(PromotionAct.class);
                break;
            case R.id.tvCollect:
                ActivityUtils.startActivity(HistActivity.class);
                break;
            case R.id.tvDown:
                DownloadAct.startAct(getContext());
                break;
            case R.id.tv_set:
                getActivity().startActivity(new Intent(getContext(), YSSettingAct.class));
                break;
            case R.id.tv_privacy:
                shareApp();
                break;
            case R.id.tv_privacy_1:
                showRateDialog();
                break;
            case R.id.tv_fl:
                ActivityUtils.startActivity(LegalAct.class);
                break;
            case R.id.tvUserInfo:

                Intent intent = new Intent(getActivity(), BearingActivity.class);
                intent.putExtra("key_fragment", 22);
                getActivity().startActivity(intent);
                break;

            case R.id.iv_head_image:
            case R.id.nickname:
            case R.id.ivVip:
                // A non-empty "isLogin" value, which holds the user JSON, counts as logged in.
                // Logged-in users go to the account screen, and everyone else goes to login.
                if (ObjectUtils.isNotEmpty(com.blankj.utilcode.util.SPUtils.getInstance().getString("isLogin", null))) {
                    getActivity().startActivity(new Intent(getContext(), MangeAct.class));
                } else {
                    ActivityUtils.startActivity(UserLoginActivity.class);
                }
                break;
            case R.id.tv_lang:
            case R.id.fgLanLin:
                //语言

                int langPos = com.blankj.utilcode.util.SPUtils.getInstance().getInt("LANGUAGE_POS", 0);
                new XPopup.Builder(getContext()).isDestroyOnDismiss(true)
                        .asCenterList("请选择语言", new String[]{"跟随系统", "中文", "English", "印尼语"},
                                null, langPos
                                , (position, text) -> {

                                    ToastUtils.showShort(text);
                                    // Position 0 maps to the system language, 1 to "zh", 2 to "en"
                                    // and 3 to "in". The position is saved before setAppLocale,
                                    // because that call recreates the activity.
                                    com.blankj.utilcode.util.SPUtils.getInstance().put("LANGUAGE_POS", position);
                                    if (position == 0) {
                                        setAppLocale("system");
                                    } else if (position == 1) {
                                        setAppLocale("zh");
                                    } else if (position == 2) {
                                        setAppLocale("en");
                                    } else if (position == 3) {
                                        setAppLocale("in");
                                    }
                                }).show();


                break;
            case R.id.tv_feedback:
            case R.id.fgswLin:
            case R.id.tv_sw:

                ActivityUtils.startActivity(HelpAct.class);
                break;
            case R.id.layoutVip:

                // The payment screen opens only for logged-in users. The analytics event uses the
                // same "myfg" source value as the PAY_ID extra.
                if (ObjectUtils.isNotEmpty(com.blankj.utilcode.util.SPUtils.getInstance().getString("isLogin", null))) {
                    Intent intent1 = new Intent(getContext(), PayActivity.class);
                    intent1.putExtra("PAY_ID", "myfg");
                    BaiduMTJUtils.add(getActivity(), "open_vip_page", "myfg");

                    ActivityUtils.startActivity(intent1);
                } else {
                    ActivityUtils.startActivity(UserLoginActivity.class);
                }
                break;
            default:
                break;
        }


    }

    /**
     * Returns early when the fragment is detached, because sharing needs an activity.
     */
    private void shareApp() {
        if (getActivity() == null) return;
        ShareTools.shareText(getActivity(), getString(R.string.share_app_invite_text));
    }

    /**
     * Opens the star dialog. A user rating of 5 closes it and moves to the store confirmation. A
     * rating of 1 to 4 reveals the feedback field and submit button, and anything lower hides them
     * again.
     */
    private void showRateDialog() {
        if (getContext() == null) return;

        Dialog dialog = new Dialog(getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_rate_app);

        RatingBar rateBar = dialog.findViewById(R.id.rate_bar);
        EditText feedbackEt = dialog.findViewById(R.id.rate_feedback_et);
        TextView cancelTv = dialog.findViewById(R.id.rate_cancel_tv);
        TextView secondaryActionTv = dialog.findViewById(R.id.rate_submit_tv);

        rateBar.setOnRatingBarChangeListener((ratingBar, rating, fromUser) -> {
            // Changes made in code rather than by touch are ignored, so only user ratings drive
            // the layout.
            if (!fromUser) {
                return;
            }
            if (rating >= 5f) {
                dialog.dismiss();
                showRateMarketConfirmDialog();
                return;
            }
            if (rating >= 1f) {
                feedbackEt.setVisibility(View.VISIBLE);
                secondaryActionTv.setVisibility(View.VISIBLE);
                feedbackEt.requestFocus();
                // The keyboard is requested after a short delay so the field that just became
                // visible can receive it. The context is checked again because the fragment may
                // detach during the wait.
                feedbackEt.postDelayed(() -> {
                    if (getContext() == null) return;
                    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.showSoftInput(feedbackEt, InputMethodManager.SHOW_IMPLICIT);
                    }
                }, 180);
            } else {
                feedbackEt.setVisibility(View.GONE);
                secondaryActionTv.setVisibility(View.GONE);
            }
        });

        cancelTv.setOnClickListener(v -> dialog.dismiss());
        secondaryActionTv.setOnClickListener(v -> {
            // Rounding is applied to the float rating. For example, 4.5 becomes 5 and takes the
            // store path, while 0.4 becomes 0 and the tap does nothing.
            int rating = Math.round(rateBar.getRating());
            if (rating >= 5) {
                dialog.dismiss();
                showRateMarketConfirmDialog();
                return;
            }
            if (rating < 1) return;

            String feedback = feedbackEt.getText().toString().trim();
            // Blank feedback shows a toast and refocuses the field instead of sending anything.
            if (StringUtils.isBlank(feedback)) {
                ToastUtils.showShort(getString(R.string.rate_feedback_empty));
                feedbackEt.setVisibility(View.VISIBLE);
                secondaryActionTv.setVisibility(View.VISIBLE);
                feedbackEt.requestFocus();
                return;
            }
            submitRatingFeedback(rating, feedback, dialog);
        });

        dialog.show();
        // Window sizing is applied after show(). The width is 86% of the screen, so a 1080-pixel
        // display gives (int) 928.8 = 928 pixels.
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.86f);
            dialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * A confirmation step before leaving the app. Cancel only closes the dialog, and the jump
     * button closes it and then tries the store chain.
     */
    private void showRateMarketConfirmDialog() {
        if (getContext() == null) return;
        Dialog dialog = new Dialog(getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_rate_market_confirm);

        TextView cancelTv = dialog.findViewById(R.id.rate_market_cancel_tv);
        TextView jumpTv = dialog.findViewById(R.id.rate_market_jump_tv);

        cancelTv.setOnClickListener(v -> dialog.dismiss());
        jumpTv.setOnClickListener(v -> {
            dialog.dismiss();
            openAppMarketForReview();
        });

        dialog.show();
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.86f);
            dialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * Sends the rating and text inside the callback given to YSUtils.checkPri. The "problem" field
     * is "qc_" followed by the formatted rate_feedback_prefix string. The dialog closes only on
     * code 200, and other codes leave it open with a toast so the user can resend.
     */
    private void submitRatingFeedback(int rating, String feedback, Dialog dialog) {
        if (getActivity() == null) return;
        YSUtils.checkPri(getActivity(), () -> {
            RequestParams params = NetHelper.getInstance().getXParams("http://203.0.113.20:8080/ccpirce/feedback/commit");
            params.addBodyParameter("problem", "qc_" + getString(R.string.rate_feedback_prefix, rating, feedback));
            params.addBodyParameter("relation", "1024");
            NetHelper.getInstance().requestByXutils(getActivity(), params, result -> {
                if (result.getCode() == 200) {
                    ToastUtils.showShort(getString(R.string.rate_feedback_success));
                    dialog.dismiss();
                } else {
                    ToastUtils.showShort(getString(R.string.network_unavailable));
                }
            });
        });
    }

    /**
     * Tries store intents in order and stops at the first startActivity that does not throw.
     * Brand-specific stores come first, then a fixed list of store packages, then unpackaged URIs,
     * then a web page, and a toast appears only if every attempt fails.
     */
    private void openAppMarketForReview() {
        if (getActivity() == null) return;
        String packageName = getActivity().getPackageName();
        // Locale.ROOT keeps the lowercase comparison independent of the default locale, which
        // setAppLocale can change.
        String brand = Build.BRAND == null ? "" : Build.BRAND.toLowerCase(Locale.ROOT);
        String manufacturer = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase(Locale.ROOT);

        if (brand.contains("honor") || manufacturer.contains("honor")) {
            if (tryOpenAppGalleryDetail(packageName, "com.hihonor.appmarket")) return;
            if (tryOpenMarket("appmarket://details?id=" + packageName, "com.hihonor.appmarket")) return;
            if (tryOpenMarket("market://details?id=" + packageName, "com.hihonor.appmarket")) return;
        }

        if (brand.contains("huawei") || manufacturer.contains("huawei")) {
            if (tryOpenAppGalleryDetail(packageName, "com.huawei.appmarket")) return;
            if (tryOpenMarket("appmarket://details?id=" + packageName, "com.huawei.appmarket")) return;
            if (tryOpenMarket("market://details?id=" + packageName, "com.huawei.appmarket")) return;
        }

        if (brand.contains("xiaomi") || brand.contains("redmi") || manufacturer.contains("xiaomi")) {
            if (tryOpenMarket("mimarket://details?id=" + packageName + "&back=true", "com.xiaomi.market")) return;
        }

        if (brand.contains("samsung") || manufacturer.contains("samsung")) {
            if (tryOpenMarket("samsungapps://AppRating/" + packageName, "com.sec.android.app.samsungapps")) return;
            if (tryOpenMarket("samsungapps://ProductDetail/" + packageName, "com.sec.android.app.samsungapps")) return;
        }

        String[] fallbackPackages = {
                "com.hihonor.appmarket",
                "com.huawei.appmarket",
                "com.xiaomi.market",
                "com.heytap.market",
                "com.oppo.market",
                "com.bbk.appstore",
                "com.vivo.appstore",
                "com.sec.android.app.samsungapps",
                "com.tencent.android.qqdownloader",
                "com.android.vending"
        };
        for (String marketPackage : fallbackPackages) {
            if (tryOpenMarket("market://details?id=" + packageName, marketPackage)) {
                return;
            }
        }

        // A null package leaves the intent implicit, so the system may pick any handler for the
        // scheme.
        if (tryOpenMarket("appmarket://details?id=" + packageName, null)) return;
        if (tryOpenMarket("market://details?id=" + packageName, null)) return;
        if (tryOpenMarket("https://sj.qq.com/appdetail/" + packageName, null)) return;

        ToastUtils.showShort(getString(R.string.market_open_failed));
    }

    /**
     * Targets the given store package with its detail action and passes the app id as an extra. It
     * reports true only when startActivity returned without an exception.
     */
    private boolean tryOpenAppGalleryDetail(String packageName, String marketPackage) {
        try {
            Intent intent = new Intent("com.huawei.appmarket.intent.action.AppDetail");
            intent.setPackage(marketPackage);
            intent.putExtra("APP_PACKAGENAME", packageName);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            return true;
        } catch (Exception ignored) {
            return false;
        }
    }

    /**
     * Leaves the intent implicit when the package is blank. A missing handler surfaces as an
     * exception, and that exception is turned into false so the caller tries the next option.
     */
    private boolean tryOpenMarket(String uriString, String marketPackage) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uriString));
            if (StringUtils.isNotBlank(marketPackage)) {
                intent.setPackage(marketPackage);
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            return true;
        } catch (Exception ignored) {
            return false;
        }
    }

    /**
     * Delivered on the main thread, so the callback can update views. Only the "query_vip" message
     * is handled: it stores the membership data, or clears it when the check reports no
     * membership, and then redraws through reloadUser.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(VmMessageEvent event) {
        if (ObjectUtils.equals(event.getMessage(), "query_vip")) {
            PayHelper.getInstance().isVIP(null, getActivity(), (info, result) -> {
                if (info) {
                    com.blankj.utilcode.util.SPUtils.getInstance().put("vip_info", result.getData());
                } else {
                    com.blankj.utilcode.util.SPUtils.getInstance().put("vip_info", "");
                }
                reloadUser();
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redrawing on every resume picks up login or membership changes made on other screens.
        reloadUser();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Recomputes the header from preferences. Logged-in users get their name and a circle-cropped
     * avatar, and everyone else gets the app name and launcher icon. The membership views are set
     * next, and audit mode at the end overrides the earlier choices by hiding both the user block
     * and the purchase entry.
     */
    private void reloadUser() {
        String isLogin = com.blankj.utilcode.util.SPUtils.getInstance().getString("isLogin", null);
        if (StringUtils.isNotBlank(isLogin)) {
            qmuiFrameLayout1.setVisibility(View.VISIBLE);

            // The stored user JSON is parsed again on each call rather than cached.
            UserInfoPojo pojo = new Gson().fromJson(isLogin, UserInfoPojo.class);
            textView.setText(pojo.getName());
            // One fixed account name gets the launcher icon instead of the remote avatar image.
            if (!ObjectUtils.equals("测试账号", pojo.getName())) {

                Glide.with(getActivity()).load(pojo.getHandImg()).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(ivHeadImage);
            } else {
                Glide.with(getActivity()).load(R.drawable.ic_launcher_round).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(ivHeadImage);

            }
        } else {
            qmuiFrameLayout1.setVisibility(View.GONE);

            textView.setText(getResources().getString(R.string.app_name));
            Glide.with(getActivity()).load(R.drawable.ic_launcher_round).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(ivHeadImage);
        }
        // A non-empty "vip_info" marks a member, which shows the badge and hides the purchase
        // entry. Non-members see the purchase entry unless audit mode is on, and they get the
        // badge only if "sub_vip_info" is non-empty.
        boolean isVip = ObjectUtils.isNotEmpty(com.blankj.utilcode.util.SPUtils.getInstance().getString("vip_info", null));

        if (isVip) {
            ivVip.setVisibility(View.VISIBLE);
            qmuiFrameLayout.setVisibility(View.GONE);
        } else {
            if (SPUtils.isAudit()) {
                qmuiFrameLayout.setVisibility(View.GONE);
            } else {
                qmuiFrameLayout.setVisibility(View.VISIBLE);

            }
            if (ObjectUtils.isNotEmpty(com.blankj.utilcode.util.SPUtils.getInstance().getString("sub_vip_info", null))) {
                ivVip.setVisibility(View.VISIBLE);

            } else {
                ivVip.setVisibility(View.GONE);


            }
        }

        if (SPUtils.isAudit()) {
            qmuiFrameLayout1.setVisibility(View.GONE);
            qmuiFrameLayout.setVisibility(View.GONE);
        }

    }


}
