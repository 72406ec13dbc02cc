/*
 * Shows the saved CollectBean records whose resource column equals this fragment's type, newest
 * first, in a two-column staggered grid, and opens a record in BearingActivity when it is tapped.
 * initData restores type, binds the views and the adapter, and calls reload. reload re-queries the
 * database, switches between the content and the placeholder view, and re-installs the item click
 * handler. The clear button deletes every record of the same type after confirmation, and a
 * load_data_collect event triggers reload again.
 */
package com.vallanex.vqc.mvp.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.vallanex.engine.bean.MatterItem;
import com.vallanex.engine.bean.VmMessageEvent;
import com.vallanex.vqc.R;
import com.vallanex.vqc.databinding.FragmentSonHouseBinding;
import com.vallanex.vqc.mvp.act.BearingActivity;
import com.vallanex.vqc.mvp.base.BasisFragment;
import com.vallanex.vqc.mvp.base.anno.UserEvent;
import com.vallanex.vqc.mvp.fit.HistoryAdapter;
import com.vallanex.vqc.pojo.CollectBean;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.litepal.LitePal;

/**
 * 详情收藏子fragment
 */
@UserEvent
public class HouseFragment extends BasisFragment<FragmentSonHouseBinding> {

    /**
     * Starting list for the adapter only; reload hands the adapter its own fresh query result
     * instead.
     */
    List<CollectBean> collectBeanArrayList = new ArrayList<CollectBean>();
    HistoryAdapter historyAdapter;
    /**
     * Compared with the CollectBean resource column in every query, and restored from the
     * arguments in initData.
     */
    int type;
    RecyclerView mRecyclerView;

    LinearLayout llcontent,linearLayout;
    CoordinatorLayout coordinatorLayout;
    FloatingActionButton actionButton;

    /**
     * The framework recreates the fragment with the no-argument constructor; type then comes back
     * from the arguments that the other constructor sets.
     */
    public HouseFragment() {

    }

    /**
     * Stores type both in the field and in the arguments, so it survives recreation through the
     * no-argument constructor.
     */
    public HouseFragment(int type) {
        this.type = type;
        Bundle args = new Bundle();
        args.putInt("type", type);
        setArguments(args);
    }

    public static HouseFragment getInstance(int type) {
        return new HouseFragment(type);
    }

    @Override
    public void initData() {
        // Arguments win when present; with none, the field keeps what the constructor set, which
        // is 0 for the no-argument one.
        type = getArguments() == null ? type : getArguments().getInt("type");
        mRecyclerView = mBinding.rvTaskList;
        linearLayout = mBinding.animationView;
        llcontent = mBinding.llContent;
        coordinatorLayout = mBinding.coor;
        actionButton = mBinding.btnClear;

        historyAdapter = new HistoryAdapter(collectBeanArrayList);
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(staggeredGridLayoutManager);
        mRecyclerView.setAdapter(historyAdapter);

        reload();


        actionButton.setOnClickListener(view -> {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle("温馨提示");
            builder.setMessage("是否清除数据?");
            builder.setIcon(R.mipmap.ic_launcher_round);
            builder.setCancelable(true);  // 触摸周围区域可关闭弹窗
            // Deletes each record of this type one row at a time, then reloads so the grid and
            // placeholder reflect the emptied list.
            builder.setPositiveButton("确定", (dialog, which) -> {
                // ""+type turns the int into the string bound to the placeholder, so type 2
                // queries resource = "2".
                List<CollectBean> list = LitePal.where("resource = ?", ""+type).find(CollectBean.class);
                for (CollectBean pojo : list) {
                    pojo.delete();
                }
                reload();
                dialog.dismiss();
            });
            builder.setNegativeButton("取消", (dialog, which) -> {
                dialog.dismiss();
            });
            builder.show();
        });


    }

    private void reload() {
        List<CollectBean> list = LitePal.where("resource = ?", ""+type)
                .order("timestamp desc")
                .find(CollectBean.class);
        // Both branches apply the same rule: with records the content layout shows, and with none
        // the placeholder view shows.
        if (type == 1) {
            if (ObjectUtils.isNotEmpty(list)) {
                llcontent.setVisibility(View.VISIBLE);
                linearLayout.setVisibility(View.GONE);
            } else {
                llcontent.setVisibility(View.GONE);
                linearLayout.setVisibility(View.VISIBLE);
            }

        } else {
            if (ObjectUtils.isNotEmpty(list)) {
                llcontent.setVisibility(View.VISIBLE);
                linearLayout.setVisibility(View.GONE);
            } else {
                llcontent.setVisibility(View.GONE);
                linearLayout.setVisibility(View.VISIBLE);
            }
        }
        historyAdapter.setNewData(list);
        // The listener is replaced on each reload and captures this call's list, so tapped
        // positions match the data just given to the adapter.
        historyAdapter.setOnItemClickListener((adapter, view, position) -> {
            CollectBean collectBean = list.get(position);
            MatterItem bearItem = new MatterItem();
            bearItem.setType(collectBean.getType());
            bearItem.setTitle(collectBean.getName());
            bearItem.setImgUrl(collectBean.getImgUrl());
            bearItem.setItemUrl(collectBean.getUrl());
            bearItem.setClarity(collectBean.getRemark());
            // The collected fields are copied into a MatterItem, which goes to BearingActivity as
            // the "pojo" extra together with key_fragment 16.
            bearItem.setNumber(collectBean.getNumber());

            Intent intent = new Intent(getActivity(), BearingActivity.class);
            intent.putExtra("pojo", bearItem);
            intent.putExtra("key_fragment", 16);
            ActivityUtils.startActivity(intent);
        });
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(VmMessageEvent event) {
        String message = event.getMessage();
        if (ObjectUtils.equals(message, "load_data_collect")) {
            reload();
        }
    }

    @Override
    public int getRootViewId() {
        return R.layout.fragment_son_house;
    }
}
