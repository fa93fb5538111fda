package certificate.export;

import android.graphics.Bitmap;

import xx2.l_2;
import zx2.h_2;

/**
 * Uses the incoming bitmap as both base and preview, then passes it on.
 */
public final class LocalBitmapApplier implements h_2 {

    public final CertOnlineTask task;

    public LocalBitmapApplier(CertOnlineTask certOnlineTask) {
        this.task = certOnlineTask;
    }

    @Override
    public final Object apply(Object obj) {
        Bitmap bitmap = (Bitmap) obj;
        CertOnlineTask certOnlineTask = this.task;
        certOnlineTask.model.setBaseBitmap(bitmap);
        certOnlineTask.model.setPreviewBitmap(bitmap);
        return l_2.m(bitmap);
    }
}
