/*
 * Forwards each LiveData change, cast to Boolean, to HomeCameraTabLayer.onTabVisibilityChanged. A
 * non-Boolean value throws ClassCastException.
 */
package com.alrivik.feature.study.home;

import androidx.lifecycle.Observer;

public final class HomeTabVisibilityObserver implements Observer {

    @Override
    public final void onChanged(Object p0) {
        HomeCameraTabLayer.onTabVisibilityChanged((Boolean) p0);
    }
}
