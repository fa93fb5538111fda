package pagedata;

import android.graphics.Bitmap;

import androidx.lifecycle.MutableLiveData;

/**
 * The camera window's state of the on-device model debug tab: the task type chosen in its effect
 * (which the tab manager runs on each frame) and the bitmap the last run produced, which the
 * effect shows.
 */
public class AddMorePageData {

    private final MutableLiveData<Integer> taskType = new MutableLiveData<>();
    private final MutableLiveData<Bitmap> resultBitmap = new MutableLiveData<>();

    public AddMorePageData() {
    }

    public MutableLiveData<Integer> getTaskType() {
        return taskType;
    }

    public MutableLiveData<Bitmap> getResultBitmap() {
        return resultBitmap;
    }
}
