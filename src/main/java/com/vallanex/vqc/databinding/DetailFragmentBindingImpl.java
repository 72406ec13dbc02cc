/*
 * Builds the detail_fragment binding. mapBindings fills twelve slots from the root and an
 * eleven-entry id table, and the private constructor casts slots 1 to 11 to their view types for
 * the parent constructor. The parent's parameter order differs from the slot order, so the
 * arguments are listed by parameter, starting with the Button in slot 11. The fragment variable is
 * kept in mFragment without triggering work. A dirty word, set to 2 by invalidateAll and cleared
 * by executeBindings, is the only rebind state.
 */
package com.vallanex.vqc.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vallanex.vqc.BR;
import com.vallanex.vqc.R;

/**
 * Binding for detail_fragment: its views are found by id (slot 0 is the root); the "fragment" variable is only stored.
 */
public class DetailFragmentBindingImpl extends DetailFragmentBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Slot 0 stays with the root, so ids are numbered 1 to 11.
        sViewsWithIds.put(R.id.title_left_iv, 1);
        sViewsWithIds.put(R.id.title_name_tv, 2);
        sViewsWithIds.put(R.id.player1, 3);
        sViewsWithIds.put(R.id.playWb, 4);
        sViewsWithIds.put(R.id.fgDetailLoadView, 5);
        sViewsWithIds.put(R.id.collectLin, 6);
        sViewsWithIds.put(R.id.collectIv, 7);
        sViewsWithIds.put(R.id.collectTv, 8);
        sViewsWithIds.put(R.id.reportTv, 9);
        sViewsWithIds.put(R.id.tv_fl, 10);
        sViewsWithIds.put(R.id.btnDown, 11);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public DetailFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Twelve slots: the root plus eleven ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private DetailFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each cast must match the view type in the layout. For example, slot 4 (playWb) is taken
        // as com.tencent.smtt.sdk.WebView and slot 3 (player1) as an ExoPlayer PlayerView; a
        // mismatch throws ClassCastException here.
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[11]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.TextView) bindings[8]
            , (com.mingle.widget.LoadingView) bindings[5]
            , (com.tencent.smtt.sdk.WebView) bindings[4]
            , (com.google.android.exoplayer2.ui.PlayerView) bindings[3]
            , (android.widget.TextView) bindings[9]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[10]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Leaves a pending rebind, which executeBindings clears.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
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
        // Only BR.fragment is accepted; its value is cast to DetailFragment.
        if (BR.fragment == variableId) {
            setFragment((com.vallanex.vqc.mvp.fragment.DetailFragment) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setFragment(@Nullable com.vallanex.vqc.mvp.fragment.DetailFragment Fragment) {
        // The value is stored without setting a dirty bit, so nothing is rebound.
        this.mFragment = Fragment;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clearing the word completes the rebind; no view is written.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
