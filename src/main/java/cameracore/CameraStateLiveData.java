package cameracore;

import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;

/**
 * The state of the camera that is open now: it follows one source (the open camera's state) at a
 * time, and setting a new source stops following the previous one.
 */
public class CameraStateLiveData<T> extends MediatorLiveData<T> {

    @Nullable
    private LiveData<T> source;

    /** Follows the source from now on; null stops following any. */
    public void setSource(@Nullable LiveData<T> newSource) {
        if (source == newSource) {
            return;
        }
        if (source != null) {
            removeSource(source);
        }
        source = newSource;
        if (newSource != null) {
            addSource(newSource, this::setValue);
        }
    }
}
