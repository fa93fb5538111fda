/*
 * Supplies the native request setup for the topic sub-tab. The request URL comes from CMS with a
 * built-in default. Image limits are read from CMS once in the constructor, and
 * buildImageProcessParam later turns them into an image-processing param. Both builders can be
 * taken over through the surgeon dispatch.
 */
package com.alrivik.feature.study.main.studytopic;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.uc.sdk.cms.CMSService;
import com.alrivik.feature.study.home.tab.CameraSubTabID;
import com.alrivik.feature.study.main.request.StudyNativeRequestHepler;
import com.alrivik.feature.study.main.tab.CameraSubTabRequest;

import upload.BlockUploadTask;

public class TopicRequestProvider extends CameraSubTabRequest {
    private static transient ISurgeon $surgeonFlag;
    /**
     * Built once when the class loads, with the host that BlockUploadTask reports at that time.
     */
    private static final String DEFAULT_URL = "https://" + BlockUploadTask.getHost() + "/api/rest?format=json&uc_param_str=dsdnfrpfbivessbtbmnilauputogpintnwmtsvcpprsnchmi&fr=android";
    /**
     * In kilobytes. It is multiplied by 1024 in buildImageProcessParam and falls back to 350 if
     * the CMS value is not an integer.
     */
    private int imageSize;
    /**
     * Passed through unchanged as the second image-processing value, with 1024 as the fallback.
     */
    private int shortLength;

    @Override
    @NonNull
    public StudyNativeRequestHepler.NativeRequestParam buildRequestParam() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "2")) {
            return (StudyNativeRequestHepler.NativeRequestParam) iSurgeon.surgeon$dispatch("2", new Object[]{this});
        }
        StudyNativeRequestHepler.NativeRequestParam<StudyNativeRequestHepler.DefaultRequestParam> defaultRequestParam = new StudyNativeRequestHepler.DefaultRequestParam(this.subTabId);
        String paramConfig = CMSService.getInstance().
                getParamConfig("cd_topic_request_url", DEFAULT_URL);
        // An empty configured URL is passed on as null, not as an empty string.
        defaultRequestParam.setUrl(TextUtils.isEmpty(paramConfig) ? null : paramConfig);
        defaultRequestParam.setMode(this.mode);
        return defaultRequestParam;
    }

    public TopicRequestProvider(@Nullable String str) {
        super(CameraSubTabID.STUDY_TOPIC, str);
        try {
            // Any parse failure, such as non-numeric text, keeps the built-in 350. The same
            // pattern below keeps 1024.
            this.imageSize = Integer.parseInt(CMSService.getInstance().getParamConfig("cd_topic_imge_size", "350"));
        } catch (Exception e) {
            this.imageSize = 350;
        }
        try {
            this.shortLength = Integer.parseInt(CMSService.getInstance().getParamConfig("cd_topic_imge_short_length", "1024"));
        } catch (Exception e2) {
            this.shortLength = 1024;
        }
    }

    @Override
    @NonNull
    public StudyNativeRequestHepler.ImageProcessParam buildImageProcessParam() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "1")) {
            return (StudyNativeRequestHepler.ImageProcessParam) iSurgeon.surgeon$dispatch("1", new Object[]{this});
        }
        // The kilobyte limit becomes bytes, for example 350 gives 358400, and the processed image
        // is requested as a byte array.
        return new StudyNativeRequestHepler.ImageProcessParam(this.imageSize * 1024, this.shortLength).setOutputType("byteArray");
    }
}
