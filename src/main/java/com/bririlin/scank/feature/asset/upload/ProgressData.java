package com.bririlin.scank.feature.asset.upload;

/** Progress of an asset upload: how many of the task's pictures are uploaded so far. */
public class ProgressData {

    private final int total;
    private final int uploadSize;

    public ProgressData(int total, int uploadSize) {
        this.total = total;
        this.uploadSize = uploadSize;
    }

    public int getTotal() {
        return total;
    }

    public int getUploadSize() {
        return uploadSize;
    }
}
