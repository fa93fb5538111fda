/*
 * Handles the discovery dialog's buttons: on the yes button it dismisses the dialog, opens the app
 * or the download page, and logs the click with the scan scene.
 */
package com.alrivik.feature.aiglasses;

import com.alrivik.ui.prodialog.ProDialog3;
import com.alrivik.ui.prodialog.ProDialogClickListener;

import glassesscan.AIGlassesStat;

/**
 * 弹框按钮点击监听器
 */
class DialogClickListener implements ProDialogClickListener {
    final AIGlassesDiscoverManager manager;
    final String pid;
    final String devName;
    /**
     * Holds the hasApp value from when the dialog was built: true opens the app, false the
     * download page.
     */
    final boolean pairing;

    DialogClickListener(AIGlassesDiscoverManager manager, boolean pairing, String pid, String devName) {
        this.manager = manager;
        this.pairing = pairing;
        this.pid = pid;
        this.devName = devName;
    }

    @Override
    public boolean onDialogClick(ProDialog3 dialog, int which, Object param) {
        // Clicks on any other button do nothing here.
        if (which == ProDialog3.BUTTON_YES) {
            AIGlassesDiscoverManager.dismissDialog(manager);
            if (pairing) {
                AIGlassesDiscoverManager.openGlassesApp(manager);
            } else {
                AIGlassesDiscoverManager.openDownloadPage(manager);
            }
            //Dialog弹窗点击
            AIGlassesStat.logDialogClick(AIGlassesDiscoverManager.getScanScene(manager), pid, devName,pairing);
        }
        return false;
    }
}
