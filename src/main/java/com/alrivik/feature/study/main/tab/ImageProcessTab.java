/*
 * Sub-tab request that supplies fixed image-processing and request parameters, each of which can
 * be routed through ISurgeon ids 1 and 2.
 */
package com.alrivik.feature.study.main.tab;

import androidx.annotation.NonNull;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.feature.study.home.tab.CameraSubTabID;
import com.alrivik.feature.study.main.request.StudyNativeRequestHepler;

public class ImageProcessTab extends CameraSubTabRequest{
    private static transient ISurgeon $surgeonFlag;

    public ImageProcessTab(CameraSubTabID subTabId, String mode) {
        super(subTabId, mode);
    }

    @NonNull
    @Override
    public StudyNativeRequestHepler.ImageProcessParam buildImageProcessParam() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            return (StudyNativeRequestHepler.ImageProcessParam) surgeon.surgeon$dispatch("1", new Object[]{this});
        }
        // The first argument works out to 204800 and is passed with 1024, and the output format is
        // a byte array; these are constants, not values taken from the tab.
        return new StudyNativeRequestHepler.ImageProcessParam(200 * 1024, 1024).withFormat("byteArray");
    }

    @NonNull
    @Override
    public StudyNativeRequestHepler.NativeRequestParam buildRequestParam() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            return (StudyNativeRequestHepler.NativeRequestParam) surgeon.surgeon$dispatch("2", new Object[]{this});
        }
        // The request carries the sub-tab id and mode that were handed to the superclass
        // constructor.
        return new StudyNativeRequestHepler.RequestParam(subTabId).withMode(mode);
    }

}
