/*
 * Handles the camera's picture callback for scan-book capture. It writes the image bytes to a new
 * temp file under the scan_book scene, records the combined rotation on that file and wraps it in
 * a PaperPageNode whose sort index is the normalized orientation. It then queues a CaptureRunnable
 * that hands the capture to ScanBookTabManager.onPictureTaken. Its fields are fixed at
 * construction, and both error paths release the capture on the tab's view model.
 */
package com.alrivik.feature.study.main.book;

import android.util.Log;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.main.TabLaunchParams;
import com.alrivik.feature.study.main.camera.base.CAPTURE_MODE;
import com.alrivik.feature.study.main.studytopic.StudyTopicTabManager;
import com.alrivik.brivanix.utils.TempImageSaver;
import com.ucweb.common.util.thread.ThreadManager;

import java.io.File;

import app.files.FileUtils2;
import imaging.FileTimeEditor;
import app.scan.model.ImageSource;
import app.scan.model.PaperPageNode;
import exif.ExifTagWriter;
import logging.Logger2;
import capture.PictureCallback;
import capture.PictureResult;

public class ImageSaveCallback extends PictureCallback {

    final ScanBookTabManager owner;
    final Integer rotation;
    final long startTime;
    final TabLaunchParams cameraParams;
    final CAPTURE_MODE captureMode;

    ImageSaveCallback(ScanBookTabManager owner, Integer rotation, long startTime, TabLaunchParams cameraParams, CAPTURE_MODE captureMode) {
        this.owner = owner;
        this.rotation = rotation;
        this.startTime = startTime;
        this.cameraParams = cameraParams;
        this.captureMode = captureMode;
    }

    @Override
    public void onShutter() {
        super.onShutter();
    }

    @Override
    public void onError(@NonNull Exception e) {
        ScanBookTabManager.getScanBookVModel(owner).releaseCapture();
    }

    @Override
    public void onPictureTaken(@NonNull PictureResult originalImage, @NonNull byte[] imageData) {
        try {
            int outputRotation = StudyTopicTabManager.normalizeRotation(rotation);
            // Maps the rotation into 0 to 359 for any value from -360 upward; for example, -90
            // gives 270 and 450 gives 90.
            int orientation = (outputRotation + 360) % 360;
            String outputPath = TempImageSaver.forScene("scan_book").newFilePath();
            File targetImageFile = new File(outputPath);
            FileUtils2.writeBytes(targetImageFile, imageData, false);
            // With EXIF support, the sensor rotation plus the orientation is written as metadata.
            // Otherwise pixels are rotated whenever the combined rotation is not a multiple of
            // 360. Example: sensor 90 plus orientation 270 gives 360.
            if (ExifTagWriter.isEnabled()) {
                ExifTagWriter.write(targetImageFile, originalImage.getRotation() + orientation);
            } else {
                FileTimeEditor.edit(targetImageFile, originalImage.getRotation() + orientation);
            }
            ImageSource source = new ImageSource(targetImageFile.getAbsolutePath());
            // Elapsed milliseconds since startTime; this value, not startTime itself, is what
            // CaptureRunnable carries as its startTime.
            long duration = System.currentTimeMillis() - startTime;
            PaperPageNode captureRequest = new PaperPageNode(source, 0);
            // BookSmartSplitter.buildSplitResult reads getSortIndex the same way, choosing
            // left-right corners at 90 or 270.
            captureRequest.setSortIndex(orientation);
            // The helper's capture mode is set from the view model's current value before the
            // runnable is queued.
            ScanBookTabManager.getCaptureHelper(owner).setCaptureMode(ScanBookTabManager.getScanBookVModel(owner).getCaptureModeLive().getValue());
            ThreadManager.execute(2,
                    new CaptureRunnable(this, captureRequest, duration, cameraParams, originalImage, captureMode, rotation));
        } catch (Throwable e) {
            Log.e("scan_book", Log.getStackTraceString(e));
            Logger2.reportError("", e);
            ScanBookTabManager.getScanBookVModel(owner).releaseCapture();
        }
    }

}
