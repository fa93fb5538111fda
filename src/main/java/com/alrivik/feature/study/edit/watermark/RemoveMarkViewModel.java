/*
 * Holds the state and one-shot click events shared by the remove-mark screen and its presenter:
 * super-VIP banner state, page count and busy flag as LiveData, and exit, action, paint and pay as
 * click events. A persistent AppConfig flag records whether the VIP tip was shown, and the
 * lifecycle callbacks do nothing.
 */
package com.alrivik.feature.study.edit.watermark;

import androidx.lifecycle.MutableLiveData;

import com.alrivik.feature.study.main.CameraEventHub;

import app.study.camera2.StudyCameraLifecycleListener;
import liveevent.ClickCallback;
import appconfig.AppConfig;

public class RemoveMarkViewModel implements StudyCameraLifecycleListener {

    /**
     * Has no value until set; the presenter ignores null states.
     */
    private final MutableLiveData<SuperVipUIState> superVipState = new MutableLiveData<>();
    private final MutableLiveData<Integer> pageCount = new MutableLiveData<>();
    private final MutableLiveData<Boolean> busy = new MutableLiveData<>();
    private final ClickCallback<CameraEventHub.StudyMainEvent> exitEvent
            = new ClickCallback<>();
    private final ClickCallback<CameraEventHub.StudyMainEvent> actionEvent
            = new ClickCallback<>();
    private final ClickCallback<CameraEventHub.StudyMainEvent> paintEvent
            = new ClickCallback<>();
    private final ClickCallback<CameraEventHub.StudyMainEvent> payEvent
            = new ClickCallback<>();

    public ClickCallback<CameraEventHub.StudyMainEvent> getExitEvent() {
        return exitEvent;
    }

    public MutableLiveData<Integer> getPageCount() {
        return pageCount;
    }

    public ClickCallback<CameraEventHub.StudyMainEvent> getPaintEvent() {
        return paintEvent;
    }

    public ClickCallback<CameraEventHub.StudyMainEvent> getPayEvent() {
        return payEvent;
    }

    public ClickCallback<CameraEventHub.StudyMainEvent> getActionEvent() {
        return actionEvent;
    }

    public MutableLiveData<SuperVipUIState> getSuperVipState() {
        return superVipState;
    }

    public MutableLiveData<Boolean> isBusy() {
        return busy;
    }

    /**
     * Which banner the window shows: super-VIP, remaining free count, or nothing.
     */
    public enum SuperVipUIState {
        SHOW_SVIP,

        SHOW_FREE_COUNT,

        NOT_SHOW
    }

    public void markVipTipShown() {
        // Stored in AppConfig, so it persists beyond this view-model.
        AppConfig.getInstance().putBoolean("doc_scan_remove_handwrite_has_show_vip_tips", true);
    }

    public boolean shouldShowVipTips() {
        // True until markVipTipShown has stored the flag; it defaults to false when absent.
        return !AppConfig.getInstance().getBoolean("doc_scan_remove_handwrite_has_show_vip_tips", false);
    }

    @Override
    public void onCreate2() {

    }

    @Override
    public void onStop4() {

    }

    @Override
    public void onResume3() {

    }

    @Override
    public void onPause() {

    }
}
