/*
 * Shows the promotion record list. onViewCreated builds the adapter, finds the views, attaches the
 * adapter and fires one request for records. The request identifies the user by a stored coupon
 * code when one exists, otherwise by the user id, and the response's data string is parsed as a
 * JSON array of VipInfo. The list shows when records come back; a non-200 code, empty data, an
 * empty array or a parse error shows emptyLayout instead. The withdraw button shows an RgDialog
 * along with a long toast.
 */
package com.vallanex.vqc.mvp.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.SPUtils;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.vallanex.sniffings.utils.ToastUtil;
import com.vallanex.vqc.R;
import com.vallanex.vqc.adapter.PromoteRecordAdapter;
import com.vallanex.vqc.model.VipInfo;
import com.vallanex.vqc.mvp.dialog.RgDialog;
import com.vallanex.vqc.utils.CommonUtils;
import com.vallanex.vqc.utils.NetHelper;

import java.lang.reflect.Type;
import java.util.List;

import org.xutils.http.RequestParams;

public class PromoteRecordFragment extends Fragment {

    private TextView mWithdrawBtn;
    private RecyclerView mRecordList;

    PromoteRecordAdapter promoteRecordAdapter;
    LinearLayout emptyLayout;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_promote_record, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter is built first because initRecyclerView attaches it and loadData's callback
        // fills it; building it later would attach a null adapter.
        promoteRecordAdapter = new PromoteRecordAdapter(getActivity());
        mRecordList = view.findViewById(R.id.record_list);
        mWithdrawBtn = view.findViewById(R.id.withdraw_btn);
        emptyLayout = view.findViewById(R.id.emptyLayout);
        initRecyclerView();
        initListeners();
        loadData();
    }

    private void loadData() {
        String url = "https://203.0.113.11:8080/vqcserver/coupon/record";
        // Concatenation turns the id into text, e.g. 1024 becomes "1024".
        String userId = "" + CommonUtils.getUserId();
        // A null default means no code is stored; isEmpty below treats null and an empty string
        // alike.
        String couponCode = SPUtils.getInstance().getString("coupon_code", null);
        RequestParams params = NetHelper.getInstance().getXParams(url);
        // a stored coupon code takes the place of the user id
        if (ObjectUtils.isEmpty(couponCode)) {
            params.addBodyParameter("userid", ""+userId);
        } else {
            params.addBodyParameter("userid", ""+couponCode);
        }
        NetHelper.getInstance().requestByXutils(getActivity(), params, object -> {
            String data = object.getData();
            // Both a 200 code and non-empty data are needed; anything else goes straight to the
            // empty state.
            if (object.getCode() == 200 && ObjectUtils.isNotEmpty(data)) {
                try {
                    Gson gson = new Gson();
                    JsonParser jsonParser = new JsonParser();
                    // getAsJsonArray throws if data is an object or primitive, e.g. {"msg":"x"};
                    // the catch then shows the empty state.
                    JsonArray array = jsonParser.parse(data).getAsJsonArray();
                    Type listType = new TypeToken<List<VipInfo>>(){}.getType();
                    List<VipInfo> infoList = gson.fromJson(array, listType);
                    // setData receives the list before visibility is chosen, including an empty
                    // one parsed from "[]".
                    if (ObjectUtils.isNotEmpty(promoteRecordAdapter)) {
                        promoteRecordAdapter.setData(infoList);
                    }
                    if (ObjectUtils.isNotEmpty(infoList)) {
                        emptyLayout.setVisibility(View.GONE);
                        mRecordList.setVisibility(View.VISIBLE);
                    } else {
                        emptyLayout.setVisibility(View.VISIBLE);
                        mRecordList.setVisibility(View.GONE);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    emptyLayout.setVisibility(View.VISIBLE);
                    mRecordList.setVisibility(View.GONE);
                }
            } else {
                emptyLayout.setVisibility(View.VISIBLE);
                mRecordList.setVisibility(View.GONE);
            }
        });
    }

    private void initRecyclerView() {
        mRecordList.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecordList.setAdapter(promoteRecordAdapter);
    }

    private void initListeners() {
        // Each tap opens a new RgDialog and shows a long instruction toast at the same time.
        mWithdrawBtn.setOnClickListener(v -> {
            new RgDialog(getActivity()).show();
            ToastUtil.longToast(getActivity(), "截图后使用微信扫一扫");
        });
    }


}
