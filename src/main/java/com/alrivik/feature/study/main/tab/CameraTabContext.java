/*
 * Mutable holder of what a tab is built from: detector, camera session, sub-tab id, view-model
 * store, study state and window host. BaseCameraTab reads the current sub-tab id from the
 * view-model store.
 */
package com.alrivik.feature.study.main.tab;

import com.alrivik.feature.study.home.tab.CameraSubTabID;
import com.alrivik.feature.study.main.camera.IStudyCameraSession;
import com.alrivik.feature.study.main.detector.RealTimeDetectManager;

import app.study.camera2.StudyCameraWindowHost;

import studystate.StudyState;

import app.camera.viewmodel.ChatContext2;

public class CameraTabContext {
    public RealTimeDetectManager detectManager;
    public IStudyCameraSession cameraSession;
    public CameraSubTabID subTabId;
    public ChatContext2 viewModelStore;
    public StudyState studyState;
    public StudyCameraWindowHost subTabHolder;
}
