/*
 * Declares a camera sub-tab with no behavior of its own, passing its context and tab ID to the
 * base class.
 */
package app.camera.tab2;

import com.alrivik.feature.study.home.tab.CameraSubTabID;
import com.alrivik.feature.study.main.tab.CameraTabContext;

import camerasubtab.BaseCameraSubTab;

public class CameraTabFirst extends BaseCameraSubTab {

    public CameraTabFirst(CameraTabContext contextT, CameraSubTabID tabT) {
        super(contextT, tabT);
    }
}
