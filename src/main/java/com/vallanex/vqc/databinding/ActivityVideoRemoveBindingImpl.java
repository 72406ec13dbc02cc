/*
 * Builds the activity_video_remove binding. mapBindings fills five slots, the constructor casts
 * slots 1 to 4 into the parent's fields in parameter order, and the root is then tagged with this
 * binding. The fragment variable arrives through setVariable or setFragment and is only stored. A
 * dirty word, set to 2 by invalidateAll and reset to 0 by executeBindings, is all the rebind
 * state.
 */
package com.vallanex.vqc.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vallanex.vqc.BR;
import com.vallanex.vqc.R;

/**
 * Binding for activity_video_remove: its views are found by id (slot 0 is the root); the "fragment" variable is only stored.
 */
public class ActivityVideoRemoveBindingImpl extends ActivityVideoRemoveBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // The title views sit in slots 1 and 2, and the two rows in slots 3 and 4.
        sViewsWithIds.put(R.id.title_left_iv, 1);
        sViewsWithIds.put(R.id.title_name_tv, 2);
        sViewsWithIds.put(R.id.qsyLin1, 3);
        sViewsWithIds.put(R.id.qsyLin2, 4);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public ActivityVideoRemoveBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private ActivityVideoRemoveBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots 3 and 4 go first because qsyLin1 and qsyLin2 lead the parent's parameters;
        // exchanging those slot numbers here would swap the rows.
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[2]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Ends construction with the word at 2, so hasPendingBindings is true at once.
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
        // Any id other than BR.fragment returns false and changes nothing.
        if (BR.fragment == variableId) {
            setFragment((com.vallanex.vqc.mvp.act.RemoveVideoAct) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setFragment(@Nullable com.vallanex.vqc.mvp.act.RemoveVideoAct Fragment) {
        // No dirty bit is set and no rebind is requested.
        this.mFragment = Fragment;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // No expression reads mFragment, so clearing the word is all that happens.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
