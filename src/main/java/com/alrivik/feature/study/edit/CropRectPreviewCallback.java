/*
 * When the preview image finishes, works out where the displayed bitmap sits in the edit window
 * and stores that box in the shared EditResultInfo as fractions of the window size. It also fills
 * in the result's display name and local image path from the current page, then asks the window to
 * show the edit result. The manager and the result are fixed at construction, and the result
 * object is changed in place.
 */
package com.alrivik.feature.study.edit;

import android.graphics.RectF;
import android.text.TextUtils;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.feature.study.edit.imgpreview.StatefulPageImageView;
import com.alrivik.feature.study.edit.imgpreview.PaperImagePreviewViewModel;
import com.alrivik.feature.study.edit.result.PrimaryImageInfo;
import com.alrivik.feature.study.result.imagebg.region.SubsamplingScaleImageView;

import imageocr.jsapi.EditResultInfo;
import app.edit.config.ImageCache;

public class CropRectPreviewCallback extends SubsamplingScaleImageView.OnCompleteListener {
    private static transient ISurgeon $surgeonFlag;
    final CyleRioWindowManager windowManager;
    final EditResultInfo result;

    CropRectPreviewCallback(CyleRioWindowManager windowManager, EditResultInfo result) {
        this.windowManager = windowManager;
        this.result = result;
    }

    @Override // com.alrivik.feature.study.result.imagebg.region.SubsamplingScaleImageView.OnCompleteListener
    public void onComplete() {
        ISurgeon surgeon = $surgeonFlag;
        // A supporting surgeon hook receives the call with this as its only argument, and the
        // whole method is skipped, including showEditResult.
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this});
            return;
        }
        PaperImagePreviewViewModel page = CyleRioWindowManager.getViewModel(this.windowManager).getCurrentPaperPage();
        if (page != null && page.getPageInfo() != null) {
            page.getPageInfo().getId();
        }
        try {
            int[] loc = new int[2];
            CyleRioWindowManager.getWindow(this.windowManager).getImageViewPreview().getLocationInWindow(loc);
            StatefulPageImageView.ImageDisplayInfo imageOut = CyleRioWindowManager.getWindow(this.windowManager).getCenterImageDisplayInfo();
            float[] v = new float[9];
            // getValues fills the 3x3 matrix row by row, so v[2] and v[5] are the image's X and Y
            // translation inside the view, used here as the margin on each side.
            imageOut.matrix.getValues(v);
            float offsetX = v[2];
            float offsetY = v[5];
            int i = CyleRioWindowManager.getWindow(this.windowManager).getImageViewPreview().getWidth();
            // The same margin is removed from both sides, which treats the image as centred: a
            // 1080 px wide view with offsetX 40 gives a width of 1000.
            int width = (int) (i - (offsetX * 2.0f));
            int i2 = CyleRioWindowManager.getWindow(this.windowManager).getImageViewPreview().getHeight();
            int height = (int) (i2 - (2.0f * offsetY));
            // loc holds the view's top-left corner in window coordinates, so adding it moves the
            // box from view space into window space.
            int left = (int) (loc[0] + offsetX);
            int top = (int) (loc[1] + offsetY);
            int right = width + left;
            int bottom = height + top;
            // crop rect normalized to the window size
            RectF rectF = new RectF();
            // Example: a left edge of 40 in a 1080 px wide window gives about 0.037.
            rectF.left = (float) left / CyleRioWindowManager.getWindow(this.windowManager).getWidth();
            rectF.right = (float) right / CyleRioWindowManager.getWindow(this.windowManager).getWidth();
            rectF.top = (float) top / CyleRioWindowManager.getWindow(this.windowManager).getHeight();
            rectF.bottom = (float) bottom / CyleRioWindowManager.getWindow(this.windowManager).getHeight();
            this.result.cropRect = rectF;
            if (page != null) {
                this.result.displayName = ((PrimaryImageInfo) page.getPrimaryImageLive().getValue()).getDisplayName();
                // The path is only filled while it is still empty: first from the primary image,
                // then from the page's current image, and from its source image when the current
                // image or its path is null.
                if (TextUtils.isEmpty(this.result.localPath)) {
                    this.result.localPath = ((PrimaryImageInfo) page.getPrimaryImageLive().getValue()).getLocalPath();
                }
                if (TextUtils.isEmpty(this.result.localPath)) {
                    ImageCache.CropInfo cropInfo = page.getPageInfo().getCurrentImage();
                    if (cropInfo == null || cropInfo.getPath() == null) {
                        cropInfo = page.getPageInfo().getSourceImage();
                    }
                    if (cropInfo != null) {
                        this.result.localPath = cropInfo.getPath();
                    }
                }
            }
        } catch (Exception e) {
        }
        CyleRioWindowManager.getWindow(this.windowManager).showEditResult(this.result);
    }
}
