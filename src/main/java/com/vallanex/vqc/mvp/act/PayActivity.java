/*
 * Runs a membership purchase screen. onCreate wires the views and loads the plan list into a
 * three-column grid: from the custom-price endpoint when promotion mode is on and a redemption
 * code is stored, otherwise from the cached "price_model" JSON or the viptype query endpoint.
 * Tapping a plan stores its name, and the pay button sends selectVipType to PayHelper over the Zfb
 * or WeChat path, whichever row is tagged "y". Results arrive through mHandler messages and
 * through EventBus VmMessageEvent strings. Both success routes end in paySuccess, which refreshes
 * the stored VIP info, posts "query_vip" and finishes with result 265.
 */
package com.vallanex.vqc.mvp.act;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.mobstat.StatService;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.kongzue.dialog.v3.MessageDialog;
import com.vallanex.engine.bean.VmMessageEvent;
import com.vallanex.sniffings.model.Result;
import com.vallanex.sniffings.utils.BaiduMTJUtils;
import com.vallanex.sniffings.utils.DialogUtils;
import com.vallanex.sniffings.utils.NetWorkHelper;
import com.vallanex.vqc.R;
import com.vallanex.vqc.mvp.dialog.ExchangeDialog;
import com.vallanex.vqc.mvp.fit.PayTypeAdapter;
import com.vallanex.vqc.pojo.PayResult;
import com.vallanex.vqc.pojo.UserInfoPojo;
import com.vallanex.vqc.pojo.VipType;
import com.vallanex.vqc.utils.CommonUtils;
import com.vallanex.vqc.utils.PayHelper;
import com.vallanex.vqc.utils.StatusTitleTool;
import com.superluo.textbannerlibrary.TextBannerView;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.http.RequestParams;

public class PayActivity extends AppCompatActivity {


    /**
     * Filled from the PAY_ID extra and only used to log the "pay_s_id" statistic on success, and
     * only when it is not blank.
     */
    String payId = "";
    public static final String PAY_ID = "PAY_ID";
    public static final String SOURCE_URL = "source_url";
    /**
     * mHandler is handed to every PayHelper order request, so the message's what value decides
     * which branch of handleMessage reads msg.obj.
     */
    public static final int SDK_PAY_FLAG = 1;
    public static final int SDK_WECHAT_FLAG = 0; // 微信回调
    PayTypeAdapter adapter = null;
    /**
     * This list is handed to PayTypeAdapter. The item click and the delayed default selection both
     * index into it by adapter position.
     */
    List<VipType> mdata = new ArrayList<>();
    /**
     * The SOURCE_URL extra. When it is null or empty, all three plan loaders drop every plan whose
     * name contains 次卡.
     */
    String url;
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // Only this one status reaches paySuccess; every other status is ignored
                        // without any message to the user.
                        paySuccess();
                    }
                    break;
                }
                case SDK_WECHAT_FLAG:
                    // For this flag, msg.obj must be a Result. Any code other than 200 shows the
                    // order-creation-failed toast, and a 200 does nothing here.
                    Result result = (Result) msg.obj;
                    if (result.getCode() != 200) {
                        ToastUtils.showShort(getString(R.string.order_creation_failed));
                    }
                default:
                    break;
            }
        }
    };

    /**
     * Refreshes "vip_info" in SPUtils from an asynchronous isVIP callback, storing the data when
     * VIP and an empty string otherwise. The dialog below is shown right away and does not wait
     * for that callback.
     */
    private void paySuccess() {
        PayHelper.getInstance().isVIP(null, this, (isvip, b) -> {
            if (isvip) {
                SPUtils.getInstance().put("vip_info", b.getData());
            } else {
                SPUtils.getInstance().put("vip_info", "");
            }
        });

        MessageDialog.show(this, getString(R.string.payment_completed_title), getString(R.string.payment_completed_message), getString(R.string.payment_completed_confirm)).setOnOkButtonClickListener((baseDialog, v) -> {
            if (StringUtils.isNotBlank(payId)) {
                BaiduMTJUtils.add(PayActivity.this, "pay_s_id", payId);
            }

            // Broadcasts "query_vip" so other EventBus subscribers can re-query membership, then
            // returns result 265 with a "count" extra to the caller and closes.
            VmMessageEvent msg = new VmMessageEvent();
            msg.setMessage("query_vip");
            EventBus.getDefault().post(msg);
            Intent intent = new Intent();
            intent.putExtra("count", "count");
            setResult(265, intent);
            finish();
            return false;
        });
    }

    TextView mXyTv;
    RecyclerView rvPayList;
    Button button_pay;
    ImageView mZfbIv, mWxIv, mHeadIv;
    RelativeLayout mZfbRe, mWxRe;
    /**
     * The plan name actually sent to PayHelper. It is set by the loaders (first plan) and by the
     * item click, so it stays null until one of them has run.
     */
    String selectVipType;
    String price;
    String comboId;
    TextView mVipHintTv;
    Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_new_pay);
        activity = this;
        // Registers the WeChat app id up front, so the SDK is ready before any WeChat order is
        // requested.
        IWXAPI api = WXAPIFactory.createWXAPI(this, "WX_APP_ID_PLACEHOLDER", false);
        api.registerApp("WX_APP_ID_PLACEHOLDER");
        payId = getIntent().getStringExtra(PAY_ID);
        url = getIntent().getStringExtra(SOURCE_URL);

        // Guarded, because registering the same subscriber twice makes EventBus throw. onDestroy
        // undoes it.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);

        mXyTv = findViewById(R.id.ac_vip_xy_tv);
        mVipHintTv = findViewById(R.id.ac_vip_hint_vip_tv);
        rvPayList = findViewById(R.id.rv_pay_type_list);
        button_pay = findViewById(R.id.button_pay);
        mWxRe = findViewById(R.id.ac_vip_wx_re);
        mZfbRe = findViewById(R.id.ac_vip_zfb_re);
        mZfbIv = findViewById(R.id.ac_vip_zfb_iv);
        mHeadIv = findViewById(R.id.ac_vip_head);
        mWxIv = findViewById(R.id.ac_vip_wx_iv);
        TextView codeTv = findViewById(R.id.tvCode);
        BarUtils.transparentStatusBar(this);

        StatusTitleTool.setNavigationBarColor(this, R.color.white, true);

        adapter = new PayTypeAdapter(mdata, this);

        int spanCount = 3; // 3 columns
        // Stored in the layoutManager field so the delayed default-selection task can find the
        // view at position 0.
        layoutManager = new GridLayoutManager(this, spanCount);
        rvPayList.setLayoutManager(layoutManager);
        rvPayList.setAdapter(adapter);

        List<String> allDatas = new ArrayList<>();
        TextBannerView tvBanner = findViewById(R.id.tv_banner);
        allDatas.addAll(CommonUtils.getAllBanner());
        tvBanner.setDatas(allDatas);

        // Fills the greeting name and the avatar from the saved login JSON, if there is one.
        setImgAndName();

        mXyTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if ("oppo".equals(com.vallanex.sniffings.utils.SPUtils.getChannel())) {
                    showAgreementDialog();
                } else {
                    Intent intent = new Intent(PayActivity.this, HintWebAct.class);
                    startActivity(intent);
                }
            }
        });

        // Highlights one plan at a time. Every touchable view in the list is first restyled with
        // the unselected background and hint colour, then the tapped view v gets the selected
        // background and white hint text.
        adapter.setOnItemClickListener((v, pos) -> {

            for (View view : rvPayList.getTouchables()) {
                String name = ((TextView) v.findViewById(R.id.tv_vip_name)).getText().toString();
                if (name.contains("永") || name.contains("终")) {
                    v.findViewById(R.id.item_vip_40).setVisibility(View.VISIBLE);
                } else {

                    view.findViewById(R.id.item_vip_40).setVisibility(View.GONE);
                }
                View bg = view.findViewById(R.id.item_vip_bg);
                bg.setBackground(getResources().getDrawable(R.drawable.bg_test));
                TextView textView = view.findViewById(R.id.item_vip_hint);
                textView.setTextColor(ContextCompat.getColor(PayActivity.this, R.color.text_on_card));
            }
            v.findViewById(R.id.item_vip_bg).setBackground(getResources().getDrawable(R.drawable.bg_test1));
            TextView textView1 = v.findViewById(R.id.item_vip_hint);
            textView1.setTextColor(Color.parseColor("#ffffff"));

            // pos is an adapter position and is used directly as an index into mdata.
            VipType item = mdata.get(pos);

            NumberFormat nf = NumberFormat.getInstance();
            price = item.getMoney();
            comboId = String.valueOf(item.getId());
            // The price string goes through Float and the default-locale NumberFormat. For example
            // "30.00" shows as "30", "12.5" as "12.5", and "1288" as "1,288" in a locale that
            // groups digits. A non-numeric price throws NumberFormatException.
            button_pay.setText(getString(R.string.immediate_payment) + nf.format(Float.valueOf(item.getMoney())) + getString(R.string.yuan));
            selectVipType = item.getName();
            mVipHintTv.setText(item.getInfo());

        });

        codeTv.setOnClickListener(view -> {
            //兑换码
            ExchangeDialog exchangeDialog = new ExchangeDialog(this);
            // State 1 replaces the plan list with cvlist. State 2 stores tcode under
            // "use_redemption_code", which onCreate reads on the next launch to ask for custom
            // prices, and then exits the same way paySuccess does through a dialog that cannot be
            // cancelled.
            exchangeDialog.setOnConfirmListener((cvlist, state, tcode) -> {
                if (state == 1){
                    adapter.reload(cvlist);
                }else if (state == 2) {
                    SPUtils.getInstance().put("use_redemption_code", tcode);
                    PayHelper.getInstance().isVIP(null, PayActivity.this, (b, s) -> {
                        if (b) {
                            SPUtils.getInstance().put("vip_info", s.getData());
                        } else {
                            SPUtils.getInstance().put("vip_info", "");
                        }
                    });
                    MessageDialog.show(this, getString(R.string.payment_completed_title), getString(R.string.duihuan_success), getString(R.string.payment_completed_confirm)).setCancelable(false).setOnOkButtonClickListener((baseDialog, v) -> {
                        VmMessageEvent msg = new VmMessageEvent();
                        msg.setMessage("query_vip");
                        EventBus.getDefault().post(msg);
                        Intent intent = new Intent();
                        intent.putExtra("count", "count");
                        setResult(265, intent);
                        finish();
                        return false;
                    });
                }
            });
            exchangeDialog.show();
        });

        findViewById(R.id.title_left_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first callback re-requests an order for the current method and plan. The
                // second one logs "c_pay_id" unless the channel is "tencent", then closes the
                // screen.
                DialogUtils.getCommonDialogs(PayActivity.this, "#999999", true, false, "", "放弃", "继续", () -> {
                    // Zfb is used only when its row tag equals "y"; any other tag value sends the
                    // WeChat request instead.
                    if (mZfbRe.getTag().equals("y")) {
                        PayHelper.getInstance().reqZfbOrderInfo(PayActivity.this, selectVipType, mHandler);
                    } else {
                        PayHelper.getInstance().reqWeChatOrderInfo(PayActivity.this, selectVipType, mHandler);

                    }
                }, () -> {
                    if (!CommonUtils.getChannel().equals("tencent")) {
                        StatService.onEvent(PayActivity.this, "c_pay_id", "无", 1);
                    }
                    finish();
                }).show();
            }
        });

        findViewById(R.id.ac_v_xy_lin).setOnClickListener(v -> {
            if ("oppo".equals(com.vallanex.sniffings.utils.SPUtils.getChannel())) {
                showAgreementDialog();
            } else {
                Intent intent = new Intent(PayActivity.this, HintWebAct.class);
                startActivity(intent);
            }
        });

        button_pay.setOnClickListener(view -> {
            if (mZfbRe.getTag().equals("y")) {
                PayHelper.getInstance().reqZfbOrderInfo(PayActivity.this, selectVipType, mHandler);
            } else {
                PayHelper.getInstance().reqWeChatOrderInfo(PayActivity.this, selectVipType, mHandler);

            }
        });

        // The two row tags are always set as a pair ("y" on one, "n" on the other), which is what
        // the pay handlers test.
        mWxRe.setOnClickListener(view -> {
            mWxRe.setTag("y");
            mZfbRe.setTag("n");
            // 微信
            mWxIv.setImageResource(R.drawable.cm_blue_check_checked);
            mZfbIv.setImageResource(R.drawable.cm_blue_check_uncheck);
        });
        mZfbRe.setOnClickListener(view -> {
            mWxRe.setTag("n");
            mZfbRe.setTag("y");
            // 支付宝
            mZfbIv.setImageResource(R.drawable.cm_blue_check_checked);
            mWxIv.setImageResource(R.drawable.cm_blue_check_uncheck);
        });
        //设置默认选择
        rvPayList.postDelayed(() -> {
            View view1 = layoutManager.findViewByPosition(0);
            if (ObjectUtils.isNotEmpty(view1)) {
                view1.findViewById(R.id.item_vip_bg).setBackground(getResources().getDrawable(R.drawable.bg_test1));
                TextView textView1 = view1.findViewById(R.id.item_vip_hint);
                textView1.setTextColor(Color.parseColor("#ffffff"));
                View view = view1.findViewById(R.id.item_vip_40);
                view.setVisibility(View.VISIBLE);
                // Sets only the price and combo id. selectVipType for the first plan was already
                // set by whichever loader filled the list.
                VipType vipType = mdata.get(0);
                if (ObjectUtils.isNotEmpty(vipType)) {
                    price = vipType.getMoney();
                    comboId = String.valueOf(vipType.getId());

                    NumberFormat nf = NumberFormat.getInstance();
                    button_pay.setText(getString(R.string.immediate_payment) + nf.format(Float.valueOf(vipType.getMoney())) + getString(R.string.yuan));
                }
            }
        }, 300);
        // Promotion mode shows the redemption-code entry and decides which plan source to use.
        if (CommonUtils.isPromotion()){
            codeTv.setVisibility(View.VISIBLE);
            // 先判断有没有激活码
            if (ObjectUtils.isNotEmpty("")) {
                String icode = "";
                getCustomVipType("6", null, icode);
            } else {
                // A code saved by an earlier state-2 redemption asks for custom prices with state
                // "5". Without one, the default plan list is loaded.
                String icode = SPUtils.getInstance().getString("use_redemption_code");
                if (ObjectUtils.isNotEmpty(icode)){
                    getCustomVipType("5", icode, "0");
                }else{
                    getTypeData();
                }
            }
        }else {
            codeTv.setVisibility(View.GONE);
            getTypeData();
        }

    }

    GridLayoutManager layoutManager = null;
    /**
     * Makes the leave-confirmation dialog appear only on the first back press; later presses
     * finish at once. The huawei channel sets it before the check, so that channel never sees the
     * dialog.
     */
    boolean bShowHint = false;
    public void setImgAndName() {
        // The "isLogin" preference holds the user as JSON. When it is blank, the name and avatar
        // views keep their layout defaults.
        String userinfo = SPUtils.getInstance().getString("isLogin", null);
        if (StringUtils.isNotBlank(userinfo)) {
            UserInfoPojo userInfoPojo = new Gson().fromJson(userinfo, UserInfoPojo.class);
            TextView textView = findViewById(R.id.ac_vip_name);
            String name = userInfoPojo.getName();
            textView.setText(getString(R.string.respectful_greeting) + name);
            // An account named exactly 测试账号 gets the launcher icon; every other account loads its
            // hand image URL. Both are circle-cropped.
            boolean equals = ObjectUtils.equals("测试账号", userInfoPojo.getName());
            if (!equals) {
                Glide.with(this)
                        .load(userInfoPojo.getHandImg())
                        .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                        .into(mHeadIv);
            } else {
                Glide.with(this)
                        .load(R.drawable.ic_launcher)
                        .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                        .into(mHeadIv);
            }
        }
    }

    /**
     * Posts state, tcode and userid to the custom-price endpoint. A 200 reply fills the grid with
     * the filtered plans; any other code falls back to getTypeData. Without a connection, only the
     * network-error toast is shown.
     */
    public void getCustomVipType(String state, String tcode, String userid){
        if (NetworkUtils.isConnected()) {
           String uri = "http://203.0.113.9:8080/vqcserver/coupon/customprice";

            RequestParams requestParams = NetWorkHelper.getInstance().getXParams(uri);
            requestParams.addParameter("state", state);
            requestParams.addParameter("tcode", tcode);
            requestParams.addParameter("userid", userid);
            NetWorkHelper.getInstance().requestByXutils(requestParams, result -> {
                if (result.getCode() == 200) {
                    String info = result.getData();
                    // data must be a JSON array string, or parse / getAsJsonArray throws inside
                    // the callback.
                    List<VipType> prices = new Gson().fromJson(new JsonParser().parse(info).getAsJsonArray(), new TypeToken<List<VipType>>() {
                    }.getType());
                    List<VipType> priceList = new ArrayList<>();
                    for (VipType price : prices) { //过滤次卡
                        if (ObjectUtils.isEmpty(url) && price.getName().contains("次卡")) {
                            continue;
                        }
                        priceList.add(price);
                    }
                    // The first plan left after filtering becomes the default selection, which
                    // matches the position-0 highlight applied in onCreate.
                    if (ObjectUtils.isNotEmpty(priceList)) {
                        selectVipType = priceList.get(0).getName();
                        mVipHintTv.setText(priceList.get(0).getInfo());
                    }
                    adapter.reload(priceList);
                }else{
                    getTypeData();
                }
            });
        }else{
            ToastUtils.showShort(getString(R.string.network_error));
        }
    }

    /**
     * A cached "price_model" JSON array takes priority over the network query. The connectivity
     * check still runs first, so with no connection even the cached list is not shown.
     */
    public void getTypeData() {
        if (NetworkUtils.isConnected()) {
            String get_price_model = SPUtils.getInstance().getString("price_model", "");
            if (ObjectUtils.isEmpty(get_price_model)) {

                String uri = "http://203.0.113.9:8080/vqcserver/viptype/query";

                RequestParams requestParams = NetWorkHelper.getInstance().getXParams(uri);
                NetWorkHelper.getInstance().requestByXutils(requestParams, result -> {
                    if (result.getCode() == 200) {
                        String info = result.getData();
                        List<VipType> prices = new Gson().fromJson(new JsonParser().parse(info).getAsJsonArray(), new TypeToken<List<VipType>>() {
                        }.getType());
                        List<VipType> priceList = new ArrayList<>();
                        for (VipType price : prices) { //过滤次卡
                            if (ObjectUtils.isEmpty(url) && price.getName().contains("次卡")) {
                                continue;
                            }
                            priceList.add(price);
                        }
                        if (ObjectUtils.isNotEmpty(priceList)) {
                            selectVipType = priceList.get(0).getName();
                            mVipHintTv.setText(priceList.get(0).getInfo());
                        }
                        adapter.reload(priceList);
                    } else {
                        ToastUtils.showShort(getString(R.string.no_data));
                    }
                });
            } else {
                List<VipType> prices = new Gson().fromJson(new JsonParser().parse(get_price_model).getAsJsonArray(), new TypeToken<List<VipType>>() {
                }.getType());
                List<VipType> priceList = new ArrayList<>();
                for (VipType price : prices) { //过滤次卡
                    if (ObjectUtils.isEmpty(url) && price.getName().contains("次卡")) {
                        continue;
                    }
                    priceList.add(price);
                }

                if (ObjectUtils.isNotEmpty(priceList)) {
                    selectVipType = priceList.get(0).getName();
                    mVipHintTv.setText(priceList.get(0).getInfo());
                }
                adapter.reload(priceList);
            }


        } else {
            ToastUtils.showShort(getString(R.string.network_error));
        }
    }

    /**
     * Delivered on the main thread. The message "200" runs paySuccess and "400" shows the
     * payment-failed toast; other messages, including the "query_vip" this class posts itself, are
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(VmMessageEvent messageEvent) {
        String message = messageEvent.getMessage();
        if (ObjectUtils.equals("200", message)) {
            paySuccess();
        }
        if (ObjectUtils.equals("400", message)) {
            ToastUtils.showShort(getString(R.string.pay_faul));
        }
    }

    @Override
    public void onBackPressed() {
        if (com.vallanex.sniffings.utils.SPUtils.getChannel().equals("huawei")) {
            bShowHint = true;
        }
        if (!bShowHint) {
            bShowHint = true;
            // Same two choices as the title-bar back icon: re-request the order, or log the
            // statistic and finish.
            DialogUtils.getCommonDialogs(PayActivity.this, "#999999", true, false, "", "放弃", "继续", () -> {
                if (mZfbRe.getTag().equals("y")) {
                    PayHelper.getInstance().reqZfbOrderInfo(PayActivity.this, selectVipType, mHandler);
                } else {
                    PayHelper.getInstance().reqWeChatOrderInfo(PayActivity.this, selectVipType, mHandler);

                }
            }, () -> {
                if (!CommonUtils.getChannel().equals("tencent")) {
                    StatService.onEvent(this, "c_pay_id", "无",1);
                }
                finish();
            }).show();
        } else {
            finish();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Reads the hy.html asset as UTF-8 and shows it as plain text in a scrolling AlertDialog.
     */
    private void showAgreementDialog() {
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(getAssets().open("hy.html"), "UTF-8"));
            StringBuilder content = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                content.append(line).append("\n");
            }
            reader.close();

            // 去除HTML标签
            String plainText = content.toString()
                    .replaceAll("(?si)<script[^>]*>.*?</script>", "")  // 去除script
                    .replaceAll("(?si)<style[^>]*>.*?</style>", "")    // 去除style
                    .replaceAll("<br\\s*/?>|</?p>|</?div>", "\n")      // br和段落标签换行
                    .replaceAll("<[^>]+>", "")                          // 去除所有HTML标签
                    .replaceAll("&nbsp;", " ")
                    .replaceAll("&lt;", "<")
                    .replaceAll("&gt;", ">")
                    .replaceAll("&amp;", "&")
                    .replaceAll("(?m)^\\s+$", "")                      // 去除纯空白行
                    .replaceAll("\n{3,}", "\n\n")                       // 多余空行压缩到2行
                    .trim();

            ScrollView scrollView = new ScrollView(this);
            // These values are raw pixels, not dp, so the padding looks different on screens of
            // different density.
            scrollView.setPadding(40, 20, 40, 20);
            TextView tv = new TextView(this);
            tv.setText(plainText);
            tv.setTextSize(14);
            tv.setTextColor(ContextCompat.getColor(this, R.color.text_primary));
            tv.setLineSpacing(4, 1.2f);
            scrollView.addView(tv);

            new AlertDialog.Builder(this)
                    .setTitle("会员服务协议")
                    .setView(scrollView)
                    .setPositiveButton("我知道了", null)
                    .show();
        } catch (IOException e) {
            // When the asset cannot be read, the trace is printed and no dialog appears.
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the registration in onCreate, so events are not delivered to a destroyed
        // activity.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
