/*
 * Holds the LiveData state for choosing a photo size. mode starts at 0 and sizeList at an empty
 * list, while selectedSize, ready and fromLanding start without a value. Its lifecycle callbacks
 * are empty, so callers such as the controller read and write these holders directly.
 */
package certificate.stats;

import androidx.lifecycle.MutableLiveData;

import com.alrivik.feature.study.main.CameraMainLifecycle;
import com.alrivik.feature.study.main.certificate.model.PhotoSizeModel;

import java.util.ArrayList;
import java.util.List;

public class PhotoSizeViewModel implements CameraMainLifecycle {

    private final MutableLiveData<Integer> mode = new MutableLiveData<>(0);
    private final MutableLiveData<List<PhotoSizeModel>> sizeList = new MutableLiveData<>(new ArrayList<>());
    private final MutableLiveData<PhotoSizeModel> selectedSize = new MutableLiveData<>();
    private final MutableLiveData<Boolean> ready = new MutableLiveData<>();
    private final MutableLiveData<Boolean> fromLanding = new MutableLiveData<>();


    public MutableLiveData<Boolean> getReady() {
        return ready;
    }

    /** Whether the camera was opened from the certificate landing page. */
    public MutableLiveData<Boolean> getFromLanding() {
        return fromLanding;
    }

    public MutableLiveData<PhotoSizeModel> getSelectedSize() {
        return selectedSize;
    }

    public MutableLiveData<Integer> getMode() {
        return mode;
    }

    public MutableLiveData<List<PhotoSizeModel>> getSizeList() {
        return sizeList;
    }

    /**
     * True only when ready holds the Boolean.TRUE instance, which autoboxed true values are; null
     * and false both give false.
     */
    public boolean isReady() {
        return ready != null && ready.getValue() == Boolean.TRUE;
    }

    @Override
    public void onEnter() {
    }

    @Override
    public void onLeave() {

    }

    @Override
    public void onResume() {
    }

    @Override
    public void onStop() {
    }
}
