/*
 * Forwards each Boolean change it observes to PosePhotoEditWindow.onFlagChanged, which does
 * nothing with it.
 */
package com.alrivik.feature.study.main.posephoto.edit;

import androidx.lifecycle.Observer;

public final class BooleanObserver implements Observer {
    @Override
    public final void onChanged(Object value) {
        PosePhotoEditWindow.onFlagChanged((Boolean) value);
    }
}
