// Stand-in for Kongzue DialogV3's MessageDialog (not served here): a title and message in an AlertDialog with OK,
// cancel and other buttons; a button's listener runs on click and the dialog closes unless it returns true.
package com.kongzue.dialog.v3;

import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.util.DialogSettings;

public class MessageDialog extends BaseDialog {

    private final AppCompatActivity activity;
    private DialogSettings.STYLE style;
    private CharSequence title;
    private CharSequence message;
    private CharSequence okButton;
    private CharSequence cancelButton;
    private CharSequence otherButton;
    private OnDialogButtonClickListener onOkButtonClickListener;
    private OnDialogButtonClickListener onCancelButtonClickListener;
    private boolean cancelable = true;
    private AlertDialog dialog;

    private MessageDialog(AppCompatActivity activity) {
        this.activity = activity;
    }

    public static MessageDialog build(AppCompatActivity activity) {
        return new MessageDialog(activity);
    }

    public static MessageDialog show(AppCompatActivity activity, CharSequence title, CharSequence message) {
        return show(activity, title, message, null, null, null);
    }

    public static MessageDialog show(AppCompatActivity activity, CharSequence title, CharSequence message,
                                     CharSequence okButton) {
        return show(activity, title, message, okButton, null, null);
    }

    public static MessageDialog show(AppCompatActivity activity, CharSequence title, CharSequence message,
                                     CharSequence okButton, CharSequence cancelButton) {
        return show(activity, title, message, okButton, cancelButton, null);
    }

    public static MessageDialog show(AppCompatActivity activity, CharSequence title, CharSequence message,
                                     CharSequence okButton, CharSequence cancelButton, CharSequence otherButton) {
        MessageDialog d = new MessageDialog(activity);
        d.title = title;
        d.message = message;
        d.okButton = okButton;
        d.cancelButton = cancelButton;
        d.otherButton = otherButton;
        return d.show();
    }

    /**
     * The style is stored but show() never reads it, so every dialog here is a plain AlertDialog,
     * whereas in Kongzue DialogV3 the chosen style changes how the dialog is drawn.
     */
    public MessageDialog setStyle(DialogSettings.STYLE style) {
        this.style = style;
        return this;
    }

    public MessageDialog setTitle(CharSequence title) {
        this.title = title;
        return this;
    }

    public MessageDialog setMessage(CharSequence message) {
        this.message = message;
        return this;
    }

    public MessageDialog setOkButton(CharSequence okButton, OnDialogButtonClickListener listener) {
        this.okButton = okButton;
        this.onOkButtonClickListener = listener;
        return this;
    }

    public MessageDialog setCancelButton(CharSequence cancelButton) {
        this.cancelButton = cancelButton;
        return this;
    }

    public MessageDialog setOnOkButtonClickListener(OnDialogButtonClickListener listener) {
        this.onOkButtonClickListener = listener;
        return this;
    }

    public MessageDialog setOnCancelButtonClickListener(OnDialogButtonClickListener listener) {
        this.onCancelButtonClickListener = listener;
        return this;
    }

    public MessageDialog setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        if (dialog != null) dialog.setCancelable(cancelable);
        return this;
    }

    public MessageDialog show() {
        if (activity == null || activity.isFinishing()) return this;
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
                .setPositiveButton(okButton != null ? okButton : activity.getString(android.R.string.ok), null);
        if (cancelButton != null) builder.setNegativeButton(cancelButton, null);
        if (otherButton != null) builder.setNeutralButton(otherButton, null);
        dialog = builder.create();
        dialog.setCancelable(cancelable);
        dialog.show();
        wire(DialogInterface.BUTTON_POSITIVE, 0);
        wire(DialogInterface.BUTTON_NEGATIVE, 1);
        wire(DialogInterface.BUTTON_NEUTRAL, 2);
        return this;
    }

    private void wire(int which, int kind) {
        Button button = dialog.getButton(which);
        if (button == null) return;
        // Only the colour of DialogSettings.buttonTextInfo is applied here, whereas DialogV3's
        // TextInfo also carries font size and boldness.
        if (DialogSettings.buttonTextInfo != null && DialogSettings.buttonTextInfo.getFontColor() != -1) {
            button.setTextColor(DialogSettings.buttonTextInfo.getFontColor());
        }
        button.setOnClickListener(v -> {
            // Looked up at click time: show(...) returns first, and the caller sets the listener after.
            OnDialogButtonClickListener l = kind == 0 ? onOkButtonClickListener
                    : kind == 1 ? onCancelButtonClickListener : null;
            if (l == null || !l.onClick(this, v)) dialog.dismiss();
        });
    }
}
