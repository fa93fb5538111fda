/*
 * Sends a template item to the view model's template holder, whether the menu restored it or
 * showed it as origin. Both callbacks post the same way, so observers cannot tell which event
 * produced the value.
 */
package com.alrivik.feature.study.main.certificate.edit;

import com.alrivik.feature.study.main.certificate.model.TemplateModel;
import com.alrivik.feature.study.main.certificate.model.FilterItem;
import com.alrivik.feature.study.main.certificate.view.BaseFilterMenuView;

public class TemplateMenuListener implements BaseFilterMenuView.EffectValueListener {
    final CertificateEditWindow editWindow;

    TemplateMenuListener(CertificateEditWindow editWindow) {
        this.editWindow = editWindow;
    }

    @Override
    public void onEffectRestored(FilterItem filterItem) {
        // The cast requires the menu to deliver TemplateModel items; any other FilterItem subtype
        // throws ClassCastException, while null passes through.
        editWindow.editorViewModel.getTemplateLive().postValue((TemplateModel) filterItem);
    }

    @Override
    public void onOriginShown(FilterItem filterItem) {
        editWindow.editorViewModel.getTemplateLive().postValue((TemplateModel) filterItem);
    }
}
