/*
 * Serves as both an ActivityListener and a hostapi.P3DHelper, receiving the current Activity
 * through attachActivity.
 */
package app.bridge;

import android.app.Activity;

import app.model.ActivityListener;

import java.lang.ref.WeakReference;

public class ActivityWeakRefListener implements ActivityListener, hostapi.P3DHelper {
    @Override
    public void attachActivity(Activity activity) {
        new WeakReference<>(activity);
    }
}
