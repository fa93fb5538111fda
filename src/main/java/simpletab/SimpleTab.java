package simpletab;

import com.alrivik.feature.study.main.tab.BaseShootTabManager;
import com.alrivik.feature.study.main.tab.CameraTabContext;

/**
 * A plain shoot tab: its shot (or picked image) opens the camera result window through
 * BaseShootTabManager, with nothing of its own added.
 */
public class SimpleTab extends BaseShootTabManager {

    public SimpleTab(CameraTabContext cameraTabContext) {
        super(cameraTabContext);
    }

    /** Unlike the main tab, its camera waits for the tab to be selected. */
    @Override
    protected boolean shouldStartOnCreate() {
        return false;
    }
}
