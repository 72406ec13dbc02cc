/*
 * Binds the home-page layout to a HomeFragment. The constructor collects the layout's views into a
 * slot array, passes them to the superclass fields and schedules a first bind. deleteIV is the
 * only view whose state depends on the fragment. setFragment marks bit 0x1 dirty and requests a
 * rebind; executeBindings later reads and clears the dirty word, then installs or removes a
 * listener on deleteIV that forwards clicks to the fragment's onViewClicked. The methods read or
 * write mDirtyFlags only inside synchronized (this) blocks.
 */
package com.vallanex.vqc.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.vallanex.vqc.BR;
import com.vallanex.vqc.R;
import com.vallanex.vqc.mvp.fragment.HomeFragment;
import com.qmuiteam.qmui.layout.QMUIFrameLayout;
import com.youth.banner.Banner;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class FragmentHomePageBindingImpl extends FragmentHomePageBinding {

    /**
     * Null because the layout brings in no included layouts for mapBindings to resolve.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        // Maps each view resource id to its slot in the bindings array. Slots 2 to 29 are filled
        // by id; slot 0 (the root) and slot 1 (deleteIV) are not listed here and get their tags
        // cleared in the constructor instead.
        sViewsWithIds = new android.util.SparseIntArray();
            sViewsWithIds.put(R.id.appbar, 2);
            sViewsWithIds.put(R.id.collapsing_toolbar, 3);
            sViewsWithIds.put(R.id.fg_index_app_lin, 4);
            sViewsWithIds.put(R.id.fg_index_app_iv0, 5);
            sViewsWithIds.put(R.id.line_search, 6);
            sViewsWithIds.put(R.id.goSearch, 7);
            sViewsWithIds.put(R.id.iv_search, 8);
            sViewsWithIds.put(R.id.edit_search, 9);
            sViewsWithIds.put(R.id.ivBanner, 10);
            sViewsWithIds.put(R.id.main_banner, 11);
            sViewsWithIds.put(R.id.card_upload, 12);
            sViewsWithIds.put(R.id.fg_home_top0, 13);
            sViewsWithIds.put(R.id.plan0, 14);
            sViewsWithIds.put(R.id.layoutLocalMov0, 15);
            sViewsWithIds.put(R.id.plan3, 16);
            sViewsWithIds.put(R.id.layoutLocalMov3, 17);
            sViewsWithIds.put(R.id.plan2, 18);
            sViewsWithIds.put(R.id.layoutLocalMov2, 19);
            sViewsWithIds.put(R.id.plan1, 20);
            sViewsWithIds.put(R.id.layoutLocalMov1, 21);
            sViewsWithIds.put(R.id.toolbar, 22);
            sViewsWithIds.put(R.id.iv_back, 23);
            sViewsWithIds.put(R.id.tv_title, 24);
            sViewsWithIds.put(R.id.homeBotLin, 25);
            sViewsWithIds.put(R.id.magicIndicator, 26);
            sViewsWithIds.put(R.id.tv_test, 27);
            sViewsWithIds.put(R.id.rvTaskList, 28);
            sViewsWithIds.put(R.id.emptyView, 29);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    // variables
    @Nullable
    private OnClickListenerImpl mFragmentOnViewClickedAndroidViewViewOnClickListener;

    public FragmentHomePageBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks root's view tree and returns a 30-element array. The count must exceed
        // the highest slot used (29), or that view would have no place in the array.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 30, sIncludes, sViewsWithIds));
    }

    private FragmentHomePageBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each cast picks the slot given in sViewsWithIds, for example appbar from slot 2 and
        // emptyView from slot 29. The argument order has to match the superclass constructor's
        // parameters. localFieldCount is 0 because no observable fields are tracked, which matches
        // onFieldChange always returning false.
        super(bindingComponent, root, 0
                , (AppBarLayout) bindings[2]
                , (LinearLayout) bindings[12]
                , (CollapsingToolbarLayout) bindings[3]
                , (ImageView) bindings[1]
                , (TextView) bindings[9]
                , (NestedScrollView) bindings[29]
                , (LinearLayout) bindings[13]
                , (ImageView) bindings[5]
                , (LinearLayout) bindings[4]
                , (LinearLayout) bindings[7]
                , (LinearLayout) bindings[25]
                , (ImageView) bindings[23]
                , (ImageView) bindings[10]
                , (ImageView) bindings[8]
                , (LinearLayout) bindings[15]
                , (LinearLayout) bindings[21]
                , (LinearLayout) bindings[19]
                , (LinearLayout) bindings[17]
                , (RelativeLayout) bindings[6]
                , (MagicIndicator) bindings[26]
                , (Banner) bindings[11]
                , (QMUIFrameLayout) bindings[14]
                , (QMUIFrameLayout) bindings[20]
                , (QMUIFrameLayout) bindings[18]
                , (QMUIFrameLayout) bindings[16]
                , (RecyclerView) bindings[28]
                , (Toolbar) bindings[22]
                , (TextView) bindings[27]
                , (TextView) bindings[24]
        );
        // Clears the marker tag that mapBindings used to find this view, so the tag does not stay
        // set on the view.
        this.deleteIV.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Stores this binding on the root view so a later lookup of the binding from that view
        // returns this instance.
        setRootTag(root);
        // Replaces the all-ones initial flag word with 0x2 and requests a rebind, so the first
        // executeBindings runs its update even before setFragment is called.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 0x2 stands for "rebind everything". Assigning instead of OR-ing drops earlier
            // bits, but 0x2 alone already passes executeBindings' 0x3 mask.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Stays true from construction until executeBindings zeroes the word.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Only BR.fragment is recognized; any other id returns false and changes nothing. A value
        // that is not a HomeFragment throws ClassCastException at the cast.
        if (BR.fragment == variableId) {
            setFragment((HomeFragment) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setFragment(@Nullable HomeFragment Fragment) {
        this.mFragment = Fragment;
        synchronized (this) {
            // OR-ing keeps a pending 0x2 bit. For example, calling setFragment right after
            // construction leaves 0x3, which still yields a single rebind.
            mDirtyFlags |= 0x1L;
        }
        // Lets callbacks registered on this binding know that the fragment property changed.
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
            // Copying and zeroing under the lock means a setFragment that arrives during the bind
            // sets a fresh bit and causes another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        HomeFragment fragment = mFragment;
        android.view.View.OnClickListener fragmentOnViewClickedAndroidViewViewOnClickListener = null;
        // The 0x3 mask matches either a fragment change (0x1) or a full invalidate (0x2).
        if ((dirtyFlags & 0x3L) != 0) {

            // A single OnClickListenerImpl is created lazily and reused on later binds, with
            // setValue swapping in the current fragment. When the fragment is null the local
            // listener stays null.
            if (fragment != null) {
                // read fragment::onViewClicked
                fragmentOnViewClickedAndroidViewViewOnClickListener = ((mFragmentOnViewClickedAndroidViewViewOnClickListener == null) ? (mFragmentOnViewClickedAndroidViewViewOnClickListener = new OnClickListenerImpl()) : mFragmentOnViewClickedAndroidViewViewOnClickListener).setValue(fragment);
            }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // When the fragment is null this passes null, which removes any listener installed by
            // an earlier bind.
            this.deleteIV.setOnClickListener(fragmentOnViewClickedAndroidViewViewOnClickListener);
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
         * The fragment that clicks are forwarded to, replaced on each bind.
         */
        private HomeFragment value;

        public OnClickListenerImpl setValue(HomeFragment value) {
            this.value = value;
            // Returns null for a null fragment, so the caller installs no listener at all instead
            // of one with nothing to call.
            return value == null ? null : this;
        }

        @Override
        public void onClick(android.view.View view) {
            // Passes the clicked view through, so a single handler in the fragment can tell which
            // view was tapped.
            this.value.onViewClicked(view);
        }
    }
}
