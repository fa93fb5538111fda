/*
 * View model for the native result page, layered on the base camera result model. Its own event
 * and live-data fields are created only inside the two init hooks, each after the parent's version
 * runs, so they stay null until those hooks are called.
 */
package ui.study.result;

import androidx.lifecycle.MutableLiveData;

import com.alrivik.feature.study.main.standard.CameraResultViewModel;

import liveevent.ClickCallback;

public class ResultViewModel extends CameraResultViewModel {
    private ClickCallback<Boolean> clickEvent;

    private MutableLiveData<String> textState;

    private MutableLiveData<Boolean> enabledState;

    @Override
    protected void initEventSources() {
        super.initEventSources();
        clickEvent = new ClickCallback<>();
    }

    @Override
    protected void initLiveData() {
        super.initLiveData();
        textState = new MutableLiveData<>();
        // Starts disabled, along with both toolbar actions and export visibility; the text state
        // starts with no value.
        enabledState = new MutableLiveData<>(false);
        getToolBarAction1Enabled().setValue(false);
        getToolBarAction2Enabled().setValue(false);
        getExportVisible().setValue(false);
    }

    public ClickCallback<Boolean> getClickEvent() {
        return clickEvent;
    }

    public MutableLiveData<Boolean> getEnabledState() {
        return enabledState;
    }

    public MutableLiveData<String> getTextState() {
        return textState;
    }
}
