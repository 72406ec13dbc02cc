/*
 * Implements the activity_same_style_generate binding. The public constructor has mapBindings walk
 * the view tree once, putting the root in slot 0 and each view listed in sViewsWithIds at its slot
 * of a 25-entry array. The private constructor casts those slots into the parent's constructor
 * parameters, tags the root and calls invalidateAll. The one variable, activity, is accepted by
 * setVariable and only stored by setActivity, and executeBindings binds no view.
 */
package com.vallanex.vqc.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vallanex.vqc.BR;
import com.vallanex.vqc.R;

/**
 * Binding for activity_same_style_generate: its views are found by id (slot 0 is the root); the "activity" variable is only stored.
 */
public class ActivitySameStyleGenerateBindingImpl extends ActivitySameStyleGenerateBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Slots 1 to 24 are each used once. Every slot here must match a cast index in the private
        // constructor, or the wrong view, or null, reaches the parent.
        sViewsWithIds.put(R.id.title_left_iv, 1);
        sViewsWithIds.put(R.id.title_name_tv, 2);
        sViewsWithIds.put(R.id.tabDedup, 3);
        sViewsWithIds.put(R.id.tabSameStyle, 4);
        sViewsWithIds.put(R.id.titleRightText, 5);
        sViewsWithIds.put(R.id.videoPicker, 6);
        sViewsWithIds.put(R.id.emptyVideoView, 7);
        sViewsWithIds.put(R.id.ivVideoThumb, 8);
        sViewsWithIds.put(R.id.tvChangeVideo, 9);
        sViewsWithIds.put(R.id.tvParamsLabel, 10);
        sViewsWithIds.put(R.id.optionResolution720, 11);
        sViewsWithIds.put(R.id.optionResolution1080, 12);
        sViewsWithIds.put(R.id.optionDiffExact, 13);
        sViewsWithIds.put(R.id.optionDiffSmall, 14);
        sViewsWithIds.put(R.id.optionDiffLarge, 15);
        sViewsWithIds.put(R.id.optionRatio169, 16);
        sViewsWithIds.put(R.id.optionRatio916, 17);
        sViewsWithIds.put(R.id.optionRatio11, 18);
        sViewsWithIds.put(R.id.optionRatio43, 19);
        sViewsWithIds.put(R.id.optionRatio34, 20);
        sViewsWithIds.put(R.id.tvDurationValue, 21);
        sViewsWithIds.put(R.id.seekDuration, 22);
        sViewsWithIds.put(R.id.btnStart, 23);
        sViewsWithIds.put(R.id.tvStartText, 24);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public ActivitySameStyleGenerateBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 25 is one more than the highest slot, 24, which leaves room for the root at 0 and every
        // listed id.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 25, sIncludes, sViewsWithIds));
    }
    private ActivitySameStyleGenerateBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts follow the parent's alphabetical parameter order, so the slot numbers jump:
        // btnStart comes from slot 23, emptyVideoView from 7, and videoPicker, last, from 6. A
        // view of another type at a slot throws ClassCastException here.
        super(bindingComponent, root, 0
            , (android.widget.FrameLayout) bindings[23]
            , (android.widget.LinearLayout) bindings[7]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[18]
            , (android.widget.TextView) bindings[16]
            , (android.widget.TextView) bindings[20]
            , (android.widget.TextView) bindings[19]
            , (android.widget.TextView) bindings[17]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[11]
            , (android.widget.SeekBar) bindings[22]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[21]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[24]
            , (android.widget.FrameLayout) bindings[6]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 marks the whole binding dirty. setActivity sets no flag, so storing a new
                // activity schedules no rebind.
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
        // Only BR.activity is accepted, and its value is cast to SameStyleGenerateActivity, so
        // another type throws ClassCastException. Any other id returns false and changes nothing.
        if (BR.activity == variableId) {
            setActivity((com.vallanex.vqc.mvp.act.SameStyleGenerateActivity) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setActivity(@Nullable com.vallanex.vqc.mvp.act.SameStyleGenerateActivity Activity) {
        // Stored in the parent's mActivity field, which getActivity reads back.
        this.mActivity = Activity;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // The layout reads no variable, so executing only clears the dirty state, after which
            // hasPendingBindings returns false.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
