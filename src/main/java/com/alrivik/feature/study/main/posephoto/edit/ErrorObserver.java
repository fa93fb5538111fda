/*
 * Reacts to values posted to an observed error slot. A non-null Throwable makes the manager show a
 * retake dialog, records an enhance-failure tracking event and shows a toast with the throwable's
 * message. A null value does nothing.
 */
package com.alrivik.feature.study.main.posephoto.edit;

import androidx.lifecycle.Observer;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;
import poseui.PoseUiHelper;
import posetrack.PoseEditTracker;

public final class ErrorObserver implements Observer {
    public final PosePhotoEditWindowManager manager;

    public ErrorObserver(PosePhotoEditWindowManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onChanged(Object value) {
        // The cast fails with ClassCastException if anything other than a Throwable or null is
        // posted.
        Throwable throwable = (Throwable) value;
        PosePhotoEditWindowManager observable = this.manager;
        if (throwable != null) {
            observable.showRetakeDialog(
                    ResourceUtil.getString(R.string.PosePhotoEditWindowManager_10ccb910),
                    ResourceUtil.getString(R.string.PosePhotoEditWindowManager_be5bd9b2));

            PoseEditTracker.trackEnhanceFail();
            PoseUiHelper.showToast(throwable.getMessage());
        }
    }
}
