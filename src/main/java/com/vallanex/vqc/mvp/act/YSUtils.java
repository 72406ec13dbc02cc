/*
 * Two privacy-consent helpers built on MessageDialog. revokePolicy asks for confirmation, wipes
 * stored preferences and restarts at StartActivity on a fresh task. checkPri either runs the given
 * action at once or, when CommonUtils.isPri is false, offers to open StartActivity instead. Both
 * cast the context to AppCompatActivity, so callers must pass one or get a ClassCastException.
 */
package com.vallanex.vqc.mvp.act;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.blankj.utilcode.util.SPUtils;
import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.v3.MessageDialog;
import com.vallanex.vqc.R;
import com.vallanex.vqc.utils.CommonUtils;

public class YSUtils {

    /**
     * 撤销隐私协议
     */
    public static void revokePolicy(Context context) {
        //撤销隐私协议
        MessageDialog.show((AppCompatActivity) context, context.getString(R.string.dialog_title_warning), context.getString(R.string.dialog_message_revoke_privacy),
                context.getString(R.string.dialog_button_revoke), context.getString(R.string.dialog_button_continue))
                .setOnOkButtonClickListener(new OnDialogButtonClickListener() {
                    @Override
                    public boolean onClick(BaseDialog baseDialog, View v) {
                        // The initData file and the SPUtils default store are both cleared, so
                        // preferences in either place are gone before the restart.
                        SharedPreferences sharedPreferences = context.getSharedPreferences("initData"
                                , Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.clear();
                        // apply updates memory at once and writes to disk in the background, so
                        // the restart below does not wait for the write.
                        editor.apply();
                        SPUtils.getInstance().clear();
                        try {
                            Intent actionIntent = new Intent(
                                    context, StartActivity.class);
                            // NEW_TASK combined with CLEAR_TASK discards the current back stack,
                            // leaving StartActivity as the only screen.
                            actionIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            context.startActivity(actionIntent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return false;
                    }
                });
    }

    /**
     * 校验是否同意隐私协议
     */
    public static void checkPri(Context context, Runnable runnable) {
        // When isPri is true, no dialog is shown and the runnable runs synchronously on the
        // caller's thread.
        if (!CommonUtils.isPri()) {
            MessageDialog.show((AppCompatActivity) context
                    , context.getString(R.string.dialog_title_warning)
                    , context.getString(R.string.dialog_button_revoke)
                    , context.getString(R.string.dialog_button_continues), context.getString(R.string.confirm), context.getString(R.string.cancel))
                    .setOnOkButtonClickListener(new OnDialogButtonClickListener() {
                        @Override
                        public boolean onClick(BaseDialog baseDialog, View v) {
                            //进入启动页
                            Intent actionIntent = new Intent(
                                    context, StartActivity.class);
                            // Unlike revokePolicy, this start sets no flags, so StartActivity
                            // opens on top of the caller's back stack.
                            context.startActivity(actionIntent);
                            return false;
                        }
                    });
        } else {
            runnable.run();
        }
    }
}
