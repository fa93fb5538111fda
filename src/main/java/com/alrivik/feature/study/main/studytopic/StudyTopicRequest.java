/*
 * Configures the topic-flow camera sub-tab request. Image limits and the request URL come from CMS
 * parameters with built-in defaults, and the two build methods turn them into image processing and
 * native request parameters.
 */
package com.alrivik.feature.study.main.studytopic;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.uc.sdk.cms.CMSService;
import com.alrivik.feature.study.home.tab.CameraSubTabID;
import com.alrivik.feature.study.main.request.StudyNativeRequestHepler.ImageProcessParam;
import com.alrivik.feature.study.main.request.StudyNativeRequestHepler.NativeRequestParam;
import com.alrivik.feature.study.main.request.StudyNativeRequestHepler.TabRequestParam;
import com.alrivik.feature.study.main.tab.CameraSubTabRequest;

import upload.BlockUploadTask;

public class StudyTopicRequest extends CameraSubTabRequest {

    /**
     * Read from CMS with a default of 350. buildImageProcessParam multiplies it by 1024, so 350
     * becomes 358400.
     */
    private int imageSize;
    private int imageShortLength;

    public StudyTopicRequest(@Nullable String mode) {
        super(CameraSubTabID.STUDY_TOPIC_FLOW, mode);
        // A non-numeric CMS value makes parseInt throw, and the catch falls back to the same
        // default used as the config default.
        try {
            imageSize = Integer.parseInt(CMSService.getInstance().getParamConfig("cd_topic_imge_size", "350"));
        } catch (Exception e) {
            imageSize = 350;
        }
        try {
            imageShortLength = Integer.parseInt(CMSService.getInstance().getParamConfig("cd_topic_imge_short_length", "1024"));
        } catch (Exception e) {
            imageShortLength = 1024;
        }
    }

    @NonNull
    @Override
    public ImageProcessParam buildImageProcessParam() {
        return new ImageProcessParam(imageSize * 1024, imageShortLength).setOutputFormat("byteArray");
    }

    /**
     * Evaluated once when the class loads, so a later change in the value BlockUploadTask.getHost
     * returns does not reach this string.
     */
    private static final String defaultRequestUrl = "https://" + BlockUploadTask.getHost() + "/api/rest?format=json&uc_param_str=dsdnfrpfbivessbtbmnilauputogpintnwmtsvcpprsnchmi&fr=android";

    @NonNull
    @Override
    public NativeRequestParam buildRequestParam() {
        NativeRequestParam<TabRequestParam> requestParam = new TabRequestParam(subTabId);
        String url = CMSService.getInstance().getParamConfig("cd_topic_request_url", defaultRequestUrl);
        // A CMS value configured as empty is passed on as a null URL rather than an empty one.
        if (TextUtils.isEmpty(url)) {
            url = null;
        }

        requestParam.setBizName("question-search");
        requestParam.setTabId(subTabId.getUniqueTabId());
        requestParam.setRequestUrl(url);
        requestParam.setMode(mode);
        requestParam.setSource("screenshot");
        return requestParam;
    }
}
