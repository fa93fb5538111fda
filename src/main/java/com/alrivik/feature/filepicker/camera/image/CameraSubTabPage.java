/*
 * A GenealSubTab for a camera sub-tab whose capture task parameters carry PhotoPreStat's entry
 * value under CameraParamKeys.ENTRY.
 */
package com.alrivik.feature.filepicker.camera.image;

import cameraparams.CameraParamKeys;

import ui.study.result.GenealSubTab;

import com.alrivik.feature.study.home.tab.CameraSubTabID;
import com.alrivik.feature.study.main.standard.CaptureTaskParams;
import com.alrivik.feature.study.main.standard.StandardImageInfo;

class CameraSubTabPage extends GenealSubTab {

    @Override
    public CaptureTaskParams<StandardImageInfo> createTaskParams() {
        // A new params object on each call, keyed by the inherited tabId.
        CaptureTaskParams params = new CaptureTaskParams<>(tabId);
        params.put(CameraParamKeys.ENTRY, PhotoPreStat.getEntry());
        return params;
    }

    public CameraSubTabPage(CameraSubTabID id) {
        super(id);
    }
}
