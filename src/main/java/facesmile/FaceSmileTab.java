package facesmile;

import com.alrivik.feature.study.home.tab.CameraSubTabID;
import com.alrivik.feature.study.main.standard.DefaultStandardCameraTab;
import com.alrivik.feature.study.main.standard.StandardCameraTab;
import com.alrivik.feature.study.main.tab.CameraTabContext;

/**
 * The face-smile photo tab: a standard full-screen shoot tab whose shot (or picked image) goes to
 * the standard result list under its sub tab id.
 */
public class FaceSmileTab extends StandardCameraTab<DefaultStandardCameraTab> {

    public FaceSmileTab(CameraTabContext cameraTabContext, CameraSubTabID subTabId) {
        super(cameraTabContext, subTabId);
    }

    @Override
    public DefaultStandardCameraTab createPresenter() {
        return new DefaultStandardCameraTab(subTabId);
    }
}
