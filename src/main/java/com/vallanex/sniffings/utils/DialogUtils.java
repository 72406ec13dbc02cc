package com.vallanex.sniffings.utils;

import android.app.Activity;
import android.content.Context;

import com.vallanex.sniffings.view.dialog.CommonDialog;
import com.vallanex.sniffings.view.dialog.LoadDialog;

/**
 * Ready-made dialogs: a loading dialog with a text, and a two-button question.
 */
public class DialogUtils {

    public static LoadDialog getLoadDialog(Context context, String text) {
        return new LoadDialog(context, text);
    }

    /**
     * A question with a left (cancel) and a right (continue) button; leftListen runs on the left
     * button, rightListen on the right one.
     */
    public static CommonDialog getCommonDialog(Activity activity, String leftColor, boolean bMesCenter, boolean bMesTop,
                                               String message, String leftText, String rightText,
                                               CommonDialog.ICommonListen leftListen, CommonDialog.ICommonListen rightListen) {
        CommonDialog dialog = new CommonDialog(activity);
        dialog.setmLeftColor(leftColor);
        dialog.setbMesCenter(bMesCenter);
        dialog.setbMesTop(bMesTop);
        dialog.setmMessage(message);
        dialog.setmLeftStr(leftText);
        dialog.setmRightStr(rightText);
        dialog.setmICommonNoListen(leftListen);
        dialog.setmICommonListen(rightListen);
        return dialog;
    }

    /**
     * The same question with the listeners the other way round: the first runs on the right
     * (continue) button, the second on the left (give up) one.
     */
    public static CommonDialog getCommonDialogs(Activity activity, String leftColor, boolean bMesCenter, boolean bMesTop,
                                                String message, String leftText, String rightText,
                                                CommonDialog.ICommonListen rightListen, CommonDialog.ICommonListen leftListen) {
        return getCommonDialog(activity, leftColor, bMesCenter, bMesTop, message, leftText, rightText, leftListen, rightListen);
    }
}
