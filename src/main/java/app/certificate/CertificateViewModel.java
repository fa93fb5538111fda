/*
 * Holds three live values: the step count, which starts at 0; a list of photo sizes, which starts
 * empty; and the selected size, which starts unset, so getValue returns null until a value is
 * posted. The lifecycle callbacks do nothing. Each getter returns the same instance every time, so
 * observers registered on it stay attached.
 */
package app.certificate;

import androidx.lifecycle.MutableLiveData;

import com.alrivik.feature.study.main.CameraMainLifecycle;
import com.alrivik.feature.study.main.certificate.model.PhotoSizeModel;
import com.alrivik.model.SettingFlags;

import java.util.ArrayList;
import java.util.List;

public class CertificateViewModel implements CameraMainLifecycle {
    private final MutableLiveData<Integer> countLiveData;
    private final MutableLiveData<List<PhotoSizeModel>> sizeListLiveData;
    private final MutableLiveData<PhotoSizeModel> selectedSizeLiveData;

    public CertificateViewModel() {
        countLiveData = new MutableLiveData<>(0);
        SettingFlags.getBoolean("3acb57b63c12c87d529fddbfe25e8130", true);
        sizeListLiveData = new MutableLiveData<>(new ArrayList<>());
        selectedSizeLiveData = new MutableLiveData<>();
    }

    public MutableLiveData<PhotoSizeModel> getSelectedSizeData() {
        return selectedSizeLiveData;
    }

    public MutableLiveData<Integer> getCountData() {
        return countLiveData;
    }

    public MutableLiveData<List<PhotoSizeModel>> getSizeListData() {
        return sizeListLiveData;
    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onActive() {

    }

    @Override
    public void onInactive() {

    }

    @Override
    public void onDestroy() {

    }
}
