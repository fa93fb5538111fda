/*
 * Hosts the Flutter view that its presenter loads. Observing its own lifecycle makes onCreate call
 * presenter.load, and the presenter's callback hands the finished view back through
 * addFlutterView, which inserts it full size. setPresenter must run before the lifecycle reaches
 * created, since onCreate uses the presenter unchecked.
 */
package com.meltabex.homepage.view.flutter;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.meltabex.homepage.view.SKUILifecycleAdapterView;

import app.home.main.WindowListener;

import su.FlutterPage;
import flutterpage.AddMorePageData;
import flutterpage.AudioBinderInterface;
import flutterpage.ErrorHandler;

import ui.attach.AttachableView;

/**
 * 此 view 的 mvp 如下：
 * presenter: SKDefaultFlutterPagePresenter
 * view: SKFlutterPageView
 * <p>
 * 此 view 支持 attach，内有 flutter view
 */
public class SKFlutterPageView extends SKUILifecycleAdapterView implements AddMorePageData, DefaultLifecycleObserver {
    private AudioBinderInterface presenter;
    @Nullable
    private AttachableView flutterView;

    public SKFlutterPageView(@NonNull Context context, @NonNull FlutterPage data,
                             @NonNull Lifecycle lifecycle) {
        super(context, data, lifecycle);
        // Registering here is what triggers onCreate, and with it the load.
        this.getLifecycle().addObserver(this);
    }

    @Override
    public View getContent() {
        return this;
    }

    @Nullable
    @Override
    public AttachableView getFlutterView() {
        return flutterView;
    }

    @Override
    public void setPresenter(WindowListener presenter) {
        this.presenter = (AudioBinderInterface) presenter;
    }

    @Override
    public void onCreate(@NonNull LifecycleOwner owner) {
        presenter.load(getContext());
    }

    @Override
    public void addFlutterView(@NonNull AttachableView flutterView) {
        this.flutterView = flutterView;
        // A color of 0 is fully transparent, letting this container show through the Flutter view.
        flutterView.getView().setBackgroundColor(0);
        // Each call adds another ErrorHandler bound to the given view to this page's lifecycle.
        getLifecycle().addObserver(new ErrorHandler(flutterView));
        addView(this.flutterView.getView(), new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // Re-dispatches window insets so the newly added view receives them now rather than on the
        // next layout.
        ViewCompat.requestApplyInsets(this.flutterView.getView());
    }
}
