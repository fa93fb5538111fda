/*
 * Runs a camera tab that reads a word from live preview frames with an on-device OCR engine and
 * looks that word up over HTTP. States posted on the shared BottomMenuVModel event drive it. Type
 * 0 loads the model and engine on a worker looper and posts 1 when ready. Type 4 stores the
 * selected region and starts a 10.5 second timeout that posts 2, and types 2 and 6 cancel that
 * timeout. Each frame is cropped, converted to RGB bytes and passed to detect; the first non-empty
 * result cancels the timeout and requests a lookup whose parsed answer returns as state 5.
 */
package com.alrivik.feature.study.main.cyretra;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.bririlin.browser.R;
import com.bririlin.uncommon_ocr.DuGuangOCR;
import com.bririlin.uncommon_ocr.DuGuangOCRResult;
import com.uc.base.net.unet.quick.Http;
import com.uc.sdk.cms.CMSService;
import com.alrivik.base.rxutils.RxCustomException;
import com.alrivik.feature.study.edit.task.PaperNodeTask;
import com.alrivik.feature.study.edit.task.PaperTaskManager;
import com.alrivik.feature.study.edit.task.process.ProcessChain;
import com.alrivik.feature.study.edit.task.process.ProcessNodeBuilder;
import com.alrivik.feature.study.home.tab.CameraSubTabID;
import com.alrivik.feature.study.main.camera.CameraControlVModel;
import com.alrivik.feature.study.main.certificate.newServe.AudioPlayer;
import com.alrivik.feature.study.main.effect.CyreTraEffect;
import com.alrivik.feature.study.main.request.StudyNativeRequestHepler;
import com.alrivik.feature.study.main.tab.CameraTabContext;
import com.alrivik.feature.study.main.tab.CameraTabManager;
import com.alrivik.feature.study.main.tab.EffectView;
import com.alrivik.feature.study.main.viewmodel.BottomMenuVModel;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.alrivik.brivanix.MNN.download.entry.DownloadData;
import com.alrivik.brivanix.cache.CacheEntry2;
import com.ucweb.common.util.network.NetworkUtil;
import com.ucweb.common.util.thread.ThreadManager;

import io.reactivex.android.schedulers.AndroidSchedulers;

import algorithm.AlgorithmResult2;

import tabconfig.TabCameraConfig;

import app.countdown.CountdownTimer;

import util.DimenUtil;

import modelload.ModelDownloadSubscribe;

import app.cyretra.BitmapSaveProcessNode;
import app.cyretra.ModelLoadErrorLogger;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import com.uc.base.net.unet.HttpException;
import com.uc.base.net.unet.HttpRequest;
import com.uc.base.net.unet.HttpResponse;
import com.uc.base.net.unet.HttpSimpleCallback;

import stats.CameraStatsReporter;

import tracker.EventTracker;

public class CyreTraTabManager extends CameraTabManager {
    /**
     * Built with a concurrency of one, so queued picture uploads run one at a time.
     */
    private PaperTaskManager<AlgorithmResult2> taskManager;
    private BottomMenuVModel bottomMenuVModel;
    /**
     * Set only by initOcrEngine. While false, recognizeFrame drops every frame and loadOcrEngine
     * starts a load.
     */
    private boolean ocrReady = false;
    /**
     * Holds fractions of the frame as left, top, width and height. It stays null, meaning the
     * whole frame, until a type 4 state arrives.
     */
    private float[] cropRect;
    private boolean tipShown = false;
    /**
     * Starts at 0, so the first frame that passes the other upload checks is uploaded.
     */
    private long lastUploadTime;
    private DuGuangOCR ocr;
    private CountdownTimer countDownTimer;
    /**
     * Static, so the limit of 10 uploads is shared by every instance for the life of the process.
     */
    private static int pictureUploadCount = 0;
    private DownloadData.ModelInfo modelInfo;

    public CyreTraTabManager(CameraTabContext context) {
        super(context);
        taskManager = new PaperTaskManager.PaperTaskBuilder<AlgorithmResult2>()
                .setMaxConcurrency(1)
                .build();
        bottomMenuVModel = context.viewModelStore.getViewModel(BottomMenuVModel.class);
        bottomMenuVModel.getCyreTraEvent().observe(this, this::handleState);
        // recognizeFrame clears this value after each frame, so the observer also runs with null,
        // and that call returns early.
        mCameraSession.getCaptureResult().observe(this, this::recognizeFrame);
    }

    /**
     * Types 1 and 5 are posted by this class for other observers and fall through here, as does
     * any other value.
     */
    private void handleState(CyreTraState cyreTraState) {
        switch (cyreTraState.type) {
            case 0:
                loadOcrEngine();
                break;
            case 2:
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
                break;
            case 3:
                CameraStatsReporter.reportTabShow(CameraSubTabID.RARE_WORD, mCameraViewModel.getStatParams());
                showGuideTip();
                break;
            case 4:
                // The region is stored before the timeout starts, so every frame examined during
                // the countdown uses the new region.
                cropRect = cropImage(cyreTraState.rect);
                startRecognizeCountdown();
                break;
            case 6:
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
                break;
        }
    }

    /**
     * Converts the selected rect into left, top, width and height relative to the preview area.
     */
    private float[] cropImage(RectF rect) {
        if (rect == null) {
            return new float[]{
                    0f,
                    0f,
                    1f,
                    1f
            };
        }
        final CameraControlVModel cameraControlVModel = mCameraViewModel.getViewModel(CameraControlVModel.class);
        final int[] size = mCameraViewModel.getPreviewSize().getValue();
        // Indices 1 and 3 are read as the top and bottom margin fractions.
        float[] ratioParms = cameraControlVModel.getPreviewMargins();
        float topRatio = ratioParms[1];
        float bottomRatio = ratioParms[3];
        float viewHeight = DimenUtil.getScreenHeight();
        // The preview height is used only when it is a valid non-zero pair; otherwise the screen
        // height is kept.
        if (size != null && size.length == 2 && size[1] != 0) {
            viewHeight = size[1];
        }
        // Example: viewHeight 2000 with margins 0.1 and 0.1 gives height 1600, so a rect from top
        // 400 to bottom 800 yields a top of 0.25 and a height of 0.25. Horizontal values are
        // divided by the full screen width.
        float height = viewHeight * (1 - topRatio - bottomRatio);
        return new float[]{
                rect.left / DimenUtil.getScreenWidth(),
                rect.top / height,
                (rect.right - rect.left) / DimenUtil.getScreenWidth(),
                (rect.bottom - rect.top) / height
        };
    }

    private void startRecognizeCountdown() {
        // Cancelling first leaves at most one pending timeout, so a new selection restarts the
        // full 10.5 seconds.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = new OcrCountdownTimer(this, 10500, 500);
        countDownTimer.start();
    }

    private void showGuideTip() {
        // The flag is per instance, so the tracking event fires once for each tab manager.
        if (tipShown) {
            return;
        }
        tipShown = true;
        EventTracker.track(EventTracker.buildParams("cyretra"));
    }

    private void loadOcrEngine() {
        if (ocrReady) {
            return;
        }
        // The empty string only seeds the chain, and loadOcrModel ignores it. Success posts state
        // 1 with postValue because the chain runs on the worker looper. Errors, including the
        // RxCustomException from initOcrEngine, go to ModelLoadErrorLogger, and AudioPlayer is
        // passed as the completion action.
        Observable.just("").subscribeOn(AndroidSchedulers.from(ThreadManager.getWorkLooper()))
                .flatMap(name -> {
                    return loadOcrModel(name);
                })
                .map(this::initOcrEngine)
                .subscribe(result -> bottomMenuVModel.getCyreTraEvent().postValue(new CyreTraState(1)),
                        new ModelLoadErrorLogger(),
                        new AudioPlayer());
    }

    private ObservableSource<DownloadData.ModelInfo> loadOcrModel(String name) {
        // Once an engine is ready, the cached model info is re-emitted instead of subscribing to
        // the download again.
        if (ocrReady && modelInfo != null) {
            return Observable.just(modelInfo);
        }
        return Observable.create(new ModelDownloadSubscribe("duguangocr", false, false));
    }


    private Boolean initOcrEngine(DownloadData.ModelInfo modelInfo) throws RxCustomException {
        this.modelInfo = modelInfo;
        String localDirPath = modelInfo.getLocalPath();
        // The threshold is passed unchanged to the engine's init.
        float minScore = 0.85f;
        boolean result;
        if (!ocrReady) {
            ocr = new DuGuangOCR();
            result = ocr.init(localDirPath, minScore);
            ocrReady = result;
            // A failed engine is released and dropped so that detect is never called on it. The
            // exception below then routes the failure to the error consumer, so state 1 is not
            // posted.
            if (!result) {
                ocr.release();
                ocr = null;
            }
        } else {
            result = true;
        }
        if (!result) {
            throw new RxCustomException(-2, "");
        }
        return Boolean.TRUE;
    }

    private void recognizeFrame(CacheEntry2.BitmapCacheItem itemCache) {
        if (!ocrReady || itemCache == null) {
            return;
        }
        Bitmap bitmap = itemCache.getBitmap();
        if (bitmap == null) {
            return;
        }

        // The selected region (fractions of the frame) limits what the OCR engine sees.
        int cropLeft = 0;
        int cropTop = 0;
        int cropWidth = bitmap.getWidth();
        int cropHeight = bitmap.getHeight();
        if (cropRect != null) {
            // Each value is truncated by the int cast and clamped, so left and top stay inside the
            // bitmap and width and height stay at least 1 and within the remaining space. Example:
            // on a 1000x800 bitmap, {0.1, 0.25, 0.5, 0.25} gives left 100, top 200, width 500 and
            // height 200.
            cropLeft = Math.max(0, Math.min(bitmap.getWidth() - 1, (int) (cropRect[0] * bitmap.getWidth())));
            cropTop = Math.max(0, Math.min(bitmap.getHeight() - 1, (int) (cropRect[1] * bitmap.getHeight())));
            cropWidth = Math.max(1, Math.min(bitmap.getWidth() - cropLeft, (int) (cropRect[2] * bitmap.getWidth())));
            cropHeight = Math.max(1, Math.min(bitmap.getHeight() - cropTop, (int) (cropRect[3] * bitmap.getHeight())));
        }

        // pack the ARGB pixels of the region into RGB bytes for the OCR engine
        int[] pixels = new int[cropWidth * cropHeight];
        // Using cropWidth as the stride packs the rows back to back, matching the width passed to
        // detect.
        bitmap.getPixels(pixels, 0, cropWidth, cropLeft, cropTop, cropWidth, cropHeight);
        byte[] bytePixels = new byte[cropWidth * cropHeight * 3];
        int index = 0;
        // Three bytes are written per pixel in R, G, B order, and alpha is dropped.
        for (int i = 0; i < pixels.length; i++) {
            bytePixels[index] = (byte) Color.red(pixels[i]);
            bytePixels[index + 1] = (byte) Color.green(pixels[i]);
            bytePixels[index + 2] = (byte) Color.blue(pixels[i]);
            index += 3;
        }


        DuGuangOCRResult[] results;
        results = ocr.detect(bytePixels,
                cropWidth, cropHeight, DuGuangOCR.DATA_FORMAT.RGB);
        // Only the first result is used. The countdown is cancelled even when the lookup below is
        // skipped.
        if (results != null && results.length != 0 && !TextUtils.isEmpty(results[0].rst)) {
            results[0].toString();
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            String word = results[0].rst;
            // No lookup is made while the current state is 6.
            if (bottomMenuVModel.getCyreTraEvent().getValue() == null
                    || bottomMenuVModel.getCyreTraEvent().getValue().type != 6) {
                // Without a network, a toast is shown and state 2 is posted, which ends the flow
                // like a timeout.
                if (!NetworkUtil.isNetworkAvailable()) {
                    ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.RareWordTabManager_16d1c6a7), Toast.LENGTH_SHORT);
                    bottomMenuVModel.getCyreTraEvent().postValue(new CyreTraState(2));
                } else {
                    try {
                        // The URL carries the source, the tab type and the word. Any exception
                        // from building or enqueuing is swallowed, and the answer arrives
                        // asynchronously in ErrorHandler.
                        Http.get(StudyNativeRequestHepler.buildCyreTraRequestUrl(mCameraViewModel.getSource(), mCameraViewModel.getTabType(), word))
                                .callback(new ErrorHandler(this)).enqueue();
                    } catch (Exception ignored) {
                    }
                }
            }
        }

        // The configuration value defaults to "1", so uploads are on unless configured otherwise.
        // Frames are also spaced at least 3000 ms apart, with at most 10 per process.
        if ("1".equals(CMSService.getInstance().getParamConfig(
                "cd_upload_camera_rare_word_picture", "1"))
                && System.currentTimeMillis() - lastUploadTime >= 3000
                && pictureUploadCount < 10) {
            pictureUploadCount++;
            lastUploadTime = System.currentTimeMillis();
            // The frame bitmap flows through the "rate_compress" save node and then an "origin"
            // node, producing an AlgorithmResult2.
            ProcessChain<?, ?, AlgorithmResult2> processChain = ProcessChain.start(bitmap, AlgorithmResult2.class)
                    .append(new BitmapSaveProcessNode("rate_compress"))
                    .append(new ProcessNodeBuilder<>("origin"));
            PaperNodeTask paperTask = new PaperNodeTask(processChain)
                    .setPaperId("rate_pic")
                    .setPriority(-10L)
                    .setBizId("rare_word")
                    .setBackground(true);
            AlgorithmResult2 result = new AlgorithmResult2();
            taskManager.addTask(result, paperTask);
        }
        // Clearing the value stops the same frame from being processed again.
        mCameraSession.getCaptureResult().setValue(null);
    }

    @Override
    public void onActive() {
        super.onActive();
        // Runs on every activation, before the initial state check.
        mCameraViewModel.getViewModel(com.alrivik.feature.study.main.viewmodel.BottomMenuVModel.class)
                .getEventL().setValue(Boolean.FALSE);
        // The first state 0 is posted only when no state exists yet. Later activations keep the
        // current state and its loaded engine.
        if (bottomMenuVModel.getCyreTraEvent().getValue() == null) {
            bottomMenuVModel.getCyreTraEvent().postValue(new CyreTraState(0));
        }
    }

    @Override
    public void onInactive() {
        super.onInactive();
        // Stops a pending timeout so that state 2 is not posted while the tab is inactive.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @androidx.annotation.NonNull
    @Override
    public TabCameraConfig getCameraConfig() {
        // Recognition reads frames rather than taking photos.
        return new TabCameraConfig().setCaptureEnabled(false).setFrameCallbackEnabled(true).setShowAlbum(false);
    }


    @Override
    public EffectView createEffect() {
        return new CyreTraEffect(mCameraViewModel.getContext(), mCameraViewModel);
    }

    /** Ends a recognition that found no word in time: the flow goes back to "failed or reset" (2). */
    static class OcrCountdownTimer extends CountdownTimer {
        /**
         * Keeps a strong reference to the tab manager and posts directly on its bottomMenuVModel.
         */
        private final CyreTraTabManager tabManager;

        OcrCountdownTimer(CyreTraTabManager tabManager, long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            this.tabManager = tabManager;
        }

        @Override
        public void onTick(long remainingThisFuture) {
        }

        @Override
        public void onFinish() {
            // Uses postValue, which is safe whatever thread the timer calls back on. handleState
            // then treats type 2 as a cancel.
            tabManager.bottomMenuVModel.getCyreTraEvent().postValue(new CyreTraState(2));
        }
    }

    /** The word lookup: a parsed answer is posted as step 5 with its data; a failure leaves the flow as it is. */
    static class ErrorHandler extends HttpSimpleCallback {
        private final CyreTraTabManager tabManager;

        ErrorHandler(CyreTraTabManager tabManager) {
            this.tabManager = tabManager;
        }

        @Override
        public void onResponse(HttpRequest request, HttpResponse response) {
            // A null or unsuccessful response posts nothing, and the countdown was already
            // cancelled when the word was found.
            if (response == null || !response.isSuccessful()) {
                return;
            }
            // If the parser returns null, no state is posted.
            CyreTraResponseParser.CyreTraDataWrapper wrapper = CyreTraResponseParser.parse(response.string());
            if (wrapper != null) {
                CyreTraState state = new CyreTraState(5);
                state.dataWrapper = wrapper;
                tabManager.bottomMenuVModel.getCyreTraEvent().postValue(state);
            }
        }

        /**
         * Network failures are ignored, so the flow stays in its current state.
         */
        @Override
        public void onFailure(HttpRequest request, HttpException error) {
        }
    }
}
