package com.uc.framework.fileupdown.upload;

import org.json.JSONArray;

/**
 * The saved hashing state of one group of parts of an upload, so a resumed upload need not hash
 * the file again: the upload it belongs to, the group's index and size, and the SHA-1 contexts.
 */
public class FileUploadParts {
    private final String mUploadId;
    private final int mIndex;
    private final int mPartCount;
    private JSONArray mSha1Ctx;

    public FileUploadParts(String uploadId, int index, int partCount) {
        mUploadId = uploadId;
        mIndex = index;
        mPartCount = partCount;
    }

    public String getUploadId() {
        return mUploadId;
    }

    public int getIndex() {
        return mIndex;
    }

    public int getPartCount() {
        return mPartCount;
    }

    public JSONArray getSha1Ctx() {
        return mSha1Ctx;
    }

    public void setSha1Ctx(JSONArray sha1Ctx) {
        mSha1Ctx = sha1Ctx;
    }
}
