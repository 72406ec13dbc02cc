/*
 * Dialog that collects year, month and day card prices, checks them and passes them to an
 * OnConfirmListener before closing. The confirm click reads and trims all three fields, rejects
 * any empty one and parses them as doubles. It then applies minimum and ordering checks in turn,
 * showing a toast and keeping the dialog open on the first failure. setOnConfirmListener works
 * before or after show, because the listener is read only at click time.
 */
package com.vallanex.vqc.mvp.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.vallanex.vqc.R;

public class CustomPriceDialog extends Dialog {
    EditText mYearPriceEt;
    EditText mMonthPriceEt;
    EditText mDayPriceEt;

    TextView mConfirmBtn;

    private OnConfirmListener mListener;

    public interface OnConfirmListener {
        void onConfirm(double yearPrice, double monthPrice, double dayPrice);
    }

    public CustomPriceDialog(Context context) {
        super(context, R.style.loadingDialogStyle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_custom_price);
        // initView must run first, because initListener attaches the click handler to the
        // mConfirmBtn that initView finds.
        initView();
        initListener();
    }

    private void initView() {
        mYearPriceEt = findViewById(R.id.et_year_price);
        mMonthPriceEt = findViewById(R.id.et_month_price);
        mDayPriceEt = findViewById(R.id.et_day_price);
        mConfirmBtn = findViewById(R.id.btn_confirm);
    }

    private void initListener() {
        mConfirmBtn.setOnClickListener(v -> {
            String yearPriceStr = mYearPriceEt.getText().toString().trim();
            String monthPriceStr = mMonthPriceEt.getText().toString().trim();
            String dayPriceStr = mDayPriceEt.getText().toString().trim();
            if (TextUtils.isEmpty(yearPriceStr) || TextUtils.isEmpty(monthPriceStr) || TextUtils.isEmpty(dayPriceStr)) {
                Toast.makeText(getContext(), "请输入所有价格", Toast.LENGTH_SHORT).show();
                return;
            }
            try {
                double yearPrice = Double.parseDouble(yearPriceStr);
                double monthPrice = Double.parseDouble(monthPriceStr);
                double dayPrice = Double.parseDouble(dayPriceStr);
                // Each price has its own floor: year at least 98, month at least 28, day at least
                // 9. For example, 98/28/8.5 fails on the day price.
                if (yearPrice < 98 || monthPrice < 28 || dayPrice < 9){
                    Toast.makeText(getContext(), "价格不能低于系统定价", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The required ordering is year ≥ month ≥ day, and equal prices pass. For example,
                // 100/100/100 is accepted, while 98/120/9 fails here.
                if (yearPrice < monthPrice || yearPrice < dayPrice){
                    Toast.makeText(getContext(), "年卡价格不能低于月卡和天卡价格", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (monthPrice < dayPrice) {
                    Toast.makeText(getContext(), "月卡价格不能低于天卡价格", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (dayPrice > monthPrice || dayPrice > yearPrice) {
                    Toast.makeText(getContext(), "天卡价格不能高于月卡和年卡价格", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (mListener != null) {
                    mListener.onConfirm(yearPrice, monthPrice, dayPrice);
                }
                // dismiss runs only after every check passes, whether or not a listener is set.
                dismiss();
            } catch (NumberFormatException e) {
                Toast.makeText(getContext(), "请输入有效的价格", Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void setOnConfirmListener(OnConfirmListener listener) {
        this.mListener = listener;
    }
}
