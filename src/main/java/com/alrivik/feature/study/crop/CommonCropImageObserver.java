/*
 * Observes the asynchronous image load for a CommonCropView. The subscription's Disposable is
 * handed to the view, and a successful result becomes the view's editing bitmap before being
 * loaded into the crop image view. Both a stream error and an unsuccessful result end in a toast
 * built from a string resource.
 */
package com.alrivik.feature.study.crop;

import android.graphics.Bitmap;
import android.util.Log;

import com.bririlin.browser.R;
import com.alrivik.feature.study.main.util.StudyLog;
import com.alrivik.ui.resource.ResourceUtil;

import io.reactivex.disposables.Disposable;
import async.AsyncResult;
import reactive.Observer2;

public class CommonCropImageObserver implements Observer2 {
    final CommonCropView cropView;

    CommonCropImageObserver(CommonCropView cropView) {
        this.cropView = cropView;
    }

    @Override
    public void onSubscribe(Disposable d) {
        CommonCropView.setLoadDisposable(cropView, d);
    }

    /**
     * Completion needs no handling, since each result is fully processed in onNext.
     */
    @Override
    public void onComplete() {
    }

    @Override
    public void onError(Throwable e) {
        StudyLog.logError("CameraCropWindow", "load image error %s" + e.getMessage());
        StudyLog.logDebug("CameraCropWindow", Log.getStackTraceString(e));
        String text = ResourceUtil.getString(R.string.CommonCropView_c6c4f6f0);
        cropView.showToast15(text);
    }

    @Override
    public void onNext(Object o) {
        AsyncResult imageResult = (AsyncResult) o;
        if (imageResult.isSuccess()) {
            // The bitmap is saved on the view before the crop view loads it, and the load then
            // reports back through the view's crop callback.
            CommonCropView.setEditingBitmap(cropView, (Bitmap) imageResult.getData());
            CommonCropView.getCropImageView(cropView)
                    .load((Bitmap) imageResult.getData())
                    .useThumbnail(false)
                    .execute(CommonCropView.getCropCallback(cropView));
        } else {
            cropView.showToast15(ResourceUtil.getString(R.string.CommonCropView_d1ffc11f));
        }
    }
}
