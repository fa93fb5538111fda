/*
 * Pipeline node for one captured page. It takes a Pair whose first element is a CropQuad, stores
 * that quad as the page's crop info, and passes the same pair on with a true result. The string
 * given to the constructor goes to the IProcessNode superclass.
 */
package com.alrivik.feature.study.edit.task.main;

import android.util.Pair;

import androidx.annotation.NonNull;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.feature.study.edit.task.process.IProcessNode;

import org.jetbrains.annotations.NotNull;

import app.scan.model.CropQuad;
import app.scan.model.PaperPageNode;

public class TakePicProcessNode extends IProcessNode {
    private static transient ISurgeon $surgeonFlag;
    final PaperPageNode photo;

    TakePicProcessNode(MultiTakePicController multiTakePicController, String str, PaperPageNode paperPageNode) {
        super(str);
        this.photo = paperPageNode;
    }

    @Override
    protected void processInner(@NonNull @NotNull IProcessNode.NodeContext nodeContext, Object obj, @NonNull @NotNull IProcessNode.ResultCallback nodeCallback) {
        // The cast happens before the dispatcher check, so input that is not a Pair throws even
        // when the dispatcher would handle the call.
        Pair pair = (Pair) obj;
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this, nodeContext, pair, nodeCallback});
        } else {
            CropQuad cropQuad = (CropQuad) pair.first;
            this.photo.setCropInfo(cropQuad);
            // The same pair is passed on unchanged, so later nodes still receive the CropQuad
            // along with the second element.
            nodeCallback.onResult(true, nodeContext, pair);
        }
    }
}
