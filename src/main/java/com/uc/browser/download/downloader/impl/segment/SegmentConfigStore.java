package com.uc.browser.download.downloader.impl.segment;

/** The file that keeps a task's segment state (the ".cfg" beside the target file). */
public class SegmentConfigStore {
    private final String path;

    public SegmentConfigStore(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
