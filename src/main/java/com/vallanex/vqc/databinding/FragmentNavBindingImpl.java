/*
 * Finds the fragment_nav views by id, passes them to FragmentNavBinding, and accepts one variable,
 * the NavFragment under BR.fragment. Storing that fragment changes no view: setFragment only
 * assigns mFragment. executeBindings just clears the dirty-flag word that invalidateAll sets and
 * hasPendingBindings reads, all under the object's lock.
 */
package com.vallanex.vqc.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vallanex.vqc.BR;
import com.vallanex.vqc.R;

/**
 * Binding for fragment_nav: its views are found by id (slot 0 is the root); the "fragment" variable is only stored.
 */
public class FragmentNavBindingImpl extends FragmentNavBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Eleven ids take slots 1 to 11 and the root takes slot 0, hence the array of 12 requested
        // below. R.id.line_search and R.id.edit_search feed the lineSearch and editSearch fields
        // through slots 3 and 4.
        sViewsWithIds.put(R.id.toolbar, 1);
        sViewsWithIds.put(R.id.ivFiles, 2);
        sViewsWithIds.put(R.id.line_search, 3);
        sViewsWithIds.put(R.id.edit_search, 4);
        sViewsWithIds.put(R.id.deleteIV, 5);
        sViewsWithIds.put(R.id.cardWatermark, 6);
        sViewsWithIds.put(R.id.cardBatch, 7);
        sViewsWithIds.put(R.id.cardBookmark, 8);
        sViewsWithIds.put(R.id.cardHistory, 9);
        sViewsWithIds.put(R.id.ticketList, 10);
        sViewsWithIds.put(R.id.llEmpty, 11);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public FragmentNavBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private FragmentNavBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are read in the parent's parameter order, not slot order: cardBatch is slot 7,
        // cardWatermark slot 6, toolbar slot 1. Zero local fields means no observable is
        // registered.
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[7]
            , (android.widget.LinearLayout) bindings[8]
            , (android.widget.LinearLayout) bindings[9]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.EditText) bindings[4]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.RelativeLayout) bindings[3]
            , (android.widget.LinearLayout) bindings[11]
            , (androidx.recyclerview.widget.RecyclerView) bindings[10]
            , (androidx.appcompat.widget.Toolbar) bindings[1]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Stores this binding on the root view so the library can find it from that view.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces the all-ones initial value with 0x2; any nonzero value keeps
                // hasPendingBindings true until executeBindings runs.
                mDirtyFlags = 0x2L;
        }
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
        boolean variableSet = true;
        // Other ids return false so a caller learns the variable was not taken. Under BR.fragment,
        // a value that is not a NavFragment throws ClassCastException at the cast, while null
        // passes and clears the field.
        if (BR.fragment == variableId) {
            setFragment((com.vallanex.vqc.mvp.fragment.NavFragment) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setFragment(@Nullable com.vallanex.vqc.mvp.fragment.NavFragment Fragment) {
        // No dirty bit, notify or rebind follows, so changing the fragment never triggers a bind
        // pass.
        this.mFragment = Fragment;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
