/*
 * Maps ImportBarWithTwoBtnView's button callbacks onto PicEditImagePickerWindow's view model: the
 * wechat button posts a null cancel event and the pdf button posts a null result event. The image
 * and file-storage callbacks contain only the ISurgeon dispatch for their keys.
 */
package com.alrivik.feature.study.imagepicker.picedit;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.feature.study.imagepicker.widget.ImportBarWithTwoBtnView;

public class ImportBarClickListener implements ImportBarWithTwoBtnView.ImportBarListener {
    private static transient ISurgeon $surgeonFlag;

    final PicEditImagePickerWindow picEditWindow;

    ImportBarClickListener(PicEditImagePickerWindow picEditWindow) {
        this.picEditWindow = picEditWindow;
    }

    @Override
    public void onWechatClick() {
        // Each callback checks its own key ("1" to "4") on the static ISurgeon; when supported,
        // the call is dispatched there and any local action is skipped.
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this});
            return;
        }
        // The event carries no payload, so only the fact that it was posted matters to whoever
        // receives it.
        picEditWindow.viewModel.getCancelEvent().post(null);
    }

    @Override
    public void onPdfClick() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            surgeon.surgeon$dispatch("2", new Object[]{this});
            return;
        }
        picEditWindow.viewModel.getResultEvent().post(null);
    }

    @Override
    public void onImageClick() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            surgeon.surgeon$dispatch("3", new Object[]{this});
        }
    }

    @Override
    public void onFileStorageClick() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "4")) {
            surgeon.surgeon$dispatch("4", new Object[]{this});
        }
    }
}
