// Stand-in for XPopup (not served here): the centre list popup, as a single-choice AlertDialog that reports the
// picked item and closes.
package com.lxj.xpopup;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import com.lxj.xpopup.interfaces.OnSelectListener;

public class XPopup {

    public static class Builder {
        private final Context context;
        private boolean destroyOnDismiss;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder isDestroyOnDismiss(boolean destroyOnDismiss) {
            this.destroyOnDismiss = destroyOnDismiss;
            return this;
        }

        /** iconIds are not drawn; checkedPosition is the preselected item (-1 for none). */
        public AlertDialog asCenterList(CharSequence title, String[] data, int[] iconIds, int checkedPosition,
                                        OnSelectListener listener) {
            return new AlertDialog.Builder(context)
                    .setTitle(title)
                    .setSingleChoiceItems(data, checkedPosition, (dialog, which) -> {
                        dialog.dismiss();
                        if (listener != null) listener.onSelect(which, data[which]);
                    })
                    .create();
        }
    }
}
