/*
 * Dialog click handler that carries a bitmap and its window manager. It hands every click, with
 * the dialog target, the clicked index and the extra object, to the manager's static
 * onBitmapDialogClick.
 */
package com.alrivik.feature.study.main.certificate.newServe;

import android.graphics.Bitmap;

import com.alrivik.ui.prodialog.DialogClickHandler;
import com.alrivik.ui.prodialog.DialogCommandTarget;

public final class CertificateDialogClickListener implements DialogClickHandler {
    public final Bitmap bitmap;
    public final NewCertificateEditWindowManager manager;

    public CertificateDialogClickListener(NewCertificateEditWindowManager newCertificateEditWindowManager, Bitmap bitmap) {
        this.manager = newCertificateEditWindowManager;
        this.bitmap = bitmap;
    }

    @Override // com.alrivik.ui.prodialog.DialogClickHandler
    public boolean onDialogClick(DialogCommandTarget dialogCommandTarget, int i, Object obj) {
        NewCertificateEditWindowManager.onBitmapDialogClick(this.manager, this.bitmap, dialogCommandTarget, i, obj);
        // Returns false after forwarding, whatever the manager did with the click.
        return false;
    }
}
