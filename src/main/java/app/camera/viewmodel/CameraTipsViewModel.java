/*
 * Holds the LiveData state and event channels for the tips and sample dialogs shown over the
 * camera. These are the current tips model and whether it shows, the sample dialog's flag, model,
 * item and data, a trigger and a dismiss channel, and the tips the user confirmed. Each getter
 * returns the same instance every time, so the code that sets a value and the code that observes
 * it share it. enabled starts true and every other field starts unset, and the four lifecycle
 * callbacks do nothing.
 */
package app.camera.viewmodel;

import androidx.lifecycle.MutableLiveData;

import liveevent.ClickCallback;
import com.alrivik.feature.study.home.tab.biz.CameraSampleCMSItem;
import com.alrivik.feature.study.home.tab.biz.CameraSampleCmsData;
import com.alrivik.feature.study.main.CameraMainLifecycle;
import com.alrivik.feature.study.main.model.CameraTipsDialogModel;

public class CameraTipsViewModel implements CameraMainLifecycle {

    /**
     * These fields have no access modifier, so code in app.camera.viewmodel can read or replace
     * them directly, bypassing the getters; elsewhere they are reached only through the getters.
     */
    MutableLiveData<CameraTipsDialogModel> tipsDialogModel = new MutableLiveData<>();
    MutableLiveData<Boolean> tipsVisible = new MutableLiveData<>();
    MutableLiveData<Boolean> sampleDialogShown = new MutableLiveData<>();
    MutableLiveData<CameraTipsDialogModel> sampleTipsModel = new MutableLiveData<>();
    MutableLiveData<CameraSampleCMSItem> sampleItem = new MutableLiveData<>();
    ClickCallback<Object> trigger = new ClickCallback<>();
    /**
     * The one field built with a value: it starts true, and an observer attached before any change
     * is called once with true.
     */
    MutableLiveData<Boolean> enabled = new MutableLiveData<>(true);

    public MutableLiveData<CameraSampleCmsData> getSampleData() {
        return sampleData;
    }

    /**
     * Unset until the sample data is supplied; getValue returns null before that.
     */
    MutableLiveData<CameraSampleCmsData> sampleData = new MutableLiveData<>();

    /** Asks the tips shown over the camera to close; the effects that show a tip hide it. */
    private final ClickCallback<Object> dismissEvent;

    /**
     * Builds dismissEvent, the only field not initialized at its declaration, so it exists before
     * any getter is called.
     */
    public CameraTipsViewModel() {
        dismissEvent = new ClickCallback<>();
    }

    public ClickCallback<Object> getDismissEvent() {
        return dismissEvent;
    }

    public MutableLiveData<Boolean> getEnabled() {
        return enabled;
    }

    public ClickCallback<Object> getTrigger() {
        return trigger;
    }

    public MutableLiveData<CameraSampleCMSItem> getSampleItem() {
        return sampleItem;
    }

    public MutableLiveData<Boolean> getTipsVisible() {
        return tipsVisible;
    }

    public MutableLiveData<CameraTipsDialogModel> getTipsDialogModel() {
        return tipsDialogModel;
    }

    /** The tips the user confirmed (null when confirmed without a model). */
    private final MutableLiveData<CameraTipsDialogModel> confirmedTips = new MutableLiveData<>();

    public MutableLiveData<CameraTipsDialogModel> getConfirmedTips() {
        return confirmedTips;
    }

    public MutableLiveData<CameraTipsDialogModel> getSampleTipsModel() {
        return sampleTipsModel;
    }

    public MutableLiveData<Boolean> getSampleDialogShown() {
        return sampleDialogShown;
    }

    /**
     * onStart, onStop, onResume and onDestroy are empty, so the lifecycle neither resets nor
     * clears any of the state above; it lasts as long as the view model object.
     */
    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onDestroy() {

    }
}
