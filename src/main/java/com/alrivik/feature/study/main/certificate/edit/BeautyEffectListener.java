package com.alrivik.feature.study.main.certificate.edit;

import com.alrivik.feature.study.main.certificate.model.FilterEffect;
import com.alrivik.feature.study.main.certificate.view.BeautyEffectMenuView;

/**
 * Applies the beauty menu to the photo of its edit window: a slider change sets the value of its
 * kind (1 whitening, 2 thin face, 3 smooth skin; 0 to 100) with the current filter, and pressing
 * the compare button shows the photo without any beauty until it is released.
 */
public final class BeautyEffectListener implements BeautyEffectMenuView.EffectChangeListener {

    public final CertificateEditWindow editWindow;

    public BeautyEffectListener(CertificateEditWindow editWindow) {
        this.editWindow = editWindow;
    }

    private FilterEffect currentFilter() {
        EditorVModel model = editWindow.editorViewModel;
        return model == null ? null : model.getFilterEffectLive().getValue();
    }

    public void onEffectChanged(int type, int progress) {
        editWindow.setFilterIntensity(currentFilter(), type, progress);
    }

    public void onCompareStart() {
        editWindow.setFilterEffectPreview(null);
    }

    public void onCompareEnd() {
        editWindow.setFilterPreview(currentFilter());
    }
}
