/*
 * Click listener that passes each click's view straight to the static
 * CameraLoadingView.onCancelClick, holding no state itself.
 */
package cylerio;

import android.view.View;

import com.alrivik.feature.study.edit.view.CameraLoadingView;

public final class CameraLoadingCancelListener implements View.OnClickListener {
    public CameraLoadingCancelListener() {
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        CameraLoadingView.onCancelClick(view);
    }
}
