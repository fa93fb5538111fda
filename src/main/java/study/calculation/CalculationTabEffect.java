/*
 * Supplies the request settings for a camera sub-tab. buildRequestParam returns a request builder
 * for the sub-tab id with the mode given at construction. buildImageProcessParam returns fixed
 * image-processing limits whose output is keyed as "imageUrl". Both methods first hand the call to
 * the static hook when it supports their id and return its result instead.
 */
package study.calculation;

import androidx.annotation.NonNull;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.feature.study.home.tab.CameraSubTabID;
import com.alrivik.feature.study.main.request.StudyNativeRequestHepler;
import com.alrivik.feature.study.main.tab.CameraSubTabRequest;

public class CalculationTabEffect extends CameraSubTabRequest {
    private static transient ISurgeon $surgeonFlag;

    public CalculationTabEffect(CameraSubTabID cameraSubTabID, String mode) {
        super(cameraSubTabID, mode);
    }

    @Override
    @NonNull
    public StudyNativeRequestHepler.NativeRequestParam buildRequestParam() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            return (StudyNativeRequestHepler.NativeRequestParam) surgeon.surgeon$dispatch("2", new Object[]{this});
        }
        // The builder itself is returned as the request parameter, so RequestBuilder is a
        // NativeRequestParam, and setMode returns a value of that type.
        return new StudyNativeRequestHepler.RequestBuilder(subTabId)
                .setMode(mode);
    }

    @Override
    public StudyNativeRequestHepler.ImageProcessParam buildImageProcessParam() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            return (StudyNativeRequestHepler.ImageProcessParam) surgeon.surgeon$dispatch("1", new Object[]{this});
        }
        return new StudyNativeRequestHepler.ImageProcessParam(716800.0F, 1024.0F).withUrlKey("imageUrl");
    }
}
