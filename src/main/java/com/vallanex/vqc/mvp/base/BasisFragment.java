/*
 * Base fragment for data-bound screens. onCreateView inflates getRootViewId without attaching it
 * and binds it into mBinding. onViewCreated then registers @UserEvent subclasses with the default
 * EventBus, logging the class name, and calls initData; onDestroy unregisters them. The remaining
 * helpers forward to the host activity, so they need the fragment to be attached. The action bar
 * helpers also need the host to be an AppCompatActivity.
 */
package com.vallanex.vqc.mvp.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.Fragment;

import com.bilibili.magicasakura.utils.ThemeUtils;
import com.vallanex.sniffings.utils.LogcatHelper;
import com.vallanex.vqc.ApplicationByzs;
import com.vallanex.vqc.R;
import com.vallanex.vqc.mvp.base.anno.UserEvent;

import org.greenrobot.eventbus.EventBus;

public abstract class BasisFragment<T extends ViewDataBinding> extends Fragment {
    protected Context context;

    public T mBinding;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             Bundle savedInstanceState) {
        // context is the host activity captured when the view is created; startActivity(Class)
        // uses it to build its Intent.
        context = getActivity();
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(getRootViewId(), container, false);
        // DataBindingUtil.bind expects a view inflated from a data-binding layout, one whose root
        // is a layout tag.
        mBinding = DataBindingUtil.bind(rootView);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.getClass().isAnnotationPresent(UserEvent.class)) {
            EventBus.getDefault().unregister(this);
        }
    }

    public View getRootView() {
        return rootView;
    }

    public abstract int getRootViewId();

    public abstract void initData();

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registration waits until the view exists, so subscriber methods can touch views and
        // mBinding. initData runs only after registration.
        if (this.getClass().isAnnotationPresent(UserEvent.class)) {
            if (!EventBus.getDefault().isRegistered(this)) {
                LogcatHelper.getInstance().log(getClass().getName());
                EventBus.getDefault().register(this);
            }
        }
        initData();
    }

    private View rootView;

    public void setSupportActionBarBackground(Toolbar toolbar) {
        toolbar.setBackgroundColor(ThemeUtils
                .getColorById(getActivity(), R.color.theme_color_primary));
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
    }

    public ActionBar getSupportActionBar() {
        return ((AppCompatActivity) getActivity()).getSupportActionBar();
    }

    public ApplicationByzs getApp() {
        return (ApplicationByzs) getActivity().getApplication();
    }

    /**
     * 通过Class跳转界面
     **/
    protected void startActivity(Class<?> cls) {
        startActivity(new Intent(context, cls));
    }

    protected Intent getIntent() {
        return getActivity().getIntent();
    }


    protected void finish() {
        getActivity().finish();
    }
}
