/*
 * Upload callback for one image of a batch shot. For each image it records tracking data, crops
 * the JPEG against the preview bounds and crop overlay, saves it, and appends the saved path to
 * the results list. It tells the BatchShootCallback once pendingCount reaches totalCount. The
 * owner, list and counter all come from the caller. Each override first checks $surgeonFlag and,
 * if it handles that method's id, forwards the call and skips its own body.
 */
package app.scan.upload;

import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Size;

import androidx.annotation.NonNull;

import camera.trace.TraceUtils;
import capture.UploadCallback;
import capture.UploadResult;
import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.feature.study.main.duguang.BatchShootCallback;
import com.alrivik.feature.study.main.tab.CropOverlay;
import com.alrivik.feature.study.main.viewmodel.BottomMenuVModel;

import tracking.Tracker;

import java.lang.ref.Reference;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class ImageUploadCallback extends UploadCallback {
    /**
     * When set and InstrumentAPI.support accepts an id, the matching override hands its arguments
     * to this object instead of running.
     */
    private static transient ISurgeon $surgeonFlag;
    final WelleVex2WidgetManager owner;
    final BatchShootCallback listener;
    final Map extras;
    final List results;
    /**
     * Counts images that have finished processing; onImageReady compares the incremented value
     * against totalCount.
     */
    final AtomicInteger pendingCount;
    final int totalCount;

    ImageUploadCallback(WelleVex2WidgetManager owner, BatchShootCallback listener, Map extras, List results, AtomicInteger pendingCount, int totalCount) {
        this.owner = owner;
        this.listener = listener;
        this.extras = extras;
        this.results = results;
        this.pendingCount = pendingCount;
        this.totalCount = totalCount;
    }

    @Override
    public void onFinished() {
        if (InstrumentAPI.support($surgeonFlag, "1")) {
            $surgeonFlag.surgeon$dispatch("1", new Object[]{this});
            return;
        }
        // The base class finishes before the listener's onComplete runs.
        super.onFinished();
        BatchShootCallback batchShootCallback = this.listener;
        if (batchShootCallback != null) {
            batchShootCallback.onComplete();
        }
    }

    @Override
    public void onError(@NonNull Exception e) {
        if (InstrumentAPI.support($surgeonFlag, "2")) {
            $surgeonFlag.surgeon$dispatch("2", new Object[]{this, e});
            return;
        }
        BatchShootCallback batchShootCallback = this.listener;
        if (batchShootCallback != null) {
            batchShootCallback.onError(e);
        }
    }

    @Override
    public void onImageReady(@NonNull UploadResult uploadResult, @NonNull byte[] jpgData) {
        if (InstrumentAPI.support($surgeonFlag, "3")) {
            $surgeonFlag.surgeon$dispatch("3", new Object[]{this, uploadResult, jpgData});
            return;
        }
        Tracker tracker = uploadResult.getTracker();
        int rotateToNatural = uploadResult.getRotation();
        Size size = uploadResult.getSize();
        if (tracker != null) {
            // Rotation and the view model's orientation are stored as strings built by
            // concatenating with "".
            tracker.addParam("jpg_orie", "" + uploadResult.getRotation());
            tracker.addParam("ss_orie", "" + this.owner.viewModel.getOrientation());
        }
        if (this.extras != null) {
            // "-1" marks a missing size; file_size is the byte length of the JPEG before any
            // cropping.
            this.extras.put("img_size", size != null ? size.toString() : "-1");
            this.extras.put("file_size", String.valueOf(jpgData.length));
            if (tracker != null) {
                TraceUtils.addParams(tracker, this.extras);
            }
        }
        // Elements 2 and 3 of the bounds array become right and bottom of a rect anchored at 0,0,
        // so {0, 0, 1080, 1440} gives RectF(0, 0, 1080, 1440); a null array passes a null rect.
        int[] rect = (int[]) this.owner.viewModel.getPreviewBounds().getValue();
        RectF rectF = rect != null ? new RectF(0, 0, rect[2], rect[3]) : null;
        Rect tRect = uploadResult.getCropRect();
        Reference<CropOverlay> cropRef = this.owner.cropOverlayRef;
        // The overlay is held by a Reference, so it may already be gone, and then null is passed
        // to cropImage.
        CropOverlay cop = cropRef != null ? (CropOverlay) cropRef.get() : null;
        CropHelper.CropInfo resetInfo = this.owner.cropImage(jpgData, tRect, rotateToNatural, cop, rectF);
        // Falls back to the uncropped bytes when cropImage returns null.
        byte[] bytes = resetInfo != null ? resetInfo.data : jpgData;
        String filePath = WelleVex2WidgetManager.saveImage(this.owner, bytes, 0);
        // The path is added before the counter moves, so the list already holds this image when
        // the final callback reads it.
        this.results.add(filePath);
        BatchShootCallback batchShootCallback = this.listener;
        if (batchShootCallback != null) {
            // 所有图片处理完成后再回调
            if (this.pendingCount.addAndGet(1) == this.totalCount) {
                WelleVex2WidgetManager.getViewModelProvider(this.owner).getViewModel(BottomMenuVModel.class).getFlagEvent().setValue(Boolean.FALSE);
                // The uploadResult passed on is the one from the image that completed the count,
                // not one per image.
                batchShootCallback.onPhotosCaptured(this.results, uploadResult);
            }
        }
    }
}
