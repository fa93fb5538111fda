package certificate.export;

import android.graphics.Bitmap;

import zx2.h_2;
import xx2.l_2;

/**
 * Stores the matting result as the base bitmap. The preview goes back to the face bitmap.
 */
public final class MattingBitmapApplier implements h_2 {

    public final WalleCertificateTask task;

    public MattingBitmapApplier(WalleCertificateTask walleCertificateTask) {
        this.task = walleCertificateTask;
    }

    @Override
    public final Object apply(Object obj) {
        Bitmap bitmap = (Bitmap) obj;
        WalleCertificateTask walleCertTask = this.task;
        walleCertTask.model.setBaseBitmap(bitmap);
        walleCertTask.model.setPreviewBitmap(walleCertTask.model.getFaceBitmap());
        // The matting result, not the face bitmap, is what continues down the stream.
        return l_2.m(bitmap);
    }
}
