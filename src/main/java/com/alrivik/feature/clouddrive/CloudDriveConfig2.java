package com.alrivik.feature.clouddrive;

import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.uc.sdk.cms.CMSService;

/**
 * Cloud drive switches read from CMS (group-save handling, the background-play guide of series
 * play) and the window manager the cloud drive shows its floating views in, set while the cloud
 * drive controller is alive.
 */
public final class CloudDriveConfig2 {

    public static final String CMS_DISABLED = "cloud_drive_config2_disable";
    public static final String CMS_BG_PLAY_GUIDE = "cloud_series_play_bg_guide_enable";

    /** Holds the one instance. */
    public static final class Holder {
        private static final CloudDriveConfig2 INSTANCE = new CloudDriveConfig2();

        private Holder() {
        }

        public static CloudDriveConfig2 getInstance() {
            return INSTANCE;
        }
    }

    private volatile WindowManager2 windowManager;

    private CloudDriveConfig2() {
    }

    public static CloudDriveConfig2 getInstance() {
        return Holder.getInstance();
    }

    public void setWindowManager(WindowManager2 windowManager) {
        this.windowManager = windowManager;
    }

    /** The window manager of the cloud drive; null while its controller is not alive. */
    public WindowManager2 getWindowManager() {
        return windowManager;
    }

    /** Whether the cloud drive's push handling is switched off in CMS (off by default). */
    public boolean isDisabled() {
        return "1".equals(CMSService.getInstance().getParamConfig(CMS_DISABLED, "0"));
    }

    /** Whether the background-play guide may be shown while a series plays (on by default). */
    public boolean isBackgroundPlayUserGuideEnabled() {
        return "1".equals(CMSService.getInstance().getParamConfig(CMS_BG_PLAY_GUIDE, "1"));
    }
}
