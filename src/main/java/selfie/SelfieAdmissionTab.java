package selfie;

import com.alrivik.feature.study.home.tab.CameraSubTabID;
import com.alrivik.feature.study.main.standard.DefaultStandardCameraTab;
import com.alrivik.feature.study.main.standard.StandardCameraTab;
import com.alrivik.feature.study.main.tab.CameraTabContext;

/**
 * The admission selfie tab: a standard full-screen shoot tab whose shot (or picked image) goes to
 * the standard result list under its sub tab id.
 */
public class SelfieAdmissionTab extends StandardCameraTab<DefaultStandardCameraTab> {

    public SelfieAdmissionTab(CameraTabContext cameraTabContext, CameraSubTabID subTabId) {
        super(cameraTabContext, subTabId);
    }

    @Override
    public DefaultStandardCameraTab createPresenter() {
        return new DefaultStandardCameraTab(subTabId);
    }
}
