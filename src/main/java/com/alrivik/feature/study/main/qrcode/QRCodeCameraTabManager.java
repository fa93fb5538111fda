/*
 * Runs the QR-code camera tab by feeding realtime frame detection, brightness results and
 * album-picked photos into one stream handler, and reports outcomes through toasts and the camera
 * layer overlay. The constructor builds both callbacks, gives the brightness one to the detect
 * helper and the frame one to the realtime helper, then subscribes to bottom-menu events that end
 * the handler's session. A picked photo is loaded and decoded on a worker thread, its outcome goes
 * to the upload manager, and the chosen decoded item goes to handleQrCodeResult. Tab lifecycle
 * calls notify the handler and enable or disable the realtime helper in step.
 */
package com.alrivik.feature.study.main.qrcode;

import android.graphics.Bitmap;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import qrscan.BitmapLoader;
import qrscan.BitmapUtil;
import qrdetect.DetectorPoint;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.bririlin.browser.R;
import com.alrivik.feature.study.main.detector.ClassifyResultCallback;
import com.alrivik.feature.study.main.detector.DetectStatReporter;
import com.alrivik.feature.study.main.detector.DetectorFrame;
import com.alrivik.feature.study.main.detector.DetectorLifecycleBinder;
import com.alrivik.feature.study.main.detector.OpenUrlQSRealtimeQRCodeHelper;
import com.alrivik.feature.study.main.detector.QSRealtimeQRCodeHelper;
import com.alrivik.feature.study.main.detector.RealTimeDetectManager;
import com.alrivik.feature.study.main.detector.qsdetector.QRDetectResult;
import com.alrivik.feature.study.main.detector.qsdetector.QRDetectResultConverter;
import com.alrivik.feature.study.main.detector.qsdetector.QRDetectResultItem;
import com.alrivik.feature.study.main.detector.qsdetector.QSBrightnessDetector;
import com.alrivik.feature.study.main.effect.ScanEffect;
import com.alrivik.feature.study.main.tab.CameraTabManager;
import com.alrivik.feature.study.main.tab.CameraTabContext;
import com.alrivik.feature.study.main.tab.EffectView;
import com.alrivik.feature.study.main.viewmodel.BottomMenuVModel;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.thread.ThreadManager;

import logging.Logger2;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Map;

import app.camera.viewmodel.CameraLayerViewModel;

public final class QRCodeCameraTabManager extends CameraTabManager {
    /**
     * Instrumentation hook shared by the methods below: each one checks InstrumentAPI.support with
     * its own key and, when supported, dispatches the call there and skips its own body.
     */
    private static transient ISurgeon $surgeonFlag;
    // Strong references: the realtime helper only keeps a weak reference to the frame callback.
    private DetectorFrame frameCallback;
    private ClassifyResultCallback brightnessCallback;
    private final BackClickListener streamHandler;
    private final QRCodeUploadManager uploadManager;
    private final QSRealtimeQRCodeHelper realtimeHelper;

    public QRCodeCameraTabManager(CameraTabContext cameraTabContext) {
        super(cameraTabContext);
        // Maps without an Integer frameId are ignored; otherwise the image and detected points are
        // read by key, and either one becomes null when it is missing or of the wrong type.
        this.frameCallback = new DetectorFrame() {
            private static transient ISurgeon $surgeonFlag;

            @Override
            public void onFrame(Map<String, Object> map) {
                ISurgeon surgeon = $surgeonFlag;
                if (InstrumentAPI.support(surgeon, "1")) {
                    surgeon.surgeon$dispatch("1", new Object[]{this, map});
                } else if (map.get("frameId") instanceof Integer) {
                    try {
                        ((Integer) map.get("frameId")).intValue();
                        QRDetectResult.ImageFrame imageFrame = map.get("image") instanceof QRDetectResult.ImageFrame ? (QRDetectResult.ImageFrame) map.get("image") : null;
                        DetectorPoint[] detectorPoints = map.get("qr_result") instanceof DetectorPoint[] ? (DetectorPoint[]) map.get("qr_result") : null;
                        QRCodeCameraTabManager.this.streamHandler.onFrameResult(imageFrame, detectorPoints);
                    } catch (Exception e) {
                        Logger2.error("", e);
                    }
                }
            }
        };
        // Only a BrightnessState stored under "state" is forwarded; a null map or any other value
        // is dropped without a call.
        this.brightnessCallback = new ClassifyResultCallback() {
            private static transient ISurgeon $surgeonFlag;

            @Override
            public void onResult(Map<String, Object> map) {
                ISurgeon surgeon = $surgeonFlag;
                if (InstrumentAPI.support(surgeon, "1")) {
                    surgeon.surgeon$dispatch("1", new Object[]{this, map});
                } else if (map == null || !(map.get("state") instanceof QSBrightnessDetector.BrightnessState)) {
                } else {
                    QSBrightnessDetector.BrightnessState brightnessState = (QSBrightnessDetector.BrightnessState) map.get("state");
                    QRCodeCameraTabManager.this.streamHandler.onBrightnessChanged(brightnessState);
                }
            }
        };
        // initDetectHelper must run before mDetectHelper is read; if it is still null, brightness
        // results are never registered.
        initDetectHelper();
        DetectorLifecycleBinder detectorLifecycleBinder = this.mDetectHelper;
        if (detectorLifecycleBinder != null) {
            detectorLifecycleBinder.setResultListener(this.brightnessCallback);
        }
        // The mode is read once and picks both the handler label and the helper mode, so "system"
        // always pairs with StreamMode.System and "qstream" with StreamMode.QStream.
        boolean systemStreamMode = RealTimeDetectManager.isSystemStreamMode();
        // Both callbacks read streamHandler only when invoked, so this field must be set before
        // the first frame or brightness result is delivered.
        this.streamHandler = new BackClickListener(systemStreamMode ? "system" : "qstream");
        this.uploadManager = new QRCodeUploadManager();
        this.realtimeHelper = new OpenUrlQSRealtimeQRCodeHelper(systemStreamMode ? QSRealtimeQRCodeHelper.StreamMode.System : QSRealtimeQRCodeHelper.StreamMode.QStream, this.mToastVModel, this, this.mCameraTabData.detectManager);
        this.realtimeHelper.bindFrameCallback(new WeakReference<>(this.frameCallback));
        this.realtimeHelper.setCameraViewModel(this.mCameraViewModel);
        // Picking from the album, eventB and opening all tools each end the current stream
        // session; observing with this tab as owner ties the subscriptions to its lifecycle.
        this.mCameraViewModel.getViewModel(BottomMenuVModel.class).getPickAlbumClick().observe(this, value -> this.streamHandler.stopSession());
        this.mCameraViewModel.getViewModel(BottomMenuVModel.class).getEventB().observe(this, value -> this.streamHandler.stopSession());
        this.mCameraViewModel.getViewModel(BottomMenuVModel.class).getAllToolsClick().observe(this, value -> this.streamHandler.stopSession());
        // Null or invalid photo results are ignored; for a valid one the stream session stops
        // before any decoding starts.
        this.mCameraViewModel.getViewModel(BottomMenuVModel.class).getBitmapEvent().observe(this, photoResult -> {
            if (photoResult == null || !photoResult.isValid()) {
                return;
            }
            this.streamHandler.stopSession();
            // Loading and decoding run on a ThreadManager worker; if the bitmap fails to load, the
            // task ends silently with no toast and no overlay.
            ThreadManager.execute(() -> {
                Bitmap bitmap = BitmapLoader.load(photoResult.getImagePath(), false);
                if (bitmap == null) {
                    return;
                }
                this.mToastVModel.setStatParam("query_from", "photo");
                // Shows the overlay with its text and color -1, which as an ARGB int is opaque
                // white; postValue is used because this runs off the main thread.
                this.mCameraViewModel.getViewModel(CameraLayerViewModel.class).getStyleConfigState().postValue(new CameraLayerViewModel.StyleConfig().setEnabled(true).setText(ResourceUtil.getString(R.string.CameraQRCodeV2TabManager_d7c01fa0)).setTextColor(-1));
                // Size and start time are captured now because the bitmap is recycled inside the
                // decode callback before convert needs its dimensions.
                final int width = bitmap.getWidth();
                final int height = bitmap.getHeight();
                final long currentTimeMillis = System.currentTimeMillis();
                BitmapUtil.decodeQRCode(bitmap, false, results -> {
                    // Elapsed decode time in milliseconds, e.g. a start of 1000 and a callback at
                    // 1250 reports 250.
                    DetectStatReporter.reportAlbumDetect(results, System.currentTimeMillis() - currentTimeMillis);
                    QRDetectResultItem resultItem = null;
                    // Only the first result's content is uploaded; null or empty results give
                    // null, which the upload marks as decode_success "0".
                    String decodeResult = (results == null || results.length <= 0) ? null : results[0].content;
                    QRCodeUploadManager qrCodeUploadManager = this.uploadManager;
                    String imagePath = photoResult.getImagePath();
                    // The third argument fills the upload's session extra with the bitmap config
                    // name, or "unknown" when getConfig returns null.
                    qrCodeUploadManager.uploadFileResult(imagePath, decodeResult, bitmap.getConfig() != null ? bitmap.getConfig().toString() : "unknown");
                    try {
                        // Recycling comes after the upload call, which still reads the bitmap's
                        // config; a failure here is logged and decoding handling continues.
                        bitmap.recycle();
                    } catch (Exception e) {
                        Logger2.error("", e);
                    }
                    // A null conversion shows one failure toast; otherwise the best item is
                    // preferred, then the first item, and a missing item or empty content shows a
                    // second toast.
                    QRDetectResult detectResult = QRDetectResultConverter.convert(results, width, height);
                    if (detectResult == null) {
                        ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.CameraQRCodeV2TabManager_d8f68e8d), 0);
                    } else {
                        if (detectResult.hasBestItem()) {
                            resultItem = detectResult.getBestItem();
                        } else {
                            ArrayList<QRDetectResultItem> items = (ArrayList) detectResult.items;
                            if (!items.isEmpty()) {
                                resultItem = items.get(0);
                            }
                        }
                        if (resultItem == null || TextUtils.isEmpty(resultItem.content)) {
                            ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.CameraQRCodeV2TabManager_efa97943), 0);
                        } else {
                            this.handleQrCodeResult(resultItem);
                        }
                    }
                    // Hides the overlay after every outcome of the decode callback, whichever
                    // toast or handler path ran.
                    this.mCameraViewModel.getViewModel(CameraLayerViewModel.class).getStyleConfigState().postValue(new CameraLayerViewModel.StyleConfig().setEnabled(false));
                });
            });
        });
    }

    @Override
    @NonNull
    public tabconfig.TabCameraConfig getCameraConfig() {
        // Both camera preview and per-frame detection are enabled for this tab.
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            return (tabconfig.TabCameraConfig) surgeon.surgeon$dispatch("3", new Object[]{this});
        }
        return new tabconfig.TabCameraConfig().setPreviewEnabled(true).setFrameDetectEnabled(true);
    }

    @Override
    public EffectView createEffect() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "5")) {
            return (EffectView) surgeon.surgeon$dispatch("5", new Object[]{this});
        }
        // The effect is bound to the same toast view model that the realtime helper was given.
        ScanEffect scanEffect = new ScanEffect(this.mCameraViewModel.getContext(), this.mCameraViewModel);
        scanEffect.bindToastViewModel(this.mToastVModel);
        return scanEffect;
    }

    @Override
    public void onActive() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this});
            return;
        }
        // setValue, unlike postValue, needs the main thread, so this path runs there; the helper
        // is enabled last, after the handler knows the tab is active.
        super.onActive();
        this.streamHandler.onTabActive();
        this.mCameraViewModel.getViewModel(BottomMenuVModel.class).getEventL().setValue(Boolean.FALSE);
        QSRealtimeQRCodeHelper qsRealtimeQRCodeHelper = this.realtimeHelper;
        if (qsRealtimeQRCodeHelper != null) {
            qsRealtimeQRCodeHelper.enable();
        }
    }

    @Override
    public void onInactive() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            surgeon.surgeon$dispatch("2", new Object[]{this});
            return;
        }
        // Mirrors onActive: super first, then the handler, then the realtime helper is disabled.
        super.onInactive();
        this.streamHandler.onTabInactive();
        QSRealtimeQRCodeHelper qsRealtimeQRCodeHelper = this.realtimeHelper;
        if (qsRealtimeQRCodeHelper != null) {
            qsRealtimeQRCodeHelper.disable();
        }
    }

    @Override
    public void onStop4() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "4")) {
            surgeon.surgeon$dispatch("4", new Object[]{this});
            return;
        }
        // Only the stream handler is released here; the realtime helper stays as onInactive left
        // it.
        super.onStop4();
        this.streamHandler.release();
    }
}
