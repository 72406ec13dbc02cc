/*
 * Finds the fragment_online views by id, passes them to FragmentOnlineBinding, and accepts one
 * variable, the OnlineFragment under BR.fragment. The fragment is only stored. executeBindings
 * touches no view and only clears the dirty-flag word that invalidateAll sets and
 * hasPendingBindings reads, under the object's lock.
 */
package com.vallanex.vqc.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vallanex.vqc.BR;
import com.vallanex.vqc.R;

/**
 * Binding for fragment_online: its views are found by id (slot 0 is the root); the "fragment" variable is only stored.
 */
public class FragmentOnlineBindingImpl extends FragmentOnlineBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Slots 1 to 4 plus root slot 0 give the array of 5 requested below.
        sViewsWithIds.put(R.id.problemEt, 1);
        sViewsWithIds.put(R.id.btnClear, 2);
        sViewsWithIds.put(R.id.btnStart, 3);
        sViewsWithIds.put(R.id.fgPtLin, 4);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public FragmentOnlineBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private FragmentOnlineBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Read in the parent's parameter order: btnClear is slot 2, btnStart slot 3, fgPtLin slot
        // 4 and problemEt slot 1. Zero local fields means no observable is registered.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[2]
            , (android.widget.Button) bindings[3]
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.EditText) bindings[1]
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
        // Any other id returns false. A non-null value that is not an OnlineFragment throws
        // ClassCastException at the cast; null is accepted and clears the field.
        if (BR.fragment == variableId) {
            setFragment((com.vallanex.vqc.mvp.fragment.OnlineFragment) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setFragment(@Nullable com.vallanex.vqc.mvp.fragment.OnlineFragment Fragment) {
        // No dirty bit, notify or rebind follows, so a new fragment never triggers a bind pass.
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
