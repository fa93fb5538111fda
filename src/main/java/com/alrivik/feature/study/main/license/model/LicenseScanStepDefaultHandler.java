package com.alrivik.feature.study.main.license.model;

import android.content.Context;
import android.graphics.RectF;

import com.google.common.util.concurrent.ListenableFuture;
import com.alrivik.brivanix.cache.CacheEntry2;
import com.alrivik.feature.study.main.license.LicenseCard;
import com.alrivik.feature.study.main.license.edit.LicenseCardEditController;
import com.alrivik.feature.study.main.license.edit.LicenseEditSession;
import com.alrivik.feature.study.main.license.edit.LicensePhotoCommonPreProcessor;
import com.alrivik.feature.study.main.license.edit.LicensePhotoPreprocessor;
import com.alrivik.feature.study.main.license.edit.LicenseSessionFutureProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.UUID;

import app.camera.viewmodel.ChatContext2;
import scanstep.ScanActionListener;

/**
 * Takes the pages of one card scan, step by step: each shot (or picked picture, or file URL)
 * becomes the page of the current step, and after the last step the pages go to the card edit
 * window as one session (or, when a listener waits for a single page, to that listener).
 */
public class LicenseScanStepDefaultHandler {

    /** Hears the session of a scan started for one page of an open card, and that page's index. */
    public interface ScanListener {
        void onScanResult(ListenableFuture<LicenseEditSession> future, int index);
    }

    private final Context context;
    private final LicenseCard card;
    private final ChatContext2 viewModelProvider;
    private final ScanActionListener steps;
    private final LicenseEditCallback editCallback;
    private final ScanListener scanListener;
    private LicensePhotoCommonPreProcessor preprocessor;
    private int firstIndex;
    private boolean recognizeEnabled;
    private LicenseFolderInfo folderInfo;
    private boolean folderAsset;

    public LicenseScanStepDefaultHandler(Context context, LicenseCard card, ChatContext2 viewModelProvider, ScanActionListener steps,
                                         LicenseEditCallback editCallback, ScanListener scanListener) {
        this.context = context;
        this.card = card;
        this.viewModelProvider = viewModelProvider;
        this.steps = steps;
        this.editCallback = editCallback;
        this.scanListener = scanListener;
        this.preprocessor = new LicensePhotoCommonPreProcessor(card);
    }

    public LicenseCard getCard() {
        return card;
    }

    public void setRecognizeEnabled(boolean recognizeEnabled) {
        this.recognizeEnabled = recognizeEnabled;
    }

    public void setFolderInfo(LicenseFolderInfo folderInfo) {
        this.folderInfo = folderInfo;
    }

    public void setFolderAsset(boolean folderAsset) {
        this.folderAsset = folderAsset;
    }

    /** A shot of the current step: the JPEG is kept in the cache and becomes that step's page. */
    public void handleResult(byte[] jpeg, int width, int height, int orientation, RectF cropRect, int[] previewSize) {
        String path = saveJpeg(jpeg);
        if (path == null) {
            return;
        }
        LicensePhotoPreprocessor.LicenseScanRequest request = new LicensePhotoPreprocessor.LicenseScanRequest();
        request.cachedPath = path;
        request.widthRatio = width > 0 && height > 0 ? (float) width / height : 0;
        request.orientationDetectEnabled = recognizeEnabled;
        request.orientationParam = orientation;
        addPage(request);
    }

    /** Pictures picked from the album: one page each, then the scan ends. */
    public void addImages(List<CacheEntry2.CacheEntry> entries) {
        for (CacheEntry2.CacheEntry entry : entries) {
            LicensePhotoPreprocessor.LicenseScanRequest request = new LicensePhotoPreprocessor.LicenseScanRequest();
            request.cachedPath = entry.getPath();
            request.orientationDetectEnabled = true;
            preprocessor.addRequest(preprocessor.getRequestCount(), request);
        }
        finish();
    }

    /** Pictures of a folder by URL: one page each, then the scan ends. */
    public void start(List<String> fileUrls) {
        if (fileUrls != null) {
            for (String url : fileUrls) {
                LicensePhotoPreprocessor.LicenseScanRequest request = new LicensePhotoPreprocessor.LicenseScanRequest();
                request.imageUrl = url;
                request.orientationDetectEnabled = true;
                preprocessor.addRequest(preprocessor.getRequestCount(), request);
            }
        }
        finish();
    }

    /** Back to the first step; the pages taken so far are dropped. */
    public void resetStep() {
        if (steps != null) {
            steps.resetStepIndex();
        }
        clearCardState();
    }

    /** Drops the pages taken so far. */
    public void clearCardState() {
        preprocessor = new LicensePhotoCommonPreProcessor(card);
    }

    private void addPage(LicensePhotoPreprocessor.LicenseScanRequest request) {
        int index = steps != null ? steps.getStepIndex() : preprocessor.getRequestCount();
        if (preprocessor.getRequestCount() == 0) {
            firstIndex = index;
        }
        preprocessor.addRequest(index, request);
        if (steps == null || !steps.nextStep()) {
            finish();
        }
    }

    private void finish() {
        LicensePhotoCommonPreProcessor done = preprocessor;
        preprocessor = new LicensePhotoCommonPreProcessor(card);
        done.complete();
        if (scanListener != null) {
            scanListener.onScanResult(done.getSessionFuture(), firstIndex);
            return;
        }
        if (editCallback != null) {
            LicenseCardEditController.EditParams params = new LicenseCardEditController.EditParams();
            params.sessionProvider = new LicenseSessionFutureProvider(done);
            editCallback.openCardEdit(params);
        }
        if (steps != null) {
            steps.resetStepIndex();
        }
    }

    private String saveJpeg(byte[] jpeg) {
        if (jpeg == null || context == null) {
            return null;
        }
        File file = new File(context.getCacheDir(), "license_" + UUID.randomUUID() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(jpeg);
            return file.getAbsolutePath();
        } catch (Exception e) {
            return null;
        }
    }
}
