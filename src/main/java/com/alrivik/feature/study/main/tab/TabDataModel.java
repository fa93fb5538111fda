package com.alrivik.feature.study.main.tab;

/** The data models of the camera's scrolling tab views. */
public final class TabDataModel {

    private TabDataModel() {
    }

    /** The data a tab of a scrolling tab view is bound to: at least the name the tab shows. */
    public interface BackupDeviceStore {
        String getName();
    }
}
