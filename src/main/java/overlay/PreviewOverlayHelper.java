package overlay;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import app.camera.viewmodel.CameraLayerViewModel;
import app.camera.viewmodel.ChatContext2;
import app.study.camera2.StudyCameraLifecycleListener;

/**
 * The interaction layer over the main camera preview: a full-size layer that is shown while the
 * camera layer is visible and hidden otherwise.
 */
public class PreviewOverlayHelper implements StudyCameraLifecycleListener {

    private final FrameLayout view;

    public PreviewOverlayHelper(@NonNull Context context, @NonNull ChatContext2 chatContext) {
        view = new FrameLayout(context);
        chatContext.getViewModel(CameraLayerViewModel.class).getVisibleState().observeForever(visible ->
                view.setVisibility(visible == Boolean.FALSE ? View.GONE : View.VISIBLE));
    }

    public View getView() {
        return view;
    }

    @Override
    public void onCreate2() {
    }

    @Override
    public void onResume3() {
    }

    @Override
    public void onStop4() {
    }

    @Override
    public void onPause() {
    }
}
