/*
 * Converts a SmartDetResult and BitmapHolder pair back into the CropQuad pair that
 * PaperCorrectNode.processInner reads, keeps the same holder and reports success.
 */
package app.result2;

import android.util.Pair;

import androidx.annotation.NonNull;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.feature.study.edit.task.process.IProcessNode;

import app.scan.model.BitmapHolder;
import app.scan.model.CropQuad;
import edit.smartdet.SmartDetResult;

public class PointsNormalizeNode<Global> extends IProcessNode {
    private static transient ISurgeon $surgeonFlag;

    public PointsNormalizeNode(String name) {
        super(name);
    }

    @Override
    protected void processInner(@NonNull NodeContext nodeContext, Object processData, @NonNull ResultCallback resultCallback) {
        Pair<SmartDetResult, BitmapHolder> smartDetInfoBitmapDataPair = (Pair) processData;
        if (InstrumentAPI.support($surgeonFlag, "1")) {
            $surgeonFlag.surgeon$dispatch("1", new Object[]{this, nodeContext, smartDetInfoBitmapDataPair, resultCallback});
            return;
        }
        SmartDetResult det = (SmartDetResult) smartDetInfoBitmapDataPair.first;
        CropQuad cropPoint = new CropQuad();
        // A null result or missing corner points yields an empty CropQuad instead of a failure.
        CropQuad cropPoint2 = (det == null || det.getCornerPoints() == null) ? cropPoint : new CropQuad(det.getCornerPoints());
        resultCallback.onResult(true, nodeContext, new Pair<>(cropPoint2, (BitmapHolder) smartDetInfoBitmapDataPair.second));
    }
}
