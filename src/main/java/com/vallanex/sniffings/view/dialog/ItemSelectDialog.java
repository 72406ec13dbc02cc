/*
 * Shows the given strings as a full-width list pinned to the bottom of the window, with a cancel
 * button that only closes it. The constructor stores the list and callback, and onCreate builds
 * the list and wires item clicks to the callback.
 */
package com.vallanex.sniffings.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.vallanex.sniffings.R;
import com.vallanex.sniffings.utils.NetWorkHelper;

import java.util.List;

/**
 * Bottom menu of plain text items. A pick closes the menu and hands the item's text to the
 * callback, whose callers switch on it.
 */
public class ItemSelectDialog extends Dialog {

    /**
     * Held by reference, not copied. The adapter displays this list and the click handler reads
     * the picked text from it by position.
     */
    private final List<String> mItems;
    private final NetWorkHelper.INetCallBack mCallBack;

    public ItemSelectDialog(Context context, List<String> items, NetWorkHelper.INetCallBack callBack) {
        super(context, R.style.loadingDialogStyle);
        mItems = items;
        mCallBack = callBack;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_item_select);
        Window window = getWindow();
        // If there is no window, the bottom placement and full-width sizing are skipped.
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }
        ListView list = findViewById(R.id.itemSelectList);
        list.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, mItems));
        list.setOnItemClickListener((parent, view, position, id) -> {
            // Dismissing first means the menu closes even if the callback fails. Any exception
            // from onResponse, including a null callback, is caught and only printed.
            dismiss();
            try {
                mCallBack.onResponse(mItems.get(position));
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        findViewById(R.id.itemSelectCancel).setOnClickListener(v -> dismiss());
    }
}
