package testtab;

import com.alrivik.feature.study.main.standard.DefaultStandardCameraTab;
import com.alrivik.feature.study.main.standard.StandardCameraTab;
import com.alrivik.feature.study.main.tab.CameraTabContext;

/**
 * The AI correction tab: a standard full-screen shoot tab under the sub tab id of its context;
 * its shot (or picked image) goes to the standard result list.
 */
public class TestTab extends StandardCameraTab<DefaultStandardCameraTab> {

    public TestTab(CameraTabContext cameraTabContext) {
        super(cameraTabContext, cameraTabContext.subTabId);
    }

    @Override
    public DefaultStandardCameraTab createPresenter() {
        return new DefaultStandardCameraTab(subTabId);
    }
}
