/*
 * Lets the user pick one of three promotion methods (coupon, redemption code with custom prices,
 * or install package) and obtains its code from the generate endpoint, sending type 1, 2 or 3 with
 * the user id. The code and its method are persisted under "coupon_code" and "coupon_type", read
 * back in onViewCreated to refill the matching label, and checked on every button press so that
 * once a code exists only the same method's button proceeds. tCode is shared by the two label copy
 * handlers and all three network callbacks.
 */
package com.vallanex.vqc.mvp.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.vallanex.sniffings.utils.ToastUtil;
import com.vallanex.vqc.R;
import com.vallanex.vqc.mvp.dialog.CustomPriceDialog;
import com.vallanex.vqc.mvp.dialog.RgDialog;
import com.vallanex.vqc.pojo.Result;
import com.vallanex.vqc.utils.CommonUtils;
import com.vallanex.vqc.utils.NetHelper;

import org.xutils.http.RequestParams;

/**
 * 合作推广
 */
public class CoopPromoteFragment extends Fragment {

    TextView mCouponCode1;
    TextView mCouponCode2;
    private TextView mGetCodeBtn;
    private TextView mGetCouponBtn;
    private TextView mInstallBtn;
    /**
     * Null until restored from storage or set by a successful generate response.
     */
    String tCode = null;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_coop_promote, container,
                false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mGetCouponBtn = view.findViewById(R.id.get_coupon_btn);
        mGetCodeBtn = view.findViewById(R.id.get_code_btn);
        mInstallBtn = view.findViewById(R.id.install_btn);
        mCouponCode1 = view.findViewById(R.id.coupon_code1);
        mCouponCode2 = view.findViewById(R.id.coupon_code2);
        tCode = SPUtils.getInstance().getString("coupon_code", null);
        String tCodeType = SPUtils.getInstance().getString("coupon_type", null);
        if (ObjectUtils.isNotEmpty(tCode)) {
            // A stored code of type "安装包" (install package) fills neither label.
            if ("优惠券".equals(tCodeType)) {
                mCouponCode1.setText("优惠券：" + tCode);
            } else if ("兑换码".equals(tCodeType)) {
                mCouponCode2.setText("兑换码：" + tCode);
            }
        }
        // Both labels copy the same tCode, whichever label shows it.
        mCouponCode1.setOnClickListener(v -> {
            // 复制tCode到剪切板
            CommonUtils.copyToClipboard(getActivity(), tCode);
        });

        mCouponCode2.setOnClickListener(v -> {
            // 复制tCode到剪切板
            CommonUtils.copyToClipboard(getActivity(), tCode);
        });

        initListeners();
    }

    private void initListeners() {
        mGetCouponBtn.setOnClickListener(v -> {
            // An existing coupon is copied again instead of generating another; if the stored
            // method differs, e.g. "兑换码", the toast says that method is already chosen and others
            // cannot be picked.
            if (ObjectUtils.isNotEmpty(tCode)) {
                String tCodeType = SPUtils.getInstance().getString("coupon_type", null);
                if (!"优惠券".equals(tCodeType)) {
                    ToastUtils.showLong("已选择：" + tCodeType + "推广方式，不能选择其他方式");
                    return;
                }
                CommonUtils.copyToClipboard(getActivity(), tCode);
                return;
            }
            RequestParams xParams = NetHelper.getInstance().getXParams("http://203.0.113.10:8080/vqcserver/coupon/generate");
            int userId = CommonUtils.getUserId();
            xParams.addBodyParameter("type", "1");
            xParams.addBodyParameter("userid", userId + "");
            NetHelper.getInstance().requestByXutils(getActivity(), xParams, new NetHelper.CallBack() {
                @Override
                public void onSuccess(Result result) {
                    // Only a 200 result updates tCode, the label and storage; any other code
                    // leaves everything unchanged with no message.
                    if (result.getCode() == 200) {
                        tCode = result.getData();
                        ToastUtils.showShort("优惠券：" + tCode);
                        mCouponCode1.setText("优惠券：" + result.getData());
                        SPUtils.getInstance().put("coupon_code", result.getData());
                        SPUtils.getInstance().put("coupon_type", "优惠券");
                    }
                }
            });
        });

        mGetCodeBtn.setOnClickListener(v -> {
            if (ObjectUtils.isNotEmpty(tCode)) {
                String tCodeType = SPUtils.getInstance().getString("coupon_type", null);
                if (!"兑换码".equals(tCodeType)) {
                    ToastUtils.showLong("已选择：" + tCodeType + "推广方式，不能选择其他方式");
                    return;
                }
                CommonUtils.copyToClipboard(getActivity(), tCode);
                return;
            }
            // The redemption request is sent only after the user confirms year, month and day
            // prices in this dialog.
            CustomPriceDialog customPriceDialog = new CustomPriceDialog(getActivity());
            customPriceDialog.setOnConfirmListener((yearPrice, monthPrice, dayPrice) -> {
                RequestParams xParams = NetHelper.getInstance().getXParams("http://203.0.113.10:8080/vqcserver/coupon/generate");
                int userId = CommonUtils.getUserId();
                xParams.addBodyParameter("type", "2");
                xParams.addBodyParameter("userid", userId + "");
                // Prices are sent as their string forms.
                xParams.addBodyParameter("yearPrice", yearPrice + "");
                xParams.addBodyParameter("monthPrice", monthPrice + "");
                xParams.addBodyParameter("dayPrice", dayPrice + "");
                NetHelper.getInstance().requestByXutils(getActivity(), xParams, new NetHelper.CallBack() {
                    @Override
                    public void onSuccess(Result result) {
                        if (result.getCode() == 200) {
                            tCode = result.getData();
                            ToastUtils.showShort("兑换码：" + tCode);
                            mCouponCode2.setText("兑换码：" + tCode);
                            SPUtils.getInstance().put("coupon_code", result.getData());
                            SPUtils.getInstance().put("coupon_type", "兑换码");
                        }
                    }
                });
            });
            customPriceDialog.show();
        });

        mInstallBtn.setOnClickListener(v -> {
            // Unlike the other buttons, a matching install-package type does not return, so every
            // press sends a new request and overwrites the stored code.
            if (ObjectUtils.isNotEmpty(tCode)) {
                String tCodeType = SPUtils.getInstance().getString("coupon_type", null);
                if (!"安装包".equals(tCodeType)) {
                    ToastUtils.showLong("已选择：" + tCodeType + "推广方式，不能选择其他方式");
                    return;
                }
            }

            RequestParams xParams = NetHelper.getInstance().getXParams("http://203.0.113.10:8080/vqcserver/coupon/generate");
            int userId = CommonUtils.getUserId();
            xParams.addBodyParameter("type", "3");
            xParams.addBodyParameter("userid", userId + "");
            // This callback updates only tCode and storage; no label shows the install-package
            // code.
            NetHelper.getInstance().requestByXutils(getActivity(), xParams, new NetHelper.CallBack() {
                @Override
                public void onSuccess(Result result) {
                    if (result.getCode() == 200) {
                        tCode = result.getData();
                        SPUtils.getInstance().put("coupon_code", result.getData());
                        SPUtils.getInstance().put("coupon_type", "安装包");
                    }
                }
            });

            // The dialog is shown right away, without waiting for the request, and the toast tells
            // the user to screenshot it and scan it with WeChat.
            RgDialog rgDialog = new RgDialog(getActivity());
            rgDialog.show();
            ToastUtil.longToast(getActivity(), "截图后使用微信扫一扫");
        });

    }
}
