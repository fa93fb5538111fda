/*
 * RxJava function that ignores its input and emits the processor model's current preview Bitmap as
 * a one-item Observable, read when the upstream item arrives.
 */
package certificate.export;

import io.reactivex.functions.Function;

import io.reactivex.Observable;

public final class MattingResultMapper
    implements Function
{
    public final WalleCertificateTask processor;

    public MattingResultMapper(WalleCertificateTask walleCertificateProcessor)
    {
        processor = walleCertificateProcessor;
    }

    @Override
    public final Object apply(Object obj)
    {
        return Observable.just(processor.model.getPreviewBitmap());
    }
}
