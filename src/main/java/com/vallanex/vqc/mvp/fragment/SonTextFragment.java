/*
 * Shows the copyable text for a parsed video and copies it to the clipboard on long press or
 * through the copy button, logging each copy with BaiduMTJUtils. EventBus messages drive the
 * views: "set_son_video" fills the text, "video_destroy" clears it and shows the loading view, and
 * "video_text_NULL" shows the empty hint.
 */
package com.vallanex.vqc.mvp.fragment;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.ObjectUtils;
import com.vallanex.engine.bean.VmMessageEvent;
import com.vallanex.sniffings.model.VideoInfo;
import com.vallanex.sniffings.utils.BaiduMTJUtils;
import com.vallanex.vqc.R;
import com.vallanex.vqc.databinding.FragmentChildTextBinding;
import com.vallanex.vqc.mvp.base.BasisFragment;
import com.vallanex.vqc.mvp.base.anno.UserEvent;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@UserEvent
public class SonTextFragment extends BasisFragment<FragmentChildTextBinding> {
    TextView tvContent;

    public static SonTextFragment getInstance() {
        return new SonTextFragment();
    }

    @Override
    public void initData() {
        tvContent = mBinding.tvContent;
        // The long press and the copy button run the same copy, toast and analytics call.
        tvContent.setOnLongClickListener(view -> {
            ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clipData = ClipData.newPlainText("Label", tvContent.getText());
            Toast.makeText(context, getString(R.string.copy_success), Toast.LENGTH_SHORT).show();
            clipboardManager.setPrimaryClip(clipData);
            BaiduMTJUtils.add(context, "qsy_tj", "复制文案");
            // Returning false reports the long press as not handled by this listener.
            return false;
        });
        mBinding.btnCopy.setOnClickListener(v -> {
            ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clipData = ClipData.newPlainText("Label", tvContent.getText());
            Toast.makeText(context, getString(R.string.copy_success), Toast.LENGTH_SHORT).show();
            clipboardManager.setPrimaryClip(clipData);
            BaiduMTJUtils.add(context, "qsy_tj", "复制文案");
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(VmMessageEvent vmMessageEvent) {
        String message = vmMessageEvent.getMessage();
        if (ObjectUtils.equals(message, "set_son_video")) {
            // The event object is treated as a list of VideoInfo; the cast is unchecked.
            List<VideoInfo> videoInfos = (List<VideoInfo>) vmMessageEvent.getObj();
            // With no video entries, the event's attrs string is shown as fallback text; without
            // it, only the hint appears.
            if (ObjectUtils.isEmpty(videoInfos)) {
                mBinding.acSearchLoadLin.setVisibility(View.GONE);
                if (ObjectUtils.isNotEmpty(vmMessageEvent.getAttrs())) {
                    tvContent.setText(vmMessageEvent.getAttrs());
                    tvContent.setVisibility(View.VISIBLE);
                    mBinding.btnCopy.setVisibility(View.VISIBLE);
                    mBinding.fgDownloadHintLin.setVisibility(View.GONE);
                } else {
                    mBinding.fgDownloadHintLin.setVisibility(View.VISIBLE);
                }
                return;
            }
            // Only the first entry is used: its source page title becomes the text, with attrs as
            // the fallback when that entry is empty.
            VideoInfo videoInfo = videoInfos.get(0);
            if (ObjectUtils.isNotEmpty(videoInfo)) {
                tvContent.setText(videoInfo.getSourcePageTitle());
                tvContent.setVisibility(View.VISIBLE);
                mBinding.btnCopy.setVisibility(View.VISIBLE);
                mBinding.fgDownloadHintLin.setVisibility(View.GONE);
            } else if (ObjectUtils.isNotEmpty(vmMessageEvent.getAttrs())) {
                tvContent.setText(vmMessageEvent.getAttrs());
                tvContent.setVisibility(View.VISIBLE);
                mBinding.btnCopy.setVisibility(View.VISIBLE);
                mBinding.fgDownloadHintLin.setVisibility(View.GONE);
            } else {
                mBinding.fgDownloadHintLin.setVisibility(View.VISIBLE);
            }
            mBinding.acSearchLoadLin.setVisibility(View.GONE);
        } else if (ObjectUtils.equals(message, "video_destroy")) {
            if (ObjectUtils.isNotEmpty(tvContent)) {
                // Empties the text, so neither copy path can pick up the previous title.
                tvContent.setText("");
            }
            mBinding.tvContent.setVisibility(View.GONE);
            mBinding.btnCopy.setVisibility(View.GONE);
            mBinding.fgDownloadHintLin.setVisibility(View.GONE);
            mBinding.acSearchLoadLin.setVisibility(View.VISIBLE);
        } else if(ObjectUtils.equals(message, "video_text_NULL")){
                // The hint and loading views change here whatever text is already shown, unlike
                // the photo tab, which checks its list first.
                mBinding.fgDownloadHintLin.setVisibility(View.VISIBLE);
                mBinding.acSearchLoadLin.setVisibility(View.GONE);
        }
    }

    @Override
    public int getRootViewId() {
        return R.layout.fragment_child_text;
    }
}
