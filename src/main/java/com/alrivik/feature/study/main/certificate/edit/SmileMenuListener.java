/*
 * Sends a smile item to the view model's smile holder, whether the menu restored it or showed it
 * as origin. Both callbacks post the same way, so observers cannot tell which event produced the
 * value.
 */
package com.alrivik.feature.study.main.certificate.edit;

import com.alrivik.feature.study.main.certificate.model.SmileModel;
import com.alrivik.feature.study.main.certificate.model.FilterItem;
import com.alrivik.feature.study.main.certificate.view.BaseFilterMenuView;

public class SmileMenuListener implements BaseFilterMenuView.EffectValueListener {
    final CertificateEditWindow editWindow;

    SmileMenuListener(CertificateEditWindow editWindow) {
        this.editWindow = editWindow;
    }

    @Override
    public void onEffectRestored(FilterItem filterItem) {
        // The cast requires the menu to deliver SmileModel items; any other FilterItem subtype
        // throws ClassCastException, while null passes through.
        editWindow.editorViewModel.getSmileLive().postValue((SmileModel) filterItem);
    }

    @Override
    public void onOriginShown(FilterItem filterItem) {
        editWindow.editorViewModel.getSmileLive().postValue((SmileModel) filterItem);
    }
}
