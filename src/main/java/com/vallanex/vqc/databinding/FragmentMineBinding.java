/*
 * Declares the view references and the fragment variable for the "mine" page layout, along with
 * the static factories that create or attach its binding. inflate builds a new view tree from
 * R.layout.fragment_mine, and bind attaches to a view already inflated from it. The overloads
 * without a component argument pass DataBindingUtil's default component. A concrete subclass
 * supplies the 21 views through the protected constructor and implements setFragment.
 */
package com.vallanex.vqc.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.vallanex.vqc.R;
import com.vallanex.vqc.mvp.fragment.MineFragment;

/**
 * Every view field is public and final, assigned once in the constructor.
 */
public abstract class FragmentMineBinding extends ViewDataBinding {
    // variables
    @Bindable
    protected MineFragment mFragment;

    // Static methods for DataBinding
    @NonNull
    @Deprecated
    public static FragmentMineBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // Inflates fragment_mine and returns its binding. When attachToRoot is true the tree is
        // added to root; otherwise root only supplies layout parameters.
        return ViewDataBinding.<FragmentMineBinding>inflateInternal(inflater, R.layout.fragment_mine, root, attachToRoot, component);
    }

    @NonNull
    @Deprecated
    public static FragmentMineBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // With no parent, the returned tree is detached, and the caller adds getRoot() to a
        // hierarchy itself.
        return ViewDataBinding.<FragmentMineBinding>inflateInternal(inflater, R.layout.fragment_mine, null, false, component);
    }

    @NonNull
    public static FragmentMineBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Fills in the default component and delegates to the deprecated four-argument form.
        return FragmentMineBinding.inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentMineBinding inflate(@NonNull LayoutInflater inflater) {
        // Fills in the default component and delegates to the two-argument form.
        return FragmentMineBinding.inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FragmentMineBinding bind(@NonNull View view, @Nullable Object component) {
        // Returns the binding for a view inflated from fragment_mine; the cast assumes the layout
        // id resolves to this binding type.
        return (FragmentMineBinding) ViewDataBinding.bind(component, view, R.layout.fragment_mine);
    }

    @NonNull
    public static FragmentMineBinding bind(@NonNull View view) {
        // Default-component variant of bind.
        return FragmentMineBinding.bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    // views
    @NonNull
    public final android.widget.LinearLayout fgLanLin;
    @NonNull
    public final android.widget.LinearLayout fgswLin;
    @NonNull
    public final android.widget.ImageView ivHeadImage;
    @NonNull
    public final android.widget.ImageView ivVip;
    @NonNull
    public final android.widget.LinearLayout layoutLogin;
    @NonNull
    public final android.widget.LinearLayout layoutPromote;
    /**
     * layoutVip and userInfoLayout are declared as QMUIFrameLayout, so code using them gets that
     * class's API rather than a plain FrameLayout's.
     */
    @NonNull
    public final com.qmuiteam.qmui.layout.QMUIFrameLayout layoutVip;
    @NonNull
    public final android.widget.TextView nickname;
    @NonNull
    public final android.widget.TextView tvCollect;
    /**
     * tvDown, tvFeedback, tvPrivacy, tvPrivacy1, tvSet and tvUserInfo are declared as
     * LinearLayout, not TextView, so text setters cannot be called on them directly.
     */
    @NonNull
    public final android.widget.LinearLayout tvDown;
    @NonNull
    public final android.widget.LinearLayout tvFeedback;
    @NonNull
    public final android.widget.TextView tvFl;
    @NonNull
    public final android.widget.TextView tvLang;
    @NonNull
    public final android.widget.LinearLayout tvPrivacy;
    @NonNull
    public final android.widget.LinearLayout tvPrivacy1;
    @NonNull
    public final android.widget.TextView tvPromote;
    @NonNull
    public final android.widget.LinearLayout tvSet;
    @NonNull
    public final android.widget.TextView tvShare;
    @NonNull
    public final android.widget.TextView tvSw;
    @NonNull
    public final android.widget.LinearLayout tvUserInfo;
    @NonNull
    public final com.qmuiteam.qmui.layout.QMUIFrameLayout userInfoLayout;

    /**
     * The 21 view parameters must arrive in this exact order. Several share a type, so a swapped
     * argument would still compile but would bind the wrong view to a field.
     */
    protected FragmentMineBinding(@Nullable Object bindingComponent, @NonNull View root, int localFieldCount
            , @NonNull android.widget.LinearLayout fgLanLin, @NonNull android.widget.LinearLayout fgswLin, @NonNull android.widget.ImageView ivHeadImage, @NonNull android.widget.ImageView ivVip, @NonNull android.widget.LinearLayout layoutLogin, @NonNull android.widget.LinearLayout layoutPromote, @NonNull com.qmuiteam.qmui.layout.QMUIFrameLayout layoutVip
            , @NonNull android.widget.TextView nickname, @NonNull android.widget.TextView tvCollect, @NonNull android.widget.LinearLayout tvDown, @NonNull android.widget.LinearLayout tvFeedback, @NonNull android.widget.TextView tvFl
            , @NonNull android.widget.TextView tvLang, @NonNull android.widget.LinearLayout tvPrivacy, @NonNull android.widget.LinearLayout tvPrivacy1, @NonNull android.widget.TextView tvPromote, @NonNull android.widget.LinearLayout tvSet
            , @NonNull android.widget.TextView tvShare, @NonNull android.widget.TextView tvSw, @NonNull android.widget.LinearLayout tvUserInfo, @NonNull com.qmuiteam.qmui.layout.QMUIFrameLayout userInfoLayout
    ) {
        // localFieldCount is the number of observable fields the base class tracks for this
        // binding.
        super(bindingComponent, root, localFieldCount);
        this.fgLanLin = fgLanLin;
        this.fgswLin = fgswLin;
        this.ivHeadImage = ivHeadImage;
        this.ivVip = ivVip;
        this.layoutLogin = layoutLogin;
        this.layoutPromote = layoutPromote;
        this.layoutVip = layoutVip;
        this.nickname = nickname;
        this.tvCollect = tvCollect;
        this.tvDown = tvDown;
        this.tvFeedback = tvFeedback;
        this.tvFl = tvFl;
        this.tvLang = tvLang;
        this.tvPrivacy = tvPrivacy;
        this.tvPrivacy1 = tvPrivacy1;
        this.tvPromote = tvPromote;
        this.tvSet = tvSet;
        this.tvShare = tvShare;
        this.tvSw = tvSw;
        this.tvUserInfo = tvUserInfo;
        this.userInfoLayout = userInfoLayout;
    }

    /**
     * Implemented by the subclass, which decides whether a new fragment triggers a rebind.
     */
    public abstract void setFragment(@Nullable MineFragment Fragment);

    @Nullable
    public MineFragment getFragment() {
        // Returns the last fragment stored, or null before any has been set.
        return mFragment;
    }
}
