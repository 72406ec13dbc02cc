/*
 * Concrete binding for the info-page layout. The constructor maps 12 view slots, hands 11 of them
 * to the superclass and clears the root's tag. No view state here depends on the fragment:
 * executeBindings only zeroes the dirty word, and setFragment stores the fragment without marking
 * anything dirty or requesting a rebind. Because invalidateAll sets a flag, hasPendingBindings
 * reports true until the first executeBindings runs.
 */
package com.vallanex.vqc.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.vallanex.vqc.BR;
import com.vallanex.vqc.R;
import com.vallanex.vqc.mvp.fragment.InfoFragment;

public class FragmentInfoBindingImpl extends FragmentInfoBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        // Slots 1 to 11 are filled by resource id; slot 0 is the root and is not listed.
        sViewsWithIds = new android.util.SparseIntArray();
            sViewsWithIds.put(R.id.layoutLogin, 1);
            sViewsWithIds.put(R.id.iv_head_image, 2);
            sViewsWithIds.put(R.id.layoutVip, 3);
            sViewsWithIds.put(R.id.tvLike, 4);
            sViewsWithIds.put(R.id.vipLinear, 5);
            sViewsWithIds.put(R.id.ivVip, 6);
            sViewsWithIds.put(R.id.tvVipInfo, 7);
            sViewsWithIds.put(R.id.tvLogOut, 8);
            sViewsWithIds.put(R.id.tvVersion, 9);
            sViewsWithIds.put(R.id.tvSign, 10);
            sViewsWithIds.put(R.id.serverDeal, 11);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public FragmentInfoBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 12 covers the root in slot 0 plus the 11 slots named in sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }

    private FragmentInfoBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each view comes from the slot assigned above; for example, ivHeadImage comes from slot 2
        // because iv_head_image maps to 2. The order must match FragmentInfoBinding's constructor.
        super(bindingComponent, root, 0
                , (android.widget.ImageView) bindings[2]
                , (android.widget.ImageView) bindings[6]
                , (android.widget.LinearLayout) bindings[1]
                , (android.widget.LinearLayout) bindings[3]
                , (android.widget.TextView) bindings[11]
                , (android.widget.TextView) bindings[4]
                , (android.widget.TextView) bindings[8]
                , (android.widget.TextView) bindings[10]
                , (android.widget.TextView) bindings[9]
                , (android.widget.TextView) bindings[7]
                , (android.widget.LinearLayout) bindings[5]
        );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Sets the dirty word to 0x2 and requests a rebind, so hasPendingBindings returns true
        // until executeBindings runs.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Overwrites any earlier bits; only the value being non-zero matters here.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Only BR.fragment is accepted; other ids return false. A value that is not an
        // InfoFragment throws ClassCastException.
        if (BR.fragment == variableId) {
            setFragment((InfoFragment) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setFragment(@Nullable InfoFragment Fragment) {
        // Only stores the reference for getFragment. No dirty bit is set and no rebind is
        // requested, since no view here reads it.
        this.mFragment = Fragment;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Always false, consistent with the 0 passed as localFieldCount.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Zeroing the word is the whole bind step; afterwards hasPendingBindings reports
            // false.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): fragment
        flag 1 (0x2L): null
    flag mapping end*/
}
