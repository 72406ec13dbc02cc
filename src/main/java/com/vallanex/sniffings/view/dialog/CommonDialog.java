/*
 * Shows a message with two buttons. Callers must set the text, labels, left colour and listeners
 * before the dialog is first shown, because onCreate reads them once. Both buttons go through
 * click, which runs the matching listener if one is set and then dismisses.
 */
package com.vallanex.sniffings.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;

import com.vallanex.sniffings.R;

/**
 * A message with a left (no) and a right (yes) button. Each button runs its listener and then
 * closes the dialog. The message is centred with bMesCenter (left-aligned
 * when bMesTop is also set), otherwise indented.
 */
public class CommonDialog extends Dialog {
    /**
     * bMesCenter chooses between the two message layouts in onCreate. bMesTop only matters when
     * bMesCenter is true, where it switches the gravity from CENTER to LEFT.
     */
    private boolean bMesCenter, bMesTop;
    /**
     * Read with Color.parseColor, so it must be a colour string such as "#FF0000". A malformed
     * value makes parseColor throw IllegalArgumentException inside onCreate.
     */
    private String mLeftColor;
    private String mLeftStr;
    private String mRightStr;
    private String mMessage;
    private ICommonListen mICommonNoListen;
    private ICommonListen mICommonListen;

    public interface ICommonListen {
        void onClick();
    }

    public CommonDialog(Context context) {
        super(context, R.style.loadingDialogStyle);
    }

    public void setmLeftColor(String mLeftColor) {
        this.mLeftColor = mLeftColor;
    }

    public void setbMesCenter(boolean bMesCenter) {
        this.bMesCenter = bMesCenter;
    }

    public void setbMesTop(boolean bMesTop) {
        this.bMesTop = bMesTop;
    }

    public void setmLeftStr(String mLeftStr) {
        this.mLeftStr = mLeftStr;
    }

    public void setmRightStr(String mRightStr) {
        this.mRightStr = mRightStr;
    }

    public void setmMessage(String mMessage) {
        this.mMessage = mMessage;
    }

    public void setmICommonNoListen(ICommonListen mICommonNoListen) {
        this.mICommonNoListen = mICommonNoListen;
    }

    public void setmICommonListen(ICommonListen mICommonListen) {
        this.mICommonListen = mICommonListen;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_dialog_common);
        TextView messageTv = findViewById(R.id.dialog_common_tv);
        TextView leftTv = findViewById(R.id.dialog_common_left);
        TextView rightTv = findViewById(R.id.dialog_common_right);
        // A null message becomes empty text; otherwise the indent concatenation below would print
        // "null".
        String message = mMessage == null ? "" : mMessage;
        if (bMesCenter) {
            messageTv.setGravity(bMesTop ? Gravity.LEFT : Gravity.CENTER);
            messageTv.setText(message);
        } else {
            // Without bMesCenter the layout's own gravity is kept, and two full-width spaces are
            // prefixed as a paragraph indent.
            messageTv.setText("　　" + message);
        }
        // A null or empty label leaves the button text the layout already has.
        if (!TextUtils.isEmpty(mLeftStr)) {
            leftTv.setText(mLeftStr);
        }
        if (!TextUtils.isEmpty(mRightStr)) {
            rightTv.setText(mRightStr);
        }
        if (!TextUtils.isEmpty(mLeftColor)) {
            leftTv.setTextColor(Color.parseColor(mLeftColor));
        }
        leftTv.setOnClickListener(v -> click(mICommonNoListen));
        rightTv.setOnClickListener(v -> click(mICommonListen));
    }

    /**
     * The listener runs while the dialog is still showing, and dismiss follows either way, so a
     * null listener simply closes it.
     */
    private void click(ICommonListen listen) {
        if (listen != null) {
            listen.onClick();
        }
        dismiss();
    }
}
