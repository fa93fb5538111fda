/*
 * Turns navigation requests into MessageCenter messages. openScanHome posts a single code.
 * loadWebWindow sends LOAD_URL carrying the given window params. openPaperScanCamera resets the
 * scan session, then builds study-window params for the paper-scan tab and sends them as camera
 * window arguments.
 */
package com.bririlin.scank;

import android.util.Pair;

import com.alrivik.feature.study.home.tab.CameraSubTabID;
import com.alrivik.feature.study.main.StudyWindowController;
import com.alrivik.feature.study.main.StudyWindowExtras;
import com.alrivik.feature.study.main.StudyWindowParams;
import com.alrivik.feature.study.main.tab.TabInfo;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.ucweb.common.util.msg.MessageDef;

import sksetup.NavigationCallbackBase;

import preview.PreviewKeys;

import messagecode.MessageCodes;

import tabhost.TabHostProviders;

import scansession.ScanSessionManager;

import app.runnable.CameraTabMapper;

import messaging.MessageCenter;

public class ScanNavigationCallback extends NavigationCallbackBase {

    @Override
    public void openScanHome() {
        MessageCenter.getInstance().post(MessageCodes.OPEN_SCAN_HOME);
    }

    @Override
    public void loadWebWindow(WebWindowParams webWindowParams, boolean doStat) {
        // Only webWindowParams travels with the message; both integer arguments are zero.
        MessageCenter.getInstance().send(
                MessageDef.LOAD_URL,
                0, 0,
                webWindowParams
        );
    }

    @Override
    public void openPaperScanCamera() {
        // Both session calls run before the camera-window message below, so the session has
        // already been reset and cleared when the window is requested.
        ScanSessionManager.reset();
        ScanSessionManager.clear();

        CameraSubTabID id = CameraSubTabID.PAPER_SCAN;
        // The PAPER_SCAN tab and sub-tab are paired and mapped through CameraTabMapper; the mapped
        // raw Pair is what goes under KEY_TAB.
        Pair pair = CameraTabMapper.INSTANCE.map(new Pair<>(id.getTab(), id.getSubTab())).get();

        String entry = "default";
        String mode = "normal";
        // The params carry entry "default", mode "normal", the mapped tab pair and a TabInfo whose
        // host is whatever TabHostProviders reports as current at call time.
        StudyWindowParams params = new StudyWindowParams.Builder()
                .put(PreviewKeys.KEY_ENTRY, entry)
                .put(StudyWindowParams.KEY_MODE, mode)
                .put(PreviewKeys.KEY_TAB, pair)
                .setExtras(new TabInfo.Builder().setHost(TabHostProviders.current()).build())
                .build();
        // The only extra is KEY_FLAG set to false; params and extras travel together in a
        // CameraWindowArgs.
        StudyWindowExtras extras = new StudyWindowExtras.Builder().put(StudyWindowExtras.KEY_FLAG, false).build();
        MessageCenter.getInstance().send(
                MessageDef.MSG_OPEN_STUDY_CAMERA_WINDOW,
                0, 0,
                new StudyWindowController.CameraWindowArgs(params, extras)
        );
    }
}
