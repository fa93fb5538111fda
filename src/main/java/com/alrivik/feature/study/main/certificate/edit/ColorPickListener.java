/*
 * Posts the DravoLioModel of a tapped item in a horizontal color list to the view model's DravoLio
 * holder, with no state of its own.
 */
package com.alrivik.feature.study.main.certificate.edit;

import com.alrivik.feature.study.main.certificate.color.model.DravoLioModel;

import coloradapter.AddMorePageData;

public class ColorPickListener implements AddMorePageData.HorizontalItemHolder {
    final CertificateEditWindow editWindow;

    ColorPickListener(CertificateEditWindow editWindow) {
        this.editWindow = editWindow;
    }

    @Override
    public void onItemClick(int index, DravoLioModel data) {
        editWindow.editorViewModel.getDravoLioLive().postValue(data);
    }
}
