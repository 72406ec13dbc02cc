/*
 * Declares the view references and the fragment variable for the info-page layout, along with the
 * static factories that create or attach its binding. The inflate methods build a new view tree
 * from R.layout.fragment_info. The bind methods attach to a view already inflated from that
 * layout. The overloads without a component argument pass DataBindingUtil's default component to
 * the deprecated overloads that take one. A concrete subclass supplies the views through the
 * protected constructor and decides what setFragment does.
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
import com.vallanex.vqc.mvp.fragment.InfoFragment;

/**
 * Views are exposed as public final fields, set once in the constructor and never reassigned, so
 * callers can reach them without calling findViewById.
 */
public abstract class FragmentInfoBinding extends ViewDataBinding {
    // variables
    @Bindable
    protected InfoFragment mFragment;

    // Static methods for DataBinding
    @NonNull
    @Deprecated
    public static FragmentInfoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // inflateInternal inflates fragment_info and returns its binding. When attachToRoot is
        // true the inflated tree is added to root; otherwise root only supplies layout parameters.
        return ViewDataBinding.<FragmentInfoBinding>inflateInternal(inflater, R.layout.fragment_info, root, attachToRoot, component);
    }

    @NonNull
    @Deprecated
    public static FragmentInfoBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // With no parent and attachToRoot false, the returned tree is detached, so the caller adds
        // getRoot() to a hierarchy itself.
        return ViewDataBinding.<FragmentInfoBinding>inflateInternal(inflater, R.layout.fragment_info, null, false, component);
    }

    @NonNull
    public static FragmentInfoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Same as the four-argument form, but with the default binding component.
        return FragmentInfoBinding.inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentInfoBinding inflate(@NonNull LayoutInflater inflater) {
        return FragmentInfoBinding.inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FragmentInfoBinding bind(@NonNull View view, @Nullable Object component) {
        // Returns the binding for a view inflated from fragment_info; the cast assumes the layout
        // id resolves to this binding type.
        return (FragmentInfoBinding) ViewDataBinding.bind(component, view, R.layout.fragment_info);
    }

    @NonNull
    public static FragmentInfoBinding bind(@NonNull View view) {
        // Default-component variant of bind.
        return FragmentInfoBinding.bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    // views
    @NonNull
    public final android.widget.ImageView ivHeadImage;
    @NonNull
    public final android.widget.ImageView ivVip;
    @NonNull
    public final android.widget.LinearLayout layoutLogin;
    @NonNull
    public final android.widget.LinearLayout layoutVip;
    @NonNull
    public final android.widget.TextView serverDeal;
    @NonNull
    public final android.widget.TextView tvLike;
    @NonNull
    public final android.widget.TextView tvLogOut;
    @NonNull
    public final android.widget.TextView tvSign;
    @NonNull
    public final android.widget.TextView tvVersion;
    @NonNull
    public final android.widget.TextView tvVipInfo;
    @NonNull
    public final android.widget.LinearLayout vipLinear;

    /**
     * Parameters arrive in a fixed order that the subclass must follow; swapping two views of the
     * same type would compile but would wire the wrong views to the fields.
     */
    protected FragmentInfoBinding(@Nullable Object bindingComponent, @NonNull View root, int localFieldCount
            , @NonNull android.widget.ImageView ivHeadImage, @NonNull android.widget.ImageView ivVip, @NonNull android.widget.LinearLayout layoutLogin,
            @NonNull android.widget.LinearLayout layoutVip,
            @NonNull android.widget.TextView serverDeal, @NonNull android.widget.TextView tvLike,
            @NonNull android.widget.TextView tvLogOut, @NonNull android.widget.TextView tvSign,
            @NonNull android.widget.TextView tvVersion, @NonNull android.widget.TextView tvVipInfo,
            @NonNull android.widget.LinearLayout vipLinear
    ) {
        // localFieldCount tells the base class how many observable fields this binding watches.
        super(bindingComponent, root, localFieldCount);
        this.ivHeadImage = ivHeadImage;
        this.ivVip = ivVip;
        this.layoutLogin = layoutLogin;
        this.layoutVip = layoutVip;
        this.serverDeal = serverDeal;
        this.tvLike = tvLike;
        this.tvLogOut = tvLogOut;
        this.tvSign = tvSign;
        this.tvVersion = tvVersion;
        this.tvVipInfo = tvVipInfo;
        this.vipLinear = vipLinear;
    }

    /**
     * Each subclass decides whether storing a new fragment also schedules a rebind.
     */
    public abstract void setFragment(@Nullable InfoFragment Fragment);

    @Nullable
    public InfoFragment getFragment() {
        // Returns the last fragment stored, or null before one has been set.
        return mFragment;
    }
}
