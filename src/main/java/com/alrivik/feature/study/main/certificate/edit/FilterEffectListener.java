/*
 * Maps filter-strength slider events onto the view model. Each value change becomes a strength in
 * hundredths, and the drag start and end switch the filter-panel visibility flag off and back on.
 */
package com.alrivik.feature.study.main.certificate.edit;

import com.alrivik.feature.study.main.certificate.view.FilterEffectMenuView;

public class FilterEffectListener implements FilterEffectMenuView.EffectValueListener {
    final CertificateEditWindow editWindow;

    FilterEffectListener(CertificateEditWindow editWindow) {
        this.editWindow = editWindow;
    }

    @Override
    public void onValueChanged(int position, int value) {
        // Float division scales the slider value, so 75 becomes 0.75 and 100 becomes 1.0; integer
        // division would turn every value below 100 into 0.
        editWindow.editorViewModel.getStrengthLive().setValue(value / 100.0F);
    }

    @Override
    public void onStart() {
        editWindow.editorViewModel.getFilterPanelVisible().setValue(false);
    }

    @Override
    public void onEnd() {
        editWindow.editorViewModel.getFilterPanelVisible().setValue(true);
    }
}
