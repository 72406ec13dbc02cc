/*
 * Concrete binding for the "mine" page layout. It maps 22 view slots, hands 21 of them to the
 * superclass and schedules a first bind. Sixteen views have a click handler; slots 1 to 16 hold
 * exactly these views. setFragment sets dirty bit 0x1 and requests a rebind. executeBindings then
 * gives all sixteen views one shared listener that calls MineFragment.onViewClicked with the
 * clicked view, or removes the listener when the fragment is null. The methods touch mDirtyFlags
 * only inside synchronized (this).
 */
package com.vallanex.vqc.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.vallanex.vqc.BR;
import com.vallanex.vqc.R;
import com.vallanex.vqc.mvp.fragment.MineFragment;

public class FragmentMineBindingImpl extends FragmentMineBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        // Only the five views without click bindings are found by id, in slots 17 to 21; slot 0 is
        // the root and slots 1 to 16 are located through their tags.
        sViewsWithIds = new android.util.SparseIntArray();
            sViewsWithIds.put(R.id.layoutLogin, 17);
            sViewsWithIds.put(R.id.userInfoLayout, 18);
            sViewsWithIds.put(R.id.tvCollect, 19);
            sViewsWithIds.put(R.id.tv_fl, 20);
            sViewsWithIds.put(R.id.tv_share, 21);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    // variables
    @Nullable
    private OnClickListenerImpl mFragmentOnViewClickedAndroidViewViewOnClickListener;

    public FragmentMineBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 22 slots: the root, 16 tagged views and 5 id-only views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 22, sIncludes, sViewsWithIds));
    }

    private FragmentMineBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow FragmentMineBinding's parameter order, not slot order. For example,
        // fgLanLin comes first but is taken from slot 12, and userInfoLayout comes last from slot
        // 18.
        super(bindingComponent, root, 0
                , (android.widget.LinearLayout) bindings[12]
                , (android.widget.LinearLayout) bindings[15]
                , (android.widget.ImageView) bindings[1]
                , (android.widget.ImageView) bindings[2]
                , (android.widget.LinearLayout) bindings[17]
                , (android.widget.LinearLayout) bindings[5]
                , (com.qmuiteam.qmui.layout.QMUIFrameLayout) bindings[4]
                , (android.widget.TextView) bindings[3]
                , (android.widget.TextView) bindings[19]
                , (android.widget.LinearLayout) bindings[7]
                , (android.widget.LinearLayout) bindings[11]
                , (android.widget.TextView) bindings[20]
                , (android.widget.TextView) bindings[13]
                , (android.widget.LinearLayout) bindings[9]
                , (android.widget.LinearLayout) bindings[10]
                , (android.widget.TextView) bindings[6]
                , (android.widget.LinearLayout) bindings[14]
                , (android.widget.TextView) bindings[21]
                , (android.widget.TextView) bindings[16]
                , (android.widget.LinearLayout) bindings[8]
                , (com.qmuiteam.qmui.layout.QMUIFrameLayout) bindings[18]
        );
        // Clears the marker tags on the root and the 16 clickable views once mapping is done, so
        // those tags do not stay on the views.
        this.fgLanLin.setTag(null);
        this.fgswLin.setTag(null);
        this.ivHeadImage.setTag(null);
        this.ivVip.setTag(null);
        this.layoutPromote.setTag(null);
        this.layoutVip.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.nickname.setTag(null);
        this.tvDown.setTag(null);
        this.tvFeedback.setTag(null);
        this.tvLang.setTag(null);
        this.tvPrivacy.setTag(null);
        this.tvPrivacy1.setTag(null);
        this.tvPromote.setTag(null);
        this.tvSet.setTag(null);
        this.tvSw.setTag(null);
        this.tvUserInfo.setTag(null);
        // Stores this binding on the root so it can later be retrieved from that view.
        setRootTag(root);
        // Requests the first bind, which attaches (or clears) the click listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x2 means "rebind everything", and any value within the 0x3 mask makes
            // executeBindings update the listeners.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Stays true from construction or from any setter call until executeBindings zeroes
            // the word.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Accepts only BR.fragment; other ids return false. A value that is not a MineFragment
        // throws ClassCastException.
        if (BR.fragment == variableId) {
            setFragment((MineFragment) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setFragment(@Nullable MineFragment Fragment) {
        this.mFragment = Fragment;
        synchronized (this) {
            // OR-ing preserves a pending 0x2. For example, setFragment right after construction
            // leaves 0x3, which still yields one bind pass.
            mDirtyFlags |= 0x1L;
        }
        // Notifies callbacks registered on this binding that the fragment property changed, before
        // the rebind is requested.
        notifyPropertyChanged(BR.fragment);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Taking a snapshot and zeroing under the lock means a setFragment during the bind
            // sets a new bit and causes another pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        MineFragment fragment = mFragment;
        android.view.View.OnClickListener fragmentOnViewClickedAndroidViewViewOnClickListener = null;
        // Either a new fragment (0x1) or a full invalidate (0x2) passes this mask.
        if ((dirtyFlags & 0x3L) != 0) {

            // The listener object is created once and reused; setValue points it at the current
            // fragment. With a null fragment the local value stays null.
            if (fragment != null) {
                // read fragment::onViewClicked
                fragmentOnViewClickedAndroidViewViewOnClickListener = ((mFragmentOnViewClickedAndroidViewViewOnClickListener == null) ? (mFragmentOnViewClickedAndroidViewViewOnClickListener = new OnClickListenerImpl()) : mFragmentOnViewClickedAndroidViewViewOnClickListener).setValue(fragment);
            }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // All 16 views receive the same listener instance. When the fragment is null each one
            // gets null, which removes any listener from an earlier bind.
            this.fgLanLin.setOnClickListener(fragmentOnViewClickedAndroidViewViewOnClickListener);
            this.fgswLin.setOnClickListener(fragmentOnViewClickedAndroidViewViewOnClickListener);
            this.ivHeadImage.setOnClickListener(fragmentOnViewClickedAndroidViewViewOnClickListener);
            this.ivVip.setOnClickListener(fragmentOnViewClickedAndroidViewViewOnClickListener);
            this.layoutPromote.setOnClickListener(fragmentOnViewClickedAndroidViewViewOnClickListener);
            this.layoutVip.setOnClickListener(fragmentOnViewClickedAndroidViewViewOnClickListener);
            this.nickname.setOnClickListener(fragmentOnViewClickedAndroidViewViewOnClickListener);
            this.tvDown.setOnClickListener(fragmentOnViewClickedAndroidViewViewOnClickListener);
            this.tvFeedback.setOnClickListener(fragmentOnViewClickedAndroidViewViewOnClickListener);
            this.tvLang.setOnClickListener(fragmentOnViewClickedAndroidViewViewOnClickListener);
            this.tvPrivacy.setOnClickListener(fragmentOnViewClickedAndroidViewViewOnClickListener);
            this.tvPrivacy1.setOnClickListener(fragmentOnViewClickedAndroidViewViewOnClickListener);
            this.tvPromote.setOnClickListener(fragmentOnViewClickedAndroidViewViewOnClickListener);
            this.tvSet.setOnClickListener(fragmentOnViewClickedAndroidViewViewOnClickListener);
            this.tvSw.setOnClickListener(fragmentOnViewClickedAndroidViewViewOnClickListener);
            this.tvUserInfo.setOnClickListener(fragmentOnViewClickedAndroidViewViewOnClickListener);
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): fragment
        flag 1 (0x2L): null
    flag mapping end*/

    public static class OnClickListenerImpl implements android.view.View.OnClickListener {
        /**
         * The fragment that clicks go to, replaced on every bind.
         */
        private MineFragment value;

        public OnClickListenerImpl setValue(MineFragment value) {
            this.value = value;
            // Null for a null fragment, so no listener is installed that would have nothing to
            // call.
            return value == null ? null : this;
        }

        @Override
        public void onClick(android.view.View view) {
            // The clicked view is passed through so one handler can branch on which of the 16
            // views was tapped.
            this.value.onViewClicked(view);
        }
    }
}
