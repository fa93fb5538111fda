/*
 * Ends the restoration chain by copying the CropResult's result url, result path and source url
 * into the shared page info, then reporting success with a null output.
 */
package com.alrivik.feature.study.main.restoration;

import androidx.annotation.NonNull;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.feature.study.main.restoration.RestorationTaskBuilder.RestorationImageInfo;

import app.scan.model.CropResult;

public class UpdateDataNode extends IProcessNode {
    private static transient ISurgeon $surgeonFlag;

    public UpdateDataNode(String name) {
        super(name);
    }

    @Override
    protected void processInner(@NonNull IProcessNode.NodeContext nodeContext, Object o, @NonNull IProcessNode.ResultCallback resultCallback) {
        CropResult input = (CropResult) o;
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this, nodeContext, input, resultCallback});
            return;
        }
        RestorationImageInfo globalData = (RestorationImageInfo) nodeContext.globalData;
        globalData.resultUrl = input.getResultUrl();
        globalData.resultPath = input.getResultPath();
        // name and title are overwritten with the result url and result path, replacing the name
        // that addImageInfo may have defaulted to the imageId.
        globalData.name = globalData.resultUrl;
        globalData.title = globalData.resultPath;
        globalData.sourceUrl = input.getSourceUrl();
        // Success is reported without any check on the copied values.
        resultCallback.onResult(true, nodeContext, null);
    }
}
