package com.alrivik.feature.filepicker.camera.file;

import com.alrivik.feature.filepicker.FilePickerStats2;
import com.alrivik.feature.study.home.tab.CameraSubTabID;

import java.util.Map;

/**
 * Where the file import now under way was started from: the entry and the camera sub tab, kept
 * by the opener before the picker opens, so the import's stats carry them.
 */
public final class FilePickerStatHelper {
    private static volatile String sEntry;
    private static volatile CameraSubTabID sSubTab;

    private FilePickerStatHelper() {
    }

    public static void setEntry(String entry) {
        sEntry = entry;
    }

    public static void setSubTab(CameraSubTabID subTab) {
        sSubTab = subTab;
    }

    /** ev_ct, entry and sub_tab of the import ("" for what was not set). */
    public static Map<String, String> getStatParams() {
        return FilePickerStats2.buildStatParams(sEntry, null, sSubTab);
    }
}
