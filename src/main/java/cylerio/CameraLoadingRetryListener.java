/*
 * Click listener that forwards the clicked view to CameraLoadingView.onRetryClick; it keeps no
 * fields, so one instance can serve many views.
 */
package cylerio;

import android.view.View;

import com.alrivik.feature.study.edit.view.CameraLoadingView;

public final class CameraLoadingRetryListener implements View.OnClickListener {
    public CameraLoadingRetryListener() {
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        CameraLoadingView.onRetryClick(view);
    }
}
