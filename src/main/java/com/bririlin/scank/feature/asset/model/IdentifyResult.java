package com.bririlin.scank.feature.asset.model;

/** The identify record the asset server made: the file id of the new asset. */
public class IdentifyResult {
    private final String fid;

    public IdentifyResult(String fid) {
        this.fid = fid;
    }

    public String getFid() {
        return fid;
    }
}
