/*
 * Ties a skin-change callback to a view's attachment: attaching registers the callback with
 * SkinHelper through a FunctionRunnable wrapper, and detaching asks SkinHelper to unregister a
 * wrapper of the same callback.
 */
package com.uc.application.novel.podcast.utils;

import android.view.View;

import com.norveza.platform.skin.SkinHelper;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class SkinAttachListener implements View.OnAttachStateChangeListener{

    final View view;
    final Function0<Unit> callback;

    public SkinAttachListener(View view, Function0<Unit> callback) {
        this.view = view;
        this.callback = callback;
    }

    @Override
    public void onViewAttachedToWindow(View v) {
        SkinHelper.registerSkinListener(view.getContext(), new FunctionRunnable(callback));
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        // Removing itself first means later re-attaches of the view do not register the callback
        // again.
        view.removeOnAttachStateChangeListener(this);
        SkinHelper.unregisterSkinListener(view.getContext(), new FunctionRunnable(callback));
    }
}
