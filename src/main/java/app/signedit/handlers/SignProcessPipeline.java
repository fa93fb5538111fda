/*
 * Builds the processing chain for one image. It starts from a Pair of a CropQuad made from the
 * given floats and the cache entry, with an AlgorithmResult2 as shared global data. It runs an
 * ImageProcessNode in the given mode, followed by the processors in this package and an
 * ErrorHandlingNode.
 */
package app.signedit.handlers;

import android.util.Pair;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.feature.study.edit.task.process.ImageProcessNode;
import com.alrivik.feature.study.edit.task.process.ProcessChain;
import com.alrivik.brivanix.cache.ImageCache;

import app.scan.model.CropQuad;
import app.scan.model.CropResult;
import app.cloud.request.ErrorHandlingNode;
import algorithm.AlgorithmResult2;

public class SignProcessPipeline {
    private static transient ISurgeon $surgeonFlag;

    public static ProcessChain<?, CropResult, AlgorithmResult2> createPipeline(final ImageCache.ImageCacheEntry imageCacheEntry, final float[] fArr, final int i) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            Object[] objArr = {imageCacheEntry, fArr, new Integer(i)};
            return (ProcessChain) surgeon.surgeon$dispatch("1", objArr);
        }
        // Order matters: SignNodeRestoreProcessor and ContourConvertProcessor both cast their
        // input to a Pair with an ImageCacheEntry second, while UpClipResultProcessor casts to
        // CropResult, so it must come after the convert step and the ErrorHandlingNode.
        return ProcessChain.create(new Pair<>(new CropQuad(fArr), imageCacheEntry), AlgorithmResult2.class).next(new ImageProcessNode<>().setMode(i)).map("up_clip", new SignNodeRestoreProcessor()).map("convert", new ContourConvertProcessor()).next(new ErrorHandlingNode<>()).map("up_clip", new UpClipResultProcessor());
    }

}
