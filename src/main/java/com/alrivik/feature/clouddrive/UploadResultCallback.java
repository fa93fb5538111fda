package com.alrivik.feature.clouddrive;

import com.uc.base.net.unet.HttpResponse;

/** The outcome of a cloud drive upload request: whether it succeeded, and the response (null when none came). */
public interface UploadResultCallback {

    void onResult(Boolean success, HttpResponse response);
}
