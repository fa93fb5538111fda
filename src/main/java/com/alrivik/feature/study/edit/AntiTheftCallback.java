/*
 * Receives the outcome of a watermark choice. On confirm it builds an AntiTheftRequest from the
 * chosen parameters and the preview's current page, applies it through the window manager's page
 * editor, and redraws the current page container. Both outcomes first clear the manager's
 * registered callback, so the manager no longer holds this instance afterwards.
 */
package com.alrivik.feature.study.edit;

import androidx.annotation.Nullable;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.feature.study.edit.antitheftwm.WaterMarkParams;
import com.alrivik.feature.study.edit.antitheftwm.ImageCallback;
import com.alrivik.feature.study.edit.imgpreview.PaperImagePreviewViewModel;
import com.alrivik.feature.study.edit.result.domain.model.update.AntiTheftRequest;

public class AntiTheftCallback implements ImageCallback {
    private static transient ISurgeon $surgeonFlag;

    final CyleRioWindowManager windowManager;

    final PaperImagePreviewViewModel imagePreview;

    AntiTheftCallback(CyleRioWindowManager windowManager, PaperImagePreviewViewModel imagePreview) {
        this.windowManager = windowManager;
        this.imagePreview = imagePreview;
    }

    @Override
    public void onConfirm(@Nullable WaterMarkParams params) {
        // When InstrumentAPI.support accepts this method's key, the call goes to surgeon$dispatch
        // with this and the arguments, and the body below does not run.
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this, params});
            return;
        }
        CyleRioWindowManager.setIAntiTheftCallback(windowManager, null);
        // params may be null and is handed to the builder unchanged.
        AntiTheftRequest request = new AntiTheftRequest.Builder().setAntiTheft(params).setPage(imagePreview.getPageInfo(), true).build();
        CyleRioWindowManager.getPageEdit(windowManager).applyUpdate(request);
        // The container at the index the view model currently holds is redrawn, so it shows the
        // page just updated.
        CyleRioWindowManager.callRefreshPageContainer(windowManager, CyleRioWindowManager.getViewModel(windowManager).getCurrentIndex().getValue());
    }

    @Override
    public void onCancel() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            surgeon.surgeon$dispatch("2", new Object[]{this});
            return;
        }
        CyleRioWindowManager.setIAntiTheftCallback(windowManager, null);
    }
}
