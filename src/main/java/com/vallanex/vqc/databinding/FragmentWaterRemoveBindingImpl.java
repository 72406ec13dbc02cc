/*
 * Builds the concrete binding for fragment_water_remove. Nine ids map to slots 1 to 9, mapBindings
 * fills a ten-slot array from the inflated tree, and the constructor passes those views to the
 * parent's fields while keeping the root LinearLayout. No variables or observed fields exist, so
 * executeBindings only clears the dirty flag that invalidateAll set. hasPendingBindings reports
 * whether that flag is still up.
 */
package com.vallanex.vqc.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vallanex.vqc.R;

/**
 * Binding for fragment_water_remove: its views are found by id (slot 0 is the root); it has no variables.
 */
public class FragmentWaterRemoveBindingImpl extends FragmentWaterRemoveBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // R.id.title_left_iv fills slot 1, which the constructor passes on as titleLeftIv.
        sViewsWithIds.put(R.id.title_left_iv, 1);
        sViewsWithIds.put(R.id.btnRemove, 2);
        sViewsWithIds.put(R.id.player, 3);
        sViewsWithIds.put(R.id.cropImageView, 4);
        sViewsWithIds.put(R.id.box, 5);
        sViewsWithIds.put(R.id.btnPlay, 6);
        sViewsWithIds.put(R.id.tvStart, 7);
        sViewsWithIds.put(R.id.sbRange, 8);
        sViewsWithIds.put(R.id.tvEnd, 9);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public FragmentWaterRemoveBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Ten entries because the highest slot is 9 and slot 0 holds the root.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private FragmentWaterRemoveBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Views are reordered from slot order to parameter order, with box from slot 5 first and
        // tvStart from slot 7 last. A wrong index here would fail the cast or hand the wrong view
        // to a field.
        super(bindingComponent, root, 0
            , (com.vallanex.vqc.view.CropVideoView) bindings[5]
            , (android.widget.ImageButton) bindings[6]
            , (android.widget.Button) bindings[2]
            , (com.isseiaoki.simplecropview.CropImageView) bindings[4]
            , (xyz.doikki.videoplayer.player.VideoView) bindings[3]
            , (com.jaygoo.widget.RangeSeekBar) bindings[8]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[7]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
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
            return variableSet;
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
