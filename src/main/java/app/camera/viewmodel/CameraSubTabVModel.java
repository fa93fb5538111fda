package app.camera.viewmodel;

import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;

import com.alrivik.feature.study.home.tab.CameraSubTabID;
import com.alrivik.feature.study.main.tab.CameraTabConfig;

import java.util.Map;

/**
 * Holds the camera's sub-tab state: the sub tab that is selected now (read under several names by
 * the tab managers), the tab a caller asks to switch to, an event for each change of the selected
 * sub tab, and the configuration of the current tab.
 */
public class CameraSubTabVModel {

    private final MutableLiveData<CameraSubTabID> currentSubTab = new MutableLiveData<>();
    private final MutableLiveData<CameraSubTabID> targetTab = new MutableLiveData<>();
    private final MediatorLiveData<CameraSubTabID> tabSwitchEvent = new MediatorLiveData<>();
    private final MutableLiveData<CameraTabConfig> tabConfig = new MutableLiveData<>();
    private final MutableLiveData<Map<String, String>> tabInfo = new MutableLiveData<>();
    private final MutableLiveData<tabconfig.TabLayoutConfigBuilder> layoutConfig = new MutableLiveData<>();
    private final MutableLiveData<tabconfig.TabLayoutConfigBuilder> tabLayoutConfig = new MutableLiveData<>();

    /** The sub tab the switch event reported last. */
    private CameraSubTabID lastSwitched;

    public CameraSubTabVModel() {
        // A switch is reported only when the selected sub tab really changes.
        tabSwitchEvent.addSource(currentSubTab, subTabId -> {
            if (subTabId != lastSwitched) {
                lastSwitched = subTabId;
                tabSwitchEvent.setValue(subTabId);
            }
        });
    }

    /** The selected sub tab. */
    public MutableLiveData<CameraSubTabID> getSubTabId() {
        return currentSubTab;
    }

    public MutableLiveData<CameraSubTabID> getCurrentTab() {
        return currentSubTab;
    }

    public MutableLiveData<CameraSubTabID> getCurrentSubTab() {
        return currentSubTab;
    }

    public MutableLiveData<CameraSubTabID> getSubTab() {
        return currentSubTab;
    }

    public MutableLiveData<CameraSubTabID> getSubTabLiveData() {
        return currentSubTab;
    }

    public MutableLiveData<CameraSubTabID> getCurrentTabData() {
        return currentSubTab;
    }

    public MutableLiveData<CameraSubTabID> getTabLiveData() {
        return currentSubTab;
    }

    public MutableLiveData<CameraSubTabID> getTabLive() {
        return currentSubTab;
    }

    public MutableLiveData<CameraSubTabID> getSubTabLive() {
        return currentSubTab;
    }

    public MutableLiveData<CameraSubTabID> getTabId() {
        return currentSubTab;
    }

    public MutableLiveData<CameraSubTabID> getSubTabIdLiveData() {
        return currentSubTab;
    }

    public MutableLiveData<CameraSubTabID> getSelectedSubTab() {
        return currentSubTab;
    }

    public MutableLiveData<CameraSubTabID> getSelectedTab() {
        return currentSubTab;
    }

    public MutableLiveData<CameraSubTabID> getActiveSubTab() {
        return currentSubTab;
    }

    public MutableLiveData<CameraSubTabID> getTopicTab() {
        return currentSubTab;
    }

    /** The sub tab a caller asks to switch to; null once handled. */
    public MutableLiveData<CameraSubTabID> getTargetTab() {
        return targetTab;
    }

    /** Fires with the new sub tab each time the selected sub tab changes. */
    public MediatorLiveData<CameraSubTabID> getTabSwitchEvent() {
        return tabSwitchEvent;
    }

    /** The configuration of the current camera tab. */
    public MutableLiveData<CameraTabConfig> getTabConfigLiveData() {
        return tabConfig;
    }

    /** Names and values of the current tab, for the stats. */
    public MutableLiveData<Map<String, String>> getTabInfo() {
        return tabInfo;
    }

    /** The layout of the current tab, as the tab's configuration gives it. */
    public MutableLiveData<tabconfig.TabLayoutConfigBuilder> getLayoutConfig() {
        return layoutConfig;
    }

    public MutableLiveData<tabconfig.TabLayoutConfigBuilder> getTabLayoutConfig() {
        return tabLayoutConfig;
    }
}
