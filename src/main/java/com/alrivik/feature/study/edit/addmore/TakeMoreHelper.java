/*
 * Configures an extra-page capture for an edit task and starts it on one of two camera paths,
 * chosen when the helper is built. The TYPE_SYSTEM_CAMERA path posts a bus message that carries
 * only a weak reference to a TaskResultCallback, and pendingCallback keeps that callback alive.
 * The TYPE_QUARK_CAMERA path builds a TakeMoreCameraLauncher and a params map from the fields set
 * by the setters, and keeps the caller in currentTask. The setters take effect only if called
 * before startTakeMore or startTakeMoreAt, because the fields are read at launch. destroy drops
 * both references.
 */
package com.alrivik.feature.study.edit.addmore;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrivik.feature.study.edit.task.main.EditTaskCallback;
import com.alrivik.feature.study.edit.task.main.TakeMoreCameraLauncher;
import com.alrivik.feature.study.edit.task.main.TakePicContinuesMode;
import com.alrivik.feature.study.main.detector.ICameraRTDetector;
import com.alrivik.feature.study.main.detector.render.PreviewRenderTarget;
import com.alrivik.feature.study.main.tab.CropOverlay;
import com.ucweb.common.util.msg.MessageDef;

import logging.Logger2;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.scan.model.ImageSource;
import app.scan.model.PaperPageNode;

import messaging.MessageBus;

public class TakeMoreHelper implements TakeMoreController {

    /**
     * Selects the path in startTakeMore and startTakeMoreAt; because neither switch has a default,
     * any other value makes both start methods do nothing.
     */
    public @interface CameraType {
        int TYPE_QUARK_CAMERA = 0;
        int TYPE_SYSTEM_CAMERA = 1;
    }

    public @interface ThumbnailScale {
        int CENTER_CROP = 0;
        int ENLARGE_CENTER_CROP = 1;
    }

    /**
     * Turns image paths into PaperPageNodes whose position is the list index; for example
     * ["a.jpg", "b.jpg"] gives nodes at 0 and 1.
     */
    public static class TaskResultCallback implements TakeMoreCallback {

        @NonNull
        private final EditTaskCallback callback;

        public TaskResultCallback(@NonNull EditTaskCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onSuccess(List<String> imagePaths) {
            ArrayList<PaperPageNode> pageNodes = new ArrayList<>(imagePaths.size());
            for (int i = 0; i < imagePaths.size(); i++) {
                String imagePath = imagePaths.get(i);
                ImageSource imageSource = new ImageSource(imagePath);
                PaperPageNode paperPageNode = new PaperPageNode(imageSource, i);
                pageNodes.add(paperPageNode);
            }
            // An empty list is reported as null results, the same as onFail.
            callback.onResultsReady2(pageNodes.size() <= 0 ? null : pageNodes, null);
        }

        @Override
        public void onFail() {
            callback.onResultsReady2(null, null);
        }
    }

    private boolean allowMulti = false;
    private boolean retakeEnabled;
    private boolean filePickerEnabled = false;
    private boolean imagePickerEnabled = true;
    private boolean keepCapturing = false;
    /** Whether the camera shows its tips (key_enable_show_tips); true unless turned off. */
    private boolean showTips = true;
    /** Whether the caller wants the camera's preview of the taken pages; stored as given. */
    private boolean showPreview = true;
    /**
     * Fixed at construction and handed to the TakeMoreCameraLauncher constructor.
     */
    private final boolean multiMode;
    private boolean multiCombine;
    @CameraType
    private final int cameraType;
    /**
     * Page cap used by startTakeMoreAt; the take limit there is maxCount minus the start index.
     */
    private final int maxCount;
    @Nullable
    private String title;
    private String subtitle;
    private String sceneTag;
    private Class<? extends ICameraRTDetector> detectorClass;
    @Nullable
    private Class<? extends PreviewRenderTarget> renderClass;
    private String extraInfo;
    private CropOverlay tabPage;

    /**
     * Strong reference to the system-camera callback, since the message holds it only weakly; it
     * is cleared after the callback reports, or by destroy, after which the callback may be
     * collected.
     */
    private TaskResultCallback pendingCallback;
    /**
     * The caller of a running TYPE_QUARK_CAMERA capture, cleared by the wrapper callback or by
     * destroy.
     */
    private EditTaskCallback currentTask;

    public TakeMoreHelper(@CameraType int cameraType, int maxCount, boolean multiMode, boolean multiCombine) {
        this.cameraType = cameraType;
        this.maxCount = maxCount;
        this.multiMode = multiMode;
        this.multiCombine = multiCombine;
    }

    private void startSystemCamera(@NonNull EditTaskCallback callback) {
        // Precondition: only one system capture per helper at a time; the previous one must have
        // reported before another starts.
        Logger2.assertTrue(pendingCallback == null);
        // The overrides clear pendingCallback after reporting, so the next start passes the
        // assertion above.
        pendingCallback = new TaskResultCallback(callback) {
            @Override
            public void onSuccess(List<String> imagePaths) {
                super.onSuccess(imagePaths);
                pendingCallback = null;
            }

            @Override
            public void onFail() {
                super.onFail();
                pendingCallback = null;
            }
        };
        CallbackHolder callbackHolder = new CallbackHolder(new WeakReference<TakeMoreCallback>(pendingCallback));
        MessageBus.getInstance().sendMessage(MessageDef.MSG_ANDROID_SYSTEM_CAMERA_TAKE_PHOTO, 0, 0, callbackHolder);
    }

    private void startQuarkCamera(
            String uuid, int offset, int takeLimit, EditTaskCallback callback, boolean isFromEmpty,
            boolean surprise, boolean dynamicCropValue
    ) {
        TakeMoreCameraLauncher launcher = new TakeMoreCameraLauncher(multiMode);
        launcher.setReachMaxToast(title);
        launcher.setTakeMoreEntryTab(extraInfo);
        launcher.setCorrectImage(keepCapturing);
        currentTask = callback;
        HashMap<String, Object> params = new HashMap<>();
        // startTakeMore passes isFromEmpty true and forces single-shot mode; startTakeMoreAt
        // passes false and forces continuous mode.
        params.put("key_continues_mode",
                isFromEmpty ? TakePicContinuesMode.FORCE_SINGLE : TakePicContinuesMode.FORCE_CONTINUES);
        params.put("key_enable_file_picker", filePickerEnabled);
        params.put("key_enable_image_picker", imagePickerEnabled);
        // The tips key is put only when false; otherwise it is left out and the launcher's own
        // default applies.
        if (!showTips) {
            params.put("key_enable_show_tips", false);
        }
        params.put("key_subtitle", subtitle());
        params.put("key_can_retake", isRetakeEnabled());
        params.put("key_multi_combine", multiCombine);
        // The wrapper forwards events to currentTask. It clears currentTask on finish, and also
        // after results unless retake is enabled, in which case currentTask is kept.
        launcher.open(uuid, offset, takeLimit, sceneTag(), new WeakTaskCallback(currentTask) {
                    @Override
                    public void finish() {
                        super.finish();
                        currentTask = null;
                    }

                    @Override
                    public void onResultsReady2(List<PaperPageNode> results, String extraInfo) {
                        super.onResultsReady2(results, extraInfo);
                        if (!isRetakeEnabled()) {
                            currentTask = null;
                        }
                    }

                    @Override
                    public void onItemAdded(PaperPageNode node) {
                        super.onItemAdded(node);
                    }

                    @Override
                    public void onItemsUpdated(List<PaperPageNode> nodes) {
                        super.onItemsUpdated(nodes);
                    }
                }, params, allowMulti, surprise, dynamicCropValue, detectorClass, renderClass,
                tabPage);
    }

    @Override
    public void startTakeMore(@NonNull EditTaskCallback callback, boolean surprise) {
        switch (cameraType) {
            case CameraType.TYPE_QUARK_CAMERA:
                // A fresh capture has no uuid, starts at offset 0, takes at most one photo and
                // never uses dynamic crop.
                startQuarkCamera(null, 0, 1, callback, true, surprise, false);
                break;
            case CameraType.TYPE_SYSTEM_CAMERA:
                startSystemCamera(callback);
                break;
        }
    }

    @Override
    public void startTakeMoreAt(String uuid, int index, @NonNull EditTaskCallback callback, boolean surprise) {
        // Forwards with dynamicCropValue set to false.
        startTakeMoreAt(uuid, index, callback, surprise, false);
    }

    public void startTakeMoreAt(String uuid, int index, @NonNull EditTaskCallback callback,
            boolean surprise, boolean dynamicCropValue) {
        switch (cameraType) {
            case CameraType.TYPE_QUARK_CAMERA:
                // Example: with maxCount 10 and index 3, up to 7 photos may be taken; an index at
                // or above maxCount gives a limit of zero or less, which is passed on unchanged.
                startQuarkCamera(uuid, index, maxCount - index, callback, false, surprise, dynamicCropValue);
                break;
            case CameraType.TYPE_SYSTEM_CAMERA:
                // The system path ignores uuid, index and the count limit, and always takes a
                // single photo.
                startSystemCamera(callback);
                break;
        }
    }

    @Override
    public void destroy() {
        // Only drops references; a launched camera or a posted message is not cancelled, though
        // its results may then reach no caller.
        pendingCallback = null;
        currentTask = null;
    }

    public TakeMoreHelper setAllowMulti(boolean auto) {
        allowMulti = auto;
        return this;
    }

    /**
     * Read when the launch params are built and again each time results arrive.
     */
    public boolean isRetakeEnabled() {
        return retakeEnabled;
    }

    public void setRetakeEnabled(boolean retakeEnabled) {
        this.retakeEnabled = retakeEnabled;
    }

    public TakeMoreHelper setKeepCapturing(boolean keepCapturing) {
        this.keepCapturing = keepCapturing;
        return this;
    }

    /**
     * The detector and render classes go to the launcher, and sceneTag becomes the scene passed to
     * open; renderClass may be null.
     */
    public TakeMoreHelper configureDetector(String sceneTag, Class<? extends ICameraRTDetector> detectorClass,
            @Nullable Class<? extends PreviewRenderTarget> renderClass) {
        this.sceneTag = sceneTag;
        this.detectorClass = detectorClass;
        this.renderClass = renderClass;
        return this;
    }

    private String sceneTag() {
        return sceneTag;
    }

    public TakeMoreHelper setTabPage(CropOverlay tabPage) {
        this.tabPage = tabPage;
        return this;
    }

    public void setFilePickerEnabled(boolean filePickerEnabled) {
        this.filePickerEnabled = filePickerEnabled;
    }

    public void setImagePickerEnabled(boolean imagePickerEnabled) {
        this.imagePickerEnabled = imagePickerEnabled;
    }

    public void setShowTips(boolean showTips) {
        this.showTips = showTips;
    }

    public void setShowPreview(boolean showPreview) {
        this.showPreview = showPreview;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public TakeMoreHelper setTitle(String title) {
        this.title = title;
        return this;
    }

    public TakeMoreHelper setSubtitle(String subtitle) {
        this.subtitle = subtitle;
        return this;
    }

    private String subtitle() {
        return subtitle;
    }
}
