/*
 * Applies one camera tab's configuration to the camera view models and session when the tab
 * changes. bindTabState takes the tab's static config, or falls back to a provider lookup by the
 * tab's unique id. It then applies, in a fixed order, bottom menu data, layout flags, camera
 * settings, bottom menu flags and tips. Each step is read from the tab first and can be taken over
 * separately by $surgeonFlag under its own dispatch id, so replacing one step leaves the others
 * running.
 */
package app.study.camera2;

import androidx.annotation.NonNull;
import androidx.annotation.UiThread;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.feature.study.home.tab.CameraSubTabID;
import com.alrivik.feature.study.main.camera.CameraControlVModel;
import com.alrivik.feature.study.main.camera.IStudyCameraSession;
import com.alrivik.feature.study.main.camera.base.CameraPresenter;
import com.alrivik.feature.study.main.tab.config.TabStaticConfig;
import com.alrivik.feature.study.main.tab.config.TabStaticConfigProvider;
import com.alrivik.feature.study.main.viewmodel.BottomMenuVModel;

import app.camera.viewmodel.BottomMenuPresenter;
import app.camera.viewmodel.CameraMainViewModel;
import app.camera.viewmodel.CameraSubTabVModel;
import app.camera.viewmodel.CameraTipsViewModel;
import app.camera.viewmodel.ChatContext2;
import tabconfig.BottomMenuConfig;
import tabconfig.TabCameraConfig;
import tabconfig.TabLayoutConfigBuilder;
import tabconfig.TabTipsConfig;

/**
 * Applies a camera tab's configuration to the view models and the camera session.
 */
public class StudyTabStateBinder {

    /**
     * Checked before each step; a supported dispatch id replaces that step's body.
     */
    private static transient ISurgeon $surgeonFlag;
    private final ChatContext2 chatContext;

    public StudyTabStateBinder(ChatContext2 chatContext2) {
        this.chatContext = chatContext2;
    }

    /**
     * Must run on the UI thread, which the LiveData setValue calls below require.
     */
    @UiThread
    public void applyTabState(CameraSubTabID id, @NonNull com.alrivik.feature.study.main.tab.CameraTab tab, IStudyCameraSession session) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (!InstrumentAPI.support(iSurgeon, "1")) {
            bindTabState(id, tab, session);
        } else {
            // With dispatch supported, the whole bind, including the static config fallback, is
            // replaced.
            iSurgeon.surgeon$dispatch("1", new Object[]{this, id, tab, session});
        }
    }

    private void bindTabState(CameraSubTabID cameraSubTabID, com.alrivik.feature.study.main.tab.CameraTab cameraTab, IStudyCameraSession iStudyCameraSession) {
        TabStaticConfig staticConfig;
        final TabLayoutConfigBuilder layoutConfig;
        final TabCameraConfig tabCameraConfig;
        final BottomMenuConfig menuConfig;
        final TabTipsConfig tipsConfig;
        ISurgeon surgeonFlag2 = $surgeonFlag;
        if (!InstrumentAPI.support(surgeonFlag2, "7")) {
            // staticConfig must end up non-null, since the bottom menu and camera steps call its
            // methods.
            staticConfig = cameraTab.getStaticConfig();
            if (staticConfig == null) {
                staticConfig = TabStaticConfigProvider.getConfig(cameraSubTabID.getUniqueTabId());
            }
        } else {
            staticConfig = (TabStaticConfig) surgeonFlag2.surgeon$dispatch("7", new Object[]{this, cameraSubTabID, cameraTab});
        }
        ISurgeon surgeonFlag3 = $surgeonFlag;
        if (InstrumentAPI.support(surgeonFlag3, "2")) {
            surgeonFlag3.surgeon$dispatch("2", new Object[]{this, staticConfig});
        } else {
            // Bottom menu content comes from the static config, not from the tab's
            // BottomMenuConfig, which is applied later.
            this.chatContext.getViewModel(BottomMenuPresenter.class).getMenuData().update(staticConfig.getBottomMenuData());
        }
        layoutConfig = cameraTab.getLayoutConfig();
        ISurgeon surgeonFlag4 = $surgeonFlag;
        if (InstrumentAPI.support(surgeonFlag4, "3")) {
            surgeonFlag4.surgeon$dispatch("3", new Object[]{this, layoutConfig});
        } else {
            // Copies each layout flag into CameraMainViewModel, then publishes the whole layout
            // config through CameraSubTabVModel after the flags are set.
            CameraMainViewModel cameraMainViewModel = this.chatContext.getViewModel(CameraMainViewModel.class);
            cameraMainViewModel.getBoolFlagB().postUpdate(layoutConfig.getBoolFlagB());
            cameraMainViewModel.setPreviewEnabled(layoutConfig.isPreviewEnabled());
            cameraMainViewModel.getCameraReady().setValue(layoutConfig.getCameraReady());
            cameraMainViewModel.getScanEnabled().setValue(layoutConfig.getScanEnabled());
            cameraMainViewModel.getGuideShown().setValue(layoutConfig.getGuideShown());
            cameraMainViewModel.getTrimEnabled().setValue(layoutConfig.getTrimEnabled());
            cameraMainViewModel.getTabBarVisibleEvent().setValue(layoutConfig.getShowTabBar());
            cameraMainViewModel.getTopBarLogo().postUpdate(layoutConfig.getTopBarLogo());
            cameraMainViewModel.getAutoCaptureEnabled().setValue(layoutConfig.getAutoCaptureEnabled());
            cameraMainViewModel.getNightModeEnabled().setValue(layoutConfig.getNightModeEnabled());
            this.chatContext.getViewModel(CameraSubTabVModel.class).getLayoutConfig().setValue(layoutConfig);
        }
        tabCameraConfig = cameraTab.getCameraConfig();
        ISurgeon surgeonFlag5 = $surgeonFlag;
        if (InstrumentAPI.support(surgeonFlag5, "5")) {
            surgeonFlag5.surgeon$dispatch("5", new Object[]{this, staticConfig, tabCameraConfig, iStudyCameraSession});
        } else {
            // The aspect ratio is applied for every tab; the remaining settings only when the tab
            // does not support all camera faces.
            this.chatContext.getViewModel(CameraControlVModel.class).setAspectRatio(tabCameraConfig.getAspectRatio());
            // Such a tab is pinned to capture mode 1 and facing 1 before flash, camera mode, flash
            // availability and zoom are set; a tab that supports all faces keeps its current
            // facing and these settings.
            if (staticConfig.getSupportCameraFace() != TabStaticConfigProvider.SupportCameraFace.ALL_SUPPORT) {
                ((CameraPresenter) iStudyCameraSession).switchCaptureMode(1);
                this.chatContext.getViewModel(CameraControlVModel.class).getCameraFacing().setValue(1);
                this.chatContext.getViewModel(CameraControlVModel.class).setFlashMode(tabCameraConfig.getFlashMode());
                this.chatContext.getViewModel(CameraControlVModel.class).getCameraModeLiveData().setValue(tabCameraConfig.getCameraMode());
                this.chatContext.getViewModel(CameraControlVModel.class).getFlashAvailable().setValue(tabCameraConfig.getFlashAvailable());
                this.chatContext.getViewModel(CameraControlVModel.class).setZoomEnabled(tabCameraConfig.getZoomEnabled());
            }
        }
        menuConfig = cameraTab.getBottomMenuConfig();
        ISurgeon surgeonFlag6 = $surgeonFlag;
        if (InstrumentAPI.support(surgeonFlag6, "4")) {
            surgeonFlag6.surgeon$dispatch("4", new Object[]{this, menuConfig});
        } else {
            // The six fixed menu flags are always overwritten from the tab's menu config.
            BottomMenuVModel bottomMenuVModel = this.chatContext.getViewModel(BottomMenuVModel.class);
            bottomMenuVModel.getHasPages().setValue(menuConfig.getHasPages());
            bottomMenuVModel.getPreviewFlag().setValue(menuConfig.getPreviewFlag());
            bottomMenuVModel.getLoadingFlag().setValue(menuConfig.getLoadingFlag());
            bottomMenuVModel.getEditFlag().setValue(menuConfig.getEditFlag());
            bottomMenuVModel.getPdfFlag().setValue(menuConfig.getPdfFlag());
            bottomMenuVModel.getRefreshFlag().setValue(menuConfig.getRefreshFlag());
            // SettingO and SettingN are optional: a null keeps the view model's current value.
            Boolean g = menuConfig.getSettingO();
            if (g != null) {
                bottomMenuVModel.getSettingO().setValue(g);
            }
            Boolean f = menuConfig.getSettingN();
            if (f != null) {
                bottomMenuVModel.getSettingN().setValue(f);
            }
        }
        tipsConfig = cameraTab.getTipsConfig();
        ISurgeon surgeonFlag7 = $surgeonFlag;
        if (InstrumentAPI.support(surgeonFlag7, "6")) {
            surgeonFlag7.surgeon$dispatch("6", new Object[]{this, tipsConfig});
        } else {
            // Only the tips enabled flag is set for the tab; nothing else in CameraTipsViewModel
            // is touched.
            this.chatContext.getViewModel(CameraTipsViewModel.class).getEnabled().setValue(tipsConfig.getTipsEnabled());
        }
    }
}
