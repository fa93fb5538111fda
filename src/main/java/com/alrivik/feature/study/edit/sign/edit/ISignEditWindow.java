/*
 * Base for the sign-edit windows. It gives empty bodies to the camera lifecycle callbacks and to
 * onWindowDestroy, so a subclass overrides only the ones it needs. It also requires each window to
 * expose its edit layer, its bottom bar and the first visible item.
 */
package com.alrivik.feature.study.edit.sign.edit;

import android.content.Context;
import android.view.View;

import app.study.camera2.StudyCameraLifecycleListener;

import com.alrivik.ui.base.environment.windowmanager.AbsWindow;

public abstract class ISignEditWindow extends AbsWindow implements StudyCameraLifecycleListener {
    public ISignEditWindow(Context context) {
        super(context);
    }

    @Override
    public void onCreate2() {

    }

    @Override
    public void onResume3() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStop4() {

    }

    /** Called when the presenter is destroyed; a window releases what it still holds here. */
    public void onWindowDestroy() {

    }

    public abstract int getFirstVisibleItem();

    public abstract SignEditListener getEditLayer();

    public abstract View getBottomLayout();
}
