package com.alrivik.feature.study.main.certificate.edit;

import com.alrivik.feature.study.main.certificate.view.MakeUpThirdMenuView;

/**
 * The effect value listener of the makeup menu: it ties the menu to its edit window, which the
 * menu updates with each intensity change.
 */
public final class EffectValueChangeListenerImpl implements MakeUpThirdMenuView.EffectValueChangeListener {

    public final CertificateEditWindow editWindow;

    public EffectValueChangeListenerImpl(CertificateEditWindow editWindow) {
        this.editWindow = editWindow;
    }
}
