/*
 * Holds the observable state of the certificate photo editor. Photo-size and filter-effect lists
 * travel through two ClickCallback channels that carry StudyMainEvent values. Beauty, uploading,
 * exporting and empty-result flags are MutableLiveData. Privilege and loading flags are Boolean
 * ClickCallbacks. Each holder is created once with the instance and returned by its getter, so
 * every caller observes and posts to the same object.
 */
package app.certificate;

import androidx.lifecycle.MutableLiveData;

import posedata.PoseItem;

import com.alrivik.feature.study.main.CameraEventHub;
import liveevent.ClickCallback;

public class CertificateEditState {

    /**
     * Static typed key named photoSize that carries PoseItem values, so every user of this class
     * refers to the same key object.
     */
    public static final CameraEventHub.Key<PoseItem> PHOTO_SIZE_KEY =
            new CameraEventHub.Key<>("photoSize", PoseItem.class);

    private final ClickCallback<CameraEventHub.StudyMainEvent> photoSizeList =
            new ClickCallback<>();
    private final ClickCallback<CameraEventHub.StudyMainEvent> filterEffectList =
            new ClickCallback<>();
    /**
     * None of these LiveData holders gets an initial value, so getValue returns null until
     * something is posted.
     */
    private final MutableLiveData<Boolean> beautyEnabled = new MutableLiveData<>();
    private final MutableLiveData<Boolean> uploading = new MutableLiveData<>();
    private final MutableLiveData<Boolean> exporting = new MutableLiveData<>();
    private ClickCallback<Boolean> privilegeFlag = new ClickCallback<>();
    private ClickCallback<Boolean> loadingFlag = new ClickCallback<>();
    private MutableLiveData<Boolean> resultEmpty = new MutableLiveData<>();

    public CertificateEditState() {
        // 额外创建的实例未被保存
        new ClickCallback<>();
        new ClickCallback<>();
        new ClickCallback<>();
    }

    public ClickCallback<CameraEventHub.StudyMainEvent> getPhotoSizeList() {
        return photoSizeList;
    }

    public MutableLiveData<Boolean> getResultEmpty() {
        return resultEmpty;
    }

    public ClickCallback<CameraEventHub.StudyMainEvent> getFilterEffectList() {
        return filterEffectList;
    }

    public MutableLiveData<Boolean> getUploading() {
        return uploading;
    }

    public MutableLiveData<Boolean> getExporting() {
        return exporting;
    }

    public MutableLiveData<Boolean> getBeautyEnabled() {
        return beautyEnabled;
    }

    public void publish(MutableLiveData<?> data) {
        // 空实现
    }

    public ClickCallback<Boolean> getPrivilegeFlag() {
        return privilegeFlag;
    }

    public ClickCallback<Boolean> getLoadingFlag() {
        return loadingFlag;
    }
}
