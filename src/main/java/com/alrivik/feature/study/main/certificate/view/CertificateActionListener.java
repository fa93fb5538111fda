package com.alrivik.feature.study.main.certificate.view;

import android.view.View;

import com.alrivik.feature.study.main.tab.view.CommonPageDialogView;

/** The actions of the certificate effect's second tips dialog: closing hides the dialog. */
public final class CertificateActionListener implements CommonPageDialogView.ActionListener {

    public final CertificateEffect effect;

    public CertificateActionListener(CertificateEffect effect) {
        this.effect = effect;
    }

    /** The take button was clicked (the view may be null): the dialog gives way to the camera. */
    public void onTakeClick(View view) {
        onCloseClick(view);
    }

    /** The close button was clicked (the view may be null). */
    public void onCloseClick(View view) {
        CertificateSecondTipsView tipsView = CertificateEffect.getSecondTipsView(effect);
        if (tipsView != null) {
            tipsView.hide();
        }
    }
}
