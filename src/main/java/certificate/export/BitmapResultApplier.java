package certificate.export;

import android.graphics.Bitmap;

import xx2.l_2;
import zx2.h_2;

/**
 * Uses the new bitmap as both base and preview. MattingBitmapApplier instead keeps the face bitmap
 * as preview.
 */
public final class BitmapResultApplier implements h_2 {

    public final WalleCertificateTask task;

    public BitmapResultApplier(WalleCertificateTask walleCertificateTask) {
        this.task = walleCertificateTask;
    }

    @Override
    public final Object apply(Object obj) {
        Bitmap bitmap = (Bitmap) obj;
        WalleCertificateTask walleCertTask = this.task;
        walleCertTask.model.setBaseBitmap(bitmap);
        walleCertTask.model.setPreviewBitmap(bitmap);
        return l_2.m(bitmap);
    }
}
