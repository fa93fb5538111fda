package scanloading;

import androidx.lifecycle.MutableLiveData;

/**
 * Progress of the image convert loading window: how many of the images are prepared, out of how
 * many.
 */
public class ScanLoadingViewModel {

    private final MutableLiveData<Integer> progress = new MutableLiveData<>(0);
    private final MutableLiveData<Integer> maxProgress = new MutableLiveData<>(0);

    public MutableLiveData<Integer> getProgress() {
        return progress;
    }

    public MutableLiveData<Integer> getMaxProgress() {
        return maxProgress;
    }
}
