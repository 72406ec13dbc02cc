/*
 * Builds the concrete binding for matter_activity. A static table assigns each view id a slot
 * number, the base class walks the view tree into a 19-slot array, and the constructor hands those
 * slots to the parent as typed fields. No variables or expressions are handled, so the dirty-flag
 * cycle only records that a rebind was requested, and executeBindings clears it. Flag reads and
 * writes happen under the instance lock.
 */
package com.vallanex.vqc.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vallanex.vqc.R;

public class MatterActivityBindingImpl extends MatterActivityBinding  {

    /**
     * Left null because no included layouts are mapped.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slot numbers are indexes into the array from mapBindings, and slot 0 is taken by the
        // root, so ids start at 1; for example edit_search gets slot 5, which the constructor
        // casts to EditText and passes as editSearch.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.line_search, 1);
        sViewsWithIds.put(R.id.line_back, 2);
        sViewsWithIds.put(R.id.iv_search, 3);
        sViewsWithIds.put(R.id.fragmentContent, 4);
        sViewsWithIds.put(R.id.edit_search, 5);
        sViewsWithIds.put(R.id.deleteIV, 6);
        sViewsWithIds.put(R.id.llEmpty, 7);
        sViewsWithIds.put(R.id.acSearchLoadLin, 8);
        sViewsWithIds.put(R.id.acSearchLoadView, 9);
        sViewsWithIds.put(R.id.acHistLin, 10);
        sViewsWithIds.put(R.id.historyRv, 11);
        sViewsWithIds.put(R.id.tvClear, 12);
        sViewsWithIds.put(R.id.tvEmptys, 13);
        sViewsWithIds.put(R.id.acSearchHintLin, 14);
        sViewsWithIds.put(R.id.acSearchHintRv, 15);
        sViewsWithIds.put(R.id.acSearchDataLin, 16);
        sViewsWithIds.put(R.id.refreshLayout, 17);
        sViewsWithIds.put(R.id.rvTaskList, 18);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public MatterActivityBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 19 covers slot 0 for the root plus slots 1 to 18 from the table.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 19, sIncludes, sViewsWithIds));
    }
    private MatterActivityBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 0 means nothing observable is tracked, which is why onFieldChange
        // always returns false; indexes must match the parent's parameter order, e.g. 10 for
        // acHistLin and 16 for acSearchDataLin.
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[10]
            , (android.widget.LinearLayout) bindings[16]
            , (android.widget.LinearLayout) bindings[14]
            , (androidx.recyclerview.widget.RecyclerView) bindings[15]
            , (android.widget.LinearLayout) bindings[8]
            , (com.mingle.widget.LoadingView) bindings[9]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.EditText) bindings[5]
            , (android.widget.FrameLayout) bindings[4]
            , (androidx.recyclerview.widget.RecyclerView) bindings[11]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.TextView) bindings[2]
            , (android.widget.RelativeLayout) bindings[1]
            , (android.widget.LinearLayout) bindings[7]
            , (com.scwang.smart.refresh.layout.SmartRefreshLayout) bindings[17]
            , (androidx.recyclerview.widget.RecyclerView) bindings[18]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[13]
            );
        // The root has no entry in the id table; it occupies slot 0 because it is the top of the
        // walked tree.
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clears the tag the layout placed on the root, after which setRootTag ties the root to
        // this binding.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Starts a first binding pass; with nothing to bind, that pass only resets the flag.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1 is the only bit this binding uses, and any nonzero value means a rebind is
                // pending.
                mDirtyFlags = 0x1L;
        }
        // Called after leaving the lock, so scheduling does not hold the monitor.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Every variable id is reported as set and nothing is stored, since no variables are
        // handled here.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Only resets the flag; there are no view properties to update.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
