/*
 * When the image region is ready, builds an OcrEditWebHandler for the current page and stores it
 * on the window manager. It then fills the shared EditResultInfo with the on-screen crop box as
 * window fractions, a display name and a local image path, and finally opens the edit page through
 * that handler. The handler is handed the result object before these fields are filled, and
 * openEditPage is only called after filling has finished or failed.
 */
package com.alrivik.feature.study.edit;

import android.graphics.RectF;
import android.text.TextUtils;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.feature.study.edit.imgpreview.StatefulPageImageView;
import com.alrivik.feature.study.edit.imgpreview.PaperImagePreviewViewModel;
import com.alrivik.feature.study.edit.result.PaperPage2;
import com.alrivik.feature.study.result.imagebg.region.SubsamplingScaleImageView;

import imageocr.jsapi.EditResultInfo;
import imageocr.jsapi.OcrEditWebHandler;
import app.edit.config.ImageCache;

public class CropRectReadyCallback extends SubsamplingScaleImageView.ImageRegion {
    private static transient ISurgeon $surgeonFlag;
    final CyleRioWindowManager windowManager;
    final EditResultInfo result;

    CropRectReadyCallback(CyleRioWindowManager windowManager, EditResultInfo result) {
        this.windowManager = windowManager;
        this.result = result;
    }

    @Override // com.alrivik.feature.study.result.imagebg.region.SubsamplingScaleImageView.OnCompleteListener
    public void onComplete() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this});
            return;
        }
        PaperImagePreviewViewModel page = CyleRioWindowManager.getViewModel(this.windowManager).getCurrentPaperPage();
        // A missing page or missing page info gives an empty page id instead of null.
        String pageId = page != null && page.getPageInfo() != null ? page.getPageInfo().getId() : "";
        CyleRioViewModel vm = CyleRioWindowManager.getViewModel(this.windowManager);
        // The handler is stored before the try block, so a failure in the geometry below cannot
        // stop it from being set.
        CyleRioWindowManager.setImageOCRWebManager(this.windowManager, new OcrEditWebHandler(vm, CyleRioWindowManager.getLoadingManager(this.windowManager), this.result, CyleRioWindowManager.getWindowManager(this.windowManager), pageId));
        try {
            int[] loc = new int[2];
            CyleRioWindowManager.getWindow(this.windowManager).getImageViewPreview().getLocationInWindow(loc);
            StatefulPageImageView.ImageDisplayInfo imageOut = CyleRioWindowManager.getWindow(this.windowManager).getCenterImageDisplayInfo();
            float[] v = new float[9];
            imageOut.matrix.getValues(v);
            float offsetX = v[2];
            float offsetY = v[5];
            int i = CyleRioWindowManager.getWindow(this.windowManager).getImageViewPreview().getWidth();
            // Width and height subtract the translation on both sides, which treats the image as
            // centred: a 1920 px tall view with offsetY 160 gives a height of 1600.
            int width = (int) (i - (offsetX * 2.0f));
            int i2 = CyleRioWindowManager.getWindow(this.windowManager).getImageViewPreview().getHeight();
            int height = (int) (i2 - (2.0f * offsetY));
            // loc is the view's top-left corner in the window, so left and top become the image's
            // corner in window coordinates.
            int left = (int) (loc[0] + offsetX);
            int top = (int) (loc[1] + offsetY);
            int right = width + left;
            int bottom = height + top;
            RectF cropRectNormalized = new RectF();
            // Each edge is divided by the window width or height, giving fractions between 0 and 1
            // when the image lies inside the window.
            cropRectNormalized.left = (float) left / CyleRioWindowManager.getWindow(this.windowManager).getWidth();
            cropRectNormalized.right = (float) right / CyleRioWindowManager.getWindow(this.windowManager).getWidth();
            cropRectNormalized.top = (float) top / CyleRioWindowManager.getWindow(this.windowManager).getHeight();
            cropRectNormalized.bottom = (float) bottom / CyleRioWindowManager.getWindow(this.windowManager).getHeight();
            this.result.cropRect = cropRectNormalized;
            if (page != null) {
                // The primary image's live value is cast to PaperPage2; if it is null, the call
                // throws and the catch below ends the filling.
                this.result.displayName = ((PaperPage2) page.getPrimaryImageLive().getValue()).getDisplayName();
                if (TextUtils.isEmpty(this.result.localPath)) {
                    this.result.localPath = ((PaperPage2) page.getPrimaryImageLive().getValue()).getLocalPath();
                }
                // If the primary image gave no path, the crop image is tried next, and the
                // original image is used when the crop image or its path is null.
                if (TextUtils.isEmpty(this.result.localPath)) {
                    ImageCache.CropInfo cropInfo = page.getPageInfo().getCropImage();
                    if (cropInfo == null || cropInfo.getPath() == null) {
                        cropInfo = page.getPageInfo().getOriginalImage();
                    }
                    if (cropInfo != null) {
                        this.result.localPath = cropInfo.getPath();
                    }
                }
            }
        } catch (Exception e) {
        }
        // This runs after the catch, so the edit page opens even when filling the result failed
        // part way through.
        CyleRioWindowManager.getImageOCRWebManager(this.windowManager).openEditPage();
    }
}
