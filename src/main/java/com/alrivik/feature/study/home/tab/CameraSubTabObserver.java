/*
 * Forwards each observed value to HomeCameraMenuView.onSubTabSelected, casting it to
 * CameraSubTabID first.
 */
package com.alrivik.feature.study.home.tab;

import androidx.lifecycle.Observer;

public final class CameraSubTabObserver implements Observer {
    @Override
    public final void onChanged(Object obj) {
        HomeCameraMenuView.onSubTabSelected((CameraSubTabID) obj);
    }
}
