/*
 * A FrameLayout base for bookshelf pages that forwards every lifecycle, account and skin callback
 * to one LifecycleDispatcher2. Listeners join that dispatcher through addLifecycleListener. The
 * page wraps the given context with SkinImageUtils.getSkinContext before it is built. While
 * attached to a window it is registered for skin updates and EventRegistry events. A resumed flag
 * is set by onResume and cleared by onPause.
 */
package com.uc.application.novel.bookshelf.base;

import android.content.Context;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.norveza.platform.skin.SkinHelper;

import events.EventRegistry;

import quark.novel.util.SkinImageUtils;

public class BaseBookShelfNativePage extends FrameLayout implements BookShelfLifecycle {

    private final LifecycleDispatcher2 lifeCycleDispatcher;
    private boolean resumed;

    public BaseBookShelfNativePage(@NonNull Context context) {
        // The skinned context is what getContext returns later, so skin registration and
        // unregistration both use this same context.
        super(SkinImageUtils.getSkinContext(context));
        lifeCycleDispatcher = new LifecycleDispatcher2();
        this.resumed = false;
    }

    @NonNull
    public LifecycleDispatcher2 getLifeCycleDispatcher() {
        return lifeCycleDispatcher;
    }

    protected boolean isResumed() {
        return this.resumed;
    }

    public void addLifecycleListener(@NonNull BookShelfLifecycle lifecycle) {
        lifeCycleDispatcher.addChild(lifecycle);
    }

    // region BookShelfLifecycle 默认响应
    @Override
    public void onAccountLogin(String s) {
        lifeCycleDispatcher.onAccountLogin(s);
    }

    @Override
    public void onAccountLogout() {
        lifeCycleDispatcher.onAccountLogout();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Paired with onDetachedFromWindow, so the page gets skin and registry events only while
        // it is attached.
        SkinHelper.registerSkinListener(getContext(), this);
        EventRegistry.register(this);
    }

    @Override
    public void onCreate() {
        lifeCycleDispatcher.onCreate();
    }

    @Override
    public void onDestroy() {
        // Children get onDestroy before the list is emptied, so every registered child hears it
        // once before it is dropped.
        lifeCycleDispatcher.onDestroy();
        lifeCycleDispatcher.clearChildren();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        SkinHelper.unregisterSkinListener(getContext(), this);
        EventRegistry.unregister(this);
    }

    @Override
    public void onPause() {
        // isResumed follows only onResume and onPause; attaching the view to or detaching it from
        // a window does not change it.
        resumed = false;
        lifeCycleDispatcher.onPause();
    }

    @Override
    public void onResume() {
        resumed = true;
        lifeCycleDispatcher.onResume();
    }

    @Override
    public void onSqAccountChanged(@NonNull String s, @NonNull String s1) {
        lifeCycleDispatcher.onSqAccountChanged(s, s1);
    }

    @Override
    public void onStart() {
        lifeCycleDispatcher.onStart();
    }

    @Override
    public void onStop() {
        lifeCycleDispatcher.onStop();
    }

    @Override
    public void onSkinUpdate() {
        lifeCycleDispatcher.onSkinUpdate();
    }
    // endregion
}
