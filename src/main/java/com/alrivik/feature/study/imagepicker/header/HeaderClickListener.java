/*
 * Forwards header import-bar clicks to the picker view model. The left button posts the result
 * event and the right button posts the cancel event, both with a null payload. Extra and close
 * clicks are ignored.
 */
package com.alrivik.feature.study.imagepicker.header;

import com.alrivik.feature.study.imagepicker.widget.NewImportBarWithTwoBtnView;

public class HeaderClickListener implements NewImportBarWithTwoBtnView.ImportBarClickListener {

    final HeaderView headerView;

    HeaderClickListener(HeaderView headerView) {
        this.headerView = headerView;
    }

    @Override
    public void onLeftButtonClick() {
        HeaderView.getPickerParams(headerView).getResultEvent().post(null);
    }

    @Override
    public void onRightButtonClick() {
        HeaderView.getPickerParams(headerView).getCancelEvent().post(null);
    }

    @Override
    public void onExtraClick() {

    }

    @Override
    public void onCloseClick() {

    }
}
