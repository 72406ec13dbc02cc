/*
 * Dialog for redeeming an 8-character code. Two clickable rows set the type field and swap their
 * check icons. The confirm click checks the length, then posts the code and user id to the server
 * through NetHelper. A reply code of 201 carries a JSON array of VipType, which is parsed and
 * passed to the listener with type 1. A reply of 200 reports type 2 with no list, and any other
 * code shows an error toast.
 */
package com.vallanex.vqc.mvp.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.vallanex.vqc.R;
import com.vallanex.vqc.pojo.VipType;
import com.vallanex.vqc.utils.CommonUtils;
import com.vallanex.vqc.utils.NetHelper;

import java.util.List;

import org.xutils.http.RequestParams;

public class ExchangeDialog extends Dialog {
    EditText mInputEt;
    RadioGroup mTypeRg;
    TextView mConfirmBtn;

    private OnConfirmListener mListener;
    Context mContext;

    public interface OnConfirmListener {
//        1 优惠券  2 兑换码
        void onConfirm(List<VipType> vipTypes,  int type, String value);
    }

    public ExchangeDialog(Context context) {
        super(context, R.style.loadingDialogStyle);
        // mContext keeps the constructor's context so the network request can use it later.
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_exchange);
        initView();
        initListener();
    }

    private void initView() {
        mInputEt = findViewById(R.id.et_code);
        mConfirmBtn = findViewById(R.id.btn_confirm);
        ImageView iv1 = findViewById(R.id.iv1);
        ImageView iv2 = findViewById(R.id.iv2);
        // Tapping a row selects it by setting type, showing the checked icon on its own image and
        // the unchecked icon on the other row's image.
        findViewById(R.id.lineType1).setOnClickListener(v->{
            type = 1;
            iv1.setImageResource(R.drawable.cm_blue_check_checked);
            iv2.setImageResource(R.drawable.cm_blue_check_uncheck);
        });
        findViewById(R.id.lineType2).setOnClickListener(v->{
            type = 2;
            iv2.setImageResource(R.drawable.cm_blue_check_checked);
            iv1.setImageResource(R.drawable.cm_blue_check_uncheck);
        });
    }
        int type = 1;

    private void initListener() {
        mConfirmBtn.setOnClickListener(v -> {
            String s = mInputEt.getText().toString().trim();
            if (TextUtils.isEmpty(s))  {
                Toast.makeText(getContext(), "请输入8位兑换码", Toast.LENGTH_SHORT).show();
                return;
            }
            // Length is counted after trimming, so surrounding spaces do not count; for example, "
            // AB12CD34 " passes.
            if (s.length()!=8){
                Toast.makeText(getContext(), "请输入正确的8位兑换码", Toast.LENGTH_SHORT).show();
                return;
            }
            RequestParams requestParams = NetHelper.getInstance().
                    getXParams("http://203.0.113.10:8080/vqcserver/coupon/querycode");
            requestParams.addBodyParameter("code",s);
            requestParams.addBodyParameter("userid",CommonUtils.getUserId()+"");
            NetHelper.getInstance().requestByXutils(mContext,requestParams,r->{
                if (r.getCode() == 201){
                    String data = r.getData();
                    // A 201 reply with empty data does nothing: there is no toast, and the dialog
                    // stays open.
                    if (ObjectUtils.isNotEmpty(data)) {
                        try {
                            Gson gson = new Gson();
                            // The data string must be a JSON array. A JSON object or malformed
                            // text throws here and lands in the catch, which shows the failure
                            // toast.
                            JsonArray asJsonArray = new JsonParser().parse(data).getAsJsonArray();
                            // TypeToken captures the generic List<VipType> type that Gson needs,
                            // because a plain class literal would lose the element type.
                            java.lang.reflect.Type type = new TypeToken<List<VipType>>() {
                            }.getType();
                            List<VipType> list = gson.fromJson(asJsonArray, type);
                            // The listener is skipped if it is unset or the parsed list is empty,
                            // but the success toast and dismiss still follow.
                            if (ObjectUtils.isNotEmpty(mListener) && ObjectUtils.isNotEmpty(list))
                                mListener.onConfirm(list,1, s);
                            ToastUtils.showLong("领取成功");
                            dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtils.showShort("领取失败");
                        }
                    }
                }else  if (r.getCode() == 200) {
                    // For 200, the listener receives a null list and type 2, together with the
                    // entered code.
                    mListener.onConfirm(null,2, s);
                    dismiss();
                }else {
                    Toast.makeText(getContext(), "优惠券/兑换码错误", Toast.LENGTH_SHORT).show();
                }
            });

        });
    }

    public void setOnConfirmListener(OnConfirmListener listener) {
        this.mListener = listener;
    }
}
