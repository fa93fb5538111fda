/*
 * Ties a skin listener to a view's window attachment. On attach it registers the listener with
 * SkinHelper and applies colors at once, so the view matches the current skin. On detach it
 * unregisters the listener.
 */
package com.norveza.platform.search;

import android.content.Context;
import android.view.View;

import com.norveza.platform.skin.SkinHelper;

import b60.SkinAware;

final class SkinAttachListener implements View.OnAttachStateChangeListener {
    final Context context;
    final SkinAware skinListener;

    SkinAttachListener(Context context, SkinAware skinListener) {
        this.context = context;
        this.skinListener = skinListener;
    }

    @Override
    public void onViewAttachedToWindow(View v) {
        SkinHelper.registerSkinListener(context, skinListener);
        skinListener.applyColors();
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        SkinHelper.unregisterSkinListener(context, skinListener);
    }
}
