package com.alrivik.feature.study.main.camera.base;

import androidx.annotation.Keep;

import com.uc.sdk.cms.data.BaseCMSBizData;

/**
 * CMS entry of "cms_camera_max_capture_size": the largest picture the camera may take, in pixels.
 */
@Keep
public class CaptureMaxSizeCmsData extends BaseCMSBizData {

    public int maxWidth;

    public int maxHeight;
}
