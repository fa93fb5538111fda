/*
 * Writes the detection outcome into the page's image info. The input is a Pair of the detected
 * CropQuad and the BitmapHolder used for detection.
 */
package app.study.process;

import android.util.Pair;

import androidx.annotation.NonNull;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.feature.study.main.testpaper.model.BaseImageInfo;

import app.scan.model.BitmapHolder;
import app.scan.model.CropQuad;
import algorithm.AlgorithmResult2;

public class SetResultNode extends IProcessNode {
    private static transient ISurgeon $surgeonFlag;

    public SetResultNode(String nodeName) {
        super(nodeName);
    }

    @Override
    protected void processInner(@NonNull NodeContext context, Object input, @NonNull ResultCallback callback) {
        // The cast runs before the hook check, so a wrong input type fails even when the hook
        // would take over.
        Pair<CropQuad, BitmapHolder> result = (Pair<CropQuad, BitmapHolder>) input;
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this, context, result, callback});
            return;
        }
        // context.globalData must be an AlgorithmResult2.
        BaseImageInfo imageInfo = (AlgorithmResult2) context.globalData;
        imageInfo.setAutoDetected(result.first.isEnabled());
        imageInfo.setDetectRect(result.first.getCorners());
        // A crop rect already on the page is kept, and only a page without one takes the detected
        // corners.
        if (imageInfo.getCropRectF() == null) {
            imageInfo.setCropRect(result.first.getCorners());
        }
        // The bitmap is recycled here, so no later node may read or draw it.
        if (result.second != null && result.second.getBitmap() != null) {
            result.second.getBitmap().recycle();
        }
        // Null output: the following PreOcrNode reads the page from globalData instead.
        callback.onResult(true, context, null);
    }
}
