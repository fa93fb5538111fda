/*
 * Passes each StudyMainEvent it observes, together with its page view, to
 * StatefulPageImageView.onReloadRequested.
 */
package com.alrivik.feature.study.edit.imgpreview;

import androidx.lifecycle.Observer;

import com.alrivik.feature.study.main.CameraEventHub;

public final class ReloadObserver implements Observer {
    public final StatefulPageImageView pageView;
    public ReloadObserver(StatefulPageImageView pageView) {
        this.pageView = pageView;
    }

    public final void onChanged(Object obj) {
        // The observed value is cast to StudyMainEvent; other types throw.
        StatefulPageImageView.onReloadRequested(pageView, (CameraEventHub.StudyMainEvent) obj);
    }
}
