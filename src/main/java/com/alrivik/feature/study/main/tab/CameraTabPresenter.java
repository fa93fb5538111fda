package com.alrivik.feature.study.main.tab;

/** Acts on the camera's tab bar: told when a sub tab is selected (by the user or by code). */
public interface CameraTabPresenter {

    void onSubTabSelected(CameraTabID.CameraSubTab subTab, int position);
}
