package com.uc.compass.cache;

import java.util.List;

/**
 * What is known of one bundle: its name and version, where its package and manifest come from,
 * the page URLs it serves (matchUrls, "*" matches any text), and how far their downloads got.
 */
public class CompassPackageInfo {
    public static final int DL_STATE_NONE = 0;
    public static final int DL_STATE_DOWNLOADING = 1;
    public static final int DL_STATE_FINISHED = 2;
    public static final int DL_STATE_FAILED = 3;

    public String name;
    public String version;
    public String bundleUrl;
    public String manifestUrl;
    public List<String> matchUrls;
    public int downloadState = DL_STATE_NONE;
    public int manifestDownloadState = DL_STATE_NONE;

    /** A download state as reported in stats; -1 (unknown) stays "-1". */
    public static String stateValue(int state) {
        switch (state) {
            case DL_STATE_NONE:
                return "none";
            case DL_STATE_DOWNLOADING:
                return "downloading";
            case DL_STATE_FINISHED:
                return "finished";
            case DL_STATE_FAILED:
                return "failed";
            default:
                return String.valueOf(state);
        }
    }
}
