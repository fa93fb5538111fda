package com.alrivik.feature.study.main.certificate.edit;

import com.alrivik.feature.study.main.certificate.view.SelfiePaletteView;

/**
 * The colour listener of the background palette: it ties the palette to its edit window, which
 * takes the colour picked.
 */
public final class WelleVex2WidgetManager implements SelfiePaletteView.ColorSelectedListener {

    public final CertificateEditWindow editWindow;

    public WelleVex2WidgetManager(CertificateEditWindow editWindow) {
        this.editWindow = editWindow;
    }
}
