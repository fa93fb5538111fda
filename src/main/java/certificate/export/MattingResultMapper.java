package certificate.export;

import zx2.h_2;

import xx2.l_2;

public final class MattingResultMapper
    implements h_2
{
    public final WalleCertificateTask processor;

    public MattingResultMapper(WalleCertificateTask walleCertificateProcessor)
    {
        processor = walleCertificateProcessor;
    }

    @Override
    public final Object apply(Object obj)
    {
        // Ignores its input and always returns the current preview bitmap of the processor's
        // model.
        return l_2.m(processor.model.getPreviewBitmap());
    }
}
