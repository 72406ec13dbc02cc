/*
 * Shows image URLs delivered over EventBus in a two-column staggered grid and queues the checked
 * ones for download. Each "set_son_IMG" event appends its URLs to imgPojos as unchecked items,
 * removes repeated URLs and pushes the list to the adapter. "video_destroy" clears the list and
 * shows the loading view, and "video_photo_NULL" shows the empty hint only while nothing is
 * listed. Downloading first goes through a permission check and then PayHelper before the URLs
 * reach the download manager.
 */
package com.vallanex.vqc.mvp.fragment;

import android.os.Build;
import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.hjq.permissions.OnPermissionCallback;
import com.vallanex.engine.bean.VmMessageEvent;
import com.vallanex.sniffings.utils.BaiduMTJUtils;
import com.vallanex.sniffings.utils.DownloadInit;
import com.vallanex.sniffings.utils.SnifPermissionTool;
import com.vallanex.vqc.R;
import com.vallanex.vqc.databinding.FragmentChildPhotoBinding;
import com.vallanex.vqc.mvp.base.BasisFragment;
import com.vallanex.vqc.mvp.base.anno.UserEvent;
import com.vallanex.vqc.mvp.fit.ImageAdapter;
import com.vallanex.vqc.pojo.ImgPojo;
import com.vallanex.vqc.utils.PayHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@UserEvent
public class SonPhotoFragment extends BasisFragment<FragmentChildPhotoBinding> {
    RecyclerView recyclerView;
    Button button;
    ImageAdapter adapter;
    /**
     * Items accumulated across events; only "video_destroy" empties it.
     */
    List<ImgPojo> imgPojos = new ArrayList<>();

    public static SonPhotoFragment getInstance() {
        return new SonPhotoFragment();
    }

    @Override
    public void initData() {
        recyclerView = mBinding.recyclerImg;
        button = mBinding.btnDownImg;
        adapter = new ImageAdapter(new ArrayList<>());
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(staggeredGridLayoutManager);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener((adapter, view, position) -> {
            ArrayList<String> urls = new ArrayList<>();
            List<ImgPojo> data = this.adapter.getData();
            for (ImgPojo datum : data) {
                urls.add(datum.getUrl());
            }

        });


        button.setOnClickListener(view -> {
            SnifPermissionTool.checkVA(getContext(), new OnPermissionCallback() {
                @Override
                public void onGranted(List<String> permissions, boolean all) {
                    // Collects, in adapter order, only the items whose checked flag is set.
                    List<String>
                            urls = new ArrayList<>();
                    List<ImgPojo> data = adapter.getData();
                    for (ImgPojo imgPojo : data) {
                        if (imgPojo.isChecked()) {
                            urls.add(imgPojo.getUrl());
                        }
                    }
                    // If nothing is checked, a toast appears and nothing is queued.
                    if (ObjectUtils.isEmpty(urls)) {
                        ToastUtils.showShort(getString(R.string.no_images_to_download));
                        return;
                    }
                    // The download task and its analytics event are added only inside the callback
                    // given to PayHelper.isThrough.
                    PayHelper.getInstance().isThrough(null, context, () -> {
                        DownloadInit.downloadManager.addImgTask(urls);
                        ToastUtils.showShort(getString(R.string.download_task_added_successfully));
                        BaiduMTJUtils.add(context, "qsy_tj", "下载图片");
                    });
                }
            });
        });
    }


    /**
     * Builds a stateful filter that passes the first element for each key, because putIfAbsent
     * returns null only the first time a key is stored. Below API 24 it returns null, so a caller
     * must check the SDK level first, as Event does.
     */
    public static <T> Predicate<T> distinctByKey(Function<? super T, ?> keyExtractor) {
        ConcurrentHashMap<Object, Boolean> seen = new ConcurrentHashMap<>(16);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return t -> seen.putIfAbsent(keyExtractor.apply(t), Boolean.TRUE) == null;
        }
        return null;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(VmMessageEvent vmMessageEvent) {
        String message = vmMessageEvent.getMessage();
        Object obj = vmMessageEvent.getObj();
        if (ObjectUtils.equals(message, "set_son_IMG")) {
            List<String> imgs = (List<String>) obj;
            if (ObjectUtils.isNotEmpty(imgs)) {
                for (String img : imgs) {
                    // New items start unchecked; the checked state lives on each ImgPojo.
                    ImgPojo imgPojo = new ImgPojo();
                    imgPojo.setUrl(img);
                    imgPojo.setChecked(false);
                    imgPojos.add(imgPojo);
                }
                // Appending and then filtering keeps the earliest item per URL: existing [a, b]
                // plus event [b, c] becomes [a, b, b, c] and then [a, b, c], so the older b keeps
                // its checked state.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    imgPojos = imgPojos.stream().filter(distinctByKey(imgPojo -> imgPojo.getUrl())).
                            collect(Collectors.toList());
                }
                adapter.setNewData(imgPojos);
                // An earlier empty list hid the list and the button; they show again with the images.
                button.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.VISIBLE);
                mBinding.imgContent.setVisibility(View.VISIBLE);
                mBinding.fgDownloadHintLin.setVisibility(View.GONE);
            } else {
                // An empty or null list hides the grid and the button and shows the download hint
                // instead.
                button.setVisibility(View.GONE);
                recyclerView.setVisibility(View.GONE);
                mBinding.fgDownloadHintLin.setVisibility(View.VISIBLE);
            }
            // The loading view is hidden after either outcome.
            mBinding.acSearchLoadLin.setVisibility(View.GONE);
        } else if (ObjectUtils.equals(message, "video_destroy")) {
            if (ObjectUtils.isNotEmpty(imgPojos)) {
                imgPojos.clear();
                adapter.setNewData(imgPojos);
            }
            mBinding.imgContent.setVisibility(View.GONE);
            mBinding.fgDownloadHintLin.setVisibility(View.GONE);
            mBinding.acSearchLoadLin.setVisibility(View.VISIBLE);
        }else if(ObjectUtils.equals(message, "video_photo_NULL")){
            // The hint shows only when no images have arrived, so a later null notice leaves a
            // filled list visible.
            if(imgPojos.size()==0){
            mBinding.fgDownloadHintLin.setVisibility(View.VISIBLE);
            mBinding.acSearchLoadLin.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getRootViewId() {
        return R.layout.fragment_child_photo;
    }
}
