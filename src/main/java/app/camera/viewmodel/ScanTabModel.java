/*
 * Holds the tab setup of a camera window as live data: the tab config, the selected tab item and a
 * pair of title strings. Only the config gets a value, in the constructor. The item and title pair
 * hold no value until a caller sets one, and the lifecycle callbacks do nothing.
 */
package app.camera.viewmodel;

import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.alrivik.feature.study.main.CameraMainLifecycle;
import com.alrivik.feature.study.main.StudyCameraWindowConfig;
import com.alrivik.feature.study.main.tab.CameraTabConfig;

import camera.tab.CameraTabRegistry;
import camera.tab.QuestionSearchTabs;

public class ScanTabModel implements CameraMainLifecycle {

    private MutableLiveData<CameraTabConfig> tabState;

    private MutableLiveData<CameraTabConfig.TabItem> tabItemState;

    private MutableLiveData<Pair<String, String>> titlePairState;

    public ScanTabModel(StudyCameraWindowConfig config) {
        // The config given with the window wins; without one, study mode gets the question search
        // tabs and every other mode gets the default registry tabs.
        CameraTabConfig initialConfig = config.get(StudyCameraWindowConfig.tabConfig, null);
        if (initialConfig == null) {
            if (!config.isStudyMode()) {
                initialConfig = new CameraTabConfig.Builder().setTabs(CameraTabRegistry.getDefaultTabs()).build();
            } else {
                initialConfig = new CameraTabConfig.Builder().setTabs(QuestionSearchTabs.getQuestionSearchTabs()).build();
            }
        }
        tabState = new MutableLiveData<>();
        tabItemState = new MutableLiveData<>();
        titlePairState = new MutableLiveData<>();
        // setValue must run on the main thread, so this model has to be built there.
        tabState.setValue(initialConfig);
    }

    @Override
    public void onInactive() {
    }

    public MutableLiveData<CameraTabConfig> getTabState() {
        return tabState;
    }

    /** The window's tab config; the same live data as {@link #getTabState()}. */
    public MutableLiveData<CameraTabConfig> getTabConfig() {
        return tabState;
    }

    @NonNull
    public MutableLiveData<CameraTabConfig.TabItem> getTabItemState() {
        return tabItemState;
    }

    public MutableLiveData<Pair<String, String>> getTitlePairState() {
        return titlePairState;
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onActive() {
    }

    @Override
    public void onCreate() {
    }
}
