/*
 * RxJava function run after matting: it saves or looks up the constructor's source bitmap as the
 * processor's originalPath, reports it, runs the engine step on the incoming Bitmap, then posts
 * and emits the processor's model. Two bitmaps are in play: the constructor's one is the source
 * image, and the incoming one is what processBitmap consumes.
 */
package certificate.export;

import android.graphics.Bitmap;

import certificate.stats.CertStats;

import java.util.HashMap;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

public final class CertificateSaveMapper
    implements Function
{
    public final Bitmap bitmap;
    public final HashMap params;
    public final WalleCertificateTask processor;

    public CertificateSaveMapper(WalleCertificateTask walleCertificateProcessor, Bitmap bitmap1, HashMap hashmap)
    {
        processor = walleCertificateProcessor;
        bitmap = bitmap1;
        params = hashmap;
    }

    @Override
    public final Object apply(Object obj)
    {
        obj = (Bitmap)obj;
        WalleCertificateTask walleCertificateProcessor;
        Bitmap bitmap1;
        walleCertificateProcessor = processor;
        CertStats.start();
        // The same saved path becomes both originalPath and the model's template id, and
        // reportFaceImage reads it back from originalPath, so this assignment must come first.
        String s = walleCertificateProcessor.originalPath = walleCertificateProcessor.getOrSaveImagePath(bitmap);
        walleCertificateProcessor.model.setTemplateId(s);
        walleCertificateProcessor.reportFaceImage(walleCertificateProcessor.originalPath, "cert");
        walleCertificateProcessor.initEngineStep();
        // initEngineStep runs before processBitmap; a null result leaves the model's earlier
        // cutout in place, but the model is still posted to the LiveData and emitted.
        bitmap1 = walleCertificateProcessor.processBitmap(((Bitmap) (obj)));
        if (bitmap1 != null)
        {
            walleCertificateProcessor.model.setCutoutBitmap(bitmap1);
        }
        CertStats.reportResult(params);
        walleCertificateProcessor.getModelResultLiveData().postValue(walleCertificateProcessor.model);
        return Observable.just(walleCertificateProcessor.model);
    }
}
