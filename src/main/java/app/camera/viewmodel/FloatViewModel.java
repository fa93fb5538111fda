package app.camera.viewmodel;

import androidx.lifecycle.MutableLiveData;

import com.alrivik.feature.study.main.CameraEventHub;
import com.alrivik.feature.study.main.rightbottomentry.PreviewRBCmsData;

import liveevent.ClickCallback;

/**
 * The state of the camera tab's floating preview entry: the preview data it shows (null hides
 * it), whether it may float, and the channel on which its show/open/close events go out, each
 * carrying its data under {@link #KEY_PREVIEW_DATA}.
 */
public class FloatViewModel {

    /** The extra under which an event carries its preview data. */
    public static final String KEY_PREVIEW_DATA = "preview_data";

    private final MutableLiveData<PreviewRBCmsData> previewData = new MutableLiveData<>();
    private final MutableLiveData<Boolean> floatEnabled = new MutableLiveData<>(Boolean.FALSE);
    private final ClickCallback<CameraEventHub.StudyMainEvent> eventChannel = new ClickCallback<>();

    public MutableLiveData<PreviewRBCmsData> getPreviewData() {
        return previewData;
    }

    public MutableLiveData<Boolean> getFloatEnabled() {
        return floatEnabled;
    }

    public ClickCallback<CameraEventHub.StudyMainEvent> getEventChannel() {
        return eventChannel;
    }
}
