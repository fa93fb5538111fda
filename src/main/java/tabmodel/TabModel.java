package tabmodel;

import android.os.Handler;
import android.os.Looper;

import com.alrivik.feature.study.home.tab.CameraSubTabID;
import com.alrivik.feature.study.main.tab.CameraTab;
import com.alrivik.feature.study.main.tab.EffectView;

/**
 * The study camera window's tab state: the sub tab selected, the tab built for it, the effect the
 * tab shows, and the main-thread handler tab changes are posted to.
 */
public class TabModel {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private CameraSubTabID currentTabId;
    private CameraTab currentTab;
    private EffectView currentEffect;

    public Handler getHandler() {
        return handler;
    }

    public CameraSubTabID getCurrentTabId() {
        return currentTabId;
    }

    public void setCurrentTabId(CameraSubTabID currentTabId) {
        this.currentTabId = currentTabId;
    }

    public CameraTab getCurrentTab() {
        return currentTab;
    }

    public void setCurrentTab(CameraTab currentTab) {
        this.currentTab = currentTab;
    }

    public EffectView getCurrentEffect() {
        return currentEffect;
    }

    public void setCurrentEffect(EffectView currentEffect) {
        this.currentEffect = currentEffect;
    }
}
