/*
 * RxJava function that feeds each incoming Bitmap, together with the stored cache path and
 * parameter map, to processor.runMatting and returns that stream. It attaches an
 * ErrorReportConsumer built over the same map, so a failure is reported with the parameters this
 * step used.
 */
package certificate.export;

import android.graphics.Bitmap;

import java.util.HashMap;

import io.reactivex.functions.Function;

public final class BitmapPipelineFunction
    implements Function
{
    public final String cachePath;
    public final HashMap params;
    public final WalleCertificateTask processor;

    public BitmapPipelineFunction(WalleCertificateTask walleCertificateProcessor, String s, HashMap hashmap)
    {
        processor = walleCertificateProcessor;
        cachePath = s;
        params = hashmap;
    }

    @Override
    public final Object apply(Object obj)
    {
        Bitmap bitmap = (Bitmap)obj;
        WalleCertificateTask walleCertificateProcessor = processor;
        String s = cachePath;
        HashMap hashmap = params;
        return walleCertificateProcessor.runMatting(bitmap, s, hashmap).doOnError(new ErrorReportConsumer(hashmap));
    }
}
