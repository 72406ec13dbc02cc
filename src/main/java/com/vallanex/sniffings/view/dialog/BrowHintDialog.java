package com.vallanex.sniffings.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.vallanex.sniffings.R;
import com.vallanex.sniffings.utils.ICallBack;

import java.util.List;

/**
 * A hint over the browser: either that no video was sniffed on the page yet (with the page's
 * image links), or, on the first visit, how sniffing works.
 */
public class BrowHintDialog extends Dialog {

    private final String mMessage;

    /**
     * No video found on the page; images may be null.
     */
    public BrowHintDialog(Context context, List<String> images) {
        super(context, R.style.loadingDialogStyle);
        String message = "当前页面还没有嗅探到视频，请先播放页面中的视频，再点击下载按钮。";
        if (images != null && !images.isEmpty()) {
            message += "\n本页发现 " + images.size() + " 张图片。";
        }
        mMessage = message;
    }

    /**
     * The first visit's guide.
     */
    public BrowHintDialog(Context context, ICallBack callBack) {
        super(context, R.style.loadingDialogStyle);
        mMessage = "打开视频页面并播放，右下角的下载按钮亮起后，点击它即可下载嗅探到的视频。";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_brow_hint);
        ((TextView) findViewById(R.id.browHintMessage)).setText(mMessage);
        findViewById(R.id.browHintOk).setOnClickListener(v -> dismiss());
    }
}
