package viewmodel;

import android.content.Context;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.main.StudyCameraWindowConfig;

import app.camera.viewmodel.BaseContext;

/**
 * The view-model context the study camera sessions and presenters are built with: the camera
 * window's {@link BaseContext}, which makes and keeps one view model of each class for the
 * window (getViewModel).
 */
public class CameraViewModelContext extends BaseContext {

    public CameraViewModelContext(@NonNull Context context, @NonNull StudyCameraWindowConfig config) {
        super(context, config);
    }
}
