/*
 * Takes QR detection results from a Pausable detector and either drops them or opens a single
 * code's URL directly, or else hands the result to the tab toast view model. attach must run
 * first, because every lifecycle callback and start, pause or clear method uses detector without a
 * null check. On ON_START, detection starts (only if enabled) and the pause observer is registered
 * again. On ON_STOP, detection stops and the listener and observer are removed. On ON_DESTROY, the
 * detector is released. A pause LiveData bound through bindPauseData pauses or resumes the
 * detector.
 */
package com.alrivik.feature.study.main.detector;

import vision.AppendFirstImportJob;

import android.text.TextUtils;

import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.OnLifecycleEvent;

import cmsconfig.ConfigRegistry;

import com.uc.sdk.cms.data.CMSData;
import com.alrivik.feature.study.home.toast.TabToastVModel;
import com.alrivik.feature.study.main.detector.qsdetector.QRDetectResult;
import com.alrivik.feature.study.main.detector.qsdetector.QRDetectResultItem;
import com.ucweb.common.util.thread.ThreadManager;

import logging.Logger2;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class QrCodeScanController implements LifecycleObserver {
    private final AppendFirstImportJob<QRDetectResult> resultCache;
    private final TabToastVModel toastViewModel;
    private Pausable detector;
    private final CameraDetectController.StatContext frameCounter;
    private boolean ready;
    private float tiltTolerance = 0f;

    public QrCodeScanController(@NonNull TabToastVModel toastViewModel, CameraDetectController.StatContext frameCounter) {
        this.toastViewModel = toastViewModel;
        this.frameCounter = frameCounter;
        // This cache debounces results while the detector is idle: a result passes only when
        // reachesThreshold is true, with the cache built for a 5000 time window and a minimum
        // count of 2.
        resultCache = new AppendFirstImportJob.Builder<QRDetectResult>()
                .setComparator(new QrResultComparator())
                .setTimeWindow(5000)
                .setMinCount(2)
                .build();
    }

    /**
     * Gives QrResultPostTask access to the private view model so it can deliver results later.
     */
    static TabToastVModel getToastViewModel(QrCodeScanController controller) {
        return controller.toastViewModel;
    }

    public void bindPauseData(MutableLiveData<Boolean> pauseLiveData) {
        if (pauseLiveData == null) return;
        this.pauseLiveData = pauseLiveData;
        // Removing the observer first keeps a repeated bind from registering the same observer
        // twice.
        this.pauseLiveData.removeObserver(pauseObserver);
        this.pauseLiveData.observeForever(pauseObserver);
    }

    private boolean enabled = false;
    private MutableLiveData<Boolean> pauseLiveData;
    private Observer<Boolean> pauseObserver = new Observer<Boolean>() {
        @Override
        public void onChanged(Boolean pause) {
            // Only TRUE pauses the detector and emits the pause event. Both null and false resume
            // it.
            if (pause == Boolean.TRUE) {
                detector.pause();
                toastViewModel.getScanPauseEvent().emit(pause);
            } else {
                detector.resume();
            }
        }
    };


    /**
     * No shown code clears this flag. Once it is set, results open or post directly instead of
     * being shown as a plain toast.
     */
    public void markReady() {
        ready = true;
    }

    private final ClassifyResultCallback detectCallback = new ClassifyResultCallback() {
        @Override
        public void onResult(Map<String, Object> qrDetectResult) {
            if (qrDetectResult == null) {
                toastViewModel.updateQrResult(null);
                return;
            }
            // A map without a QRDetectResult under "qr_result" clears the shown result, the same
            // as a null map.
            if (!qrDetectResult.containsKey("qr_result") || !(qrDetectResult.get("qr_result") instanceof QRDetectResult)) {
                toastViewModel.updateQrResult(null);
                return;
            }
            // This counts every frame that carries a result object, even one with no items.
            frameCounter.qrResult += 1;
            QRDetectResult result = (QRDetectResult) qrDetectResult.get("qr_result");
            final ArrayList<QRDetectResultItem> itemsFiltered = new ArrayList<>();
            // With an empty item list, both the filter and the threshold are skipped and the
            // result falls through to the open-or-show step below.
            if (!result.items.isEmpty()) {
                if (detector != null && !detector.isIdle()) {
                    for (QRDetectResultItem i : result.items) {
                        // A tolerance of 0 turns the filter off. Items with null points or fewer
                        // than four values are always kept.
                        if (tiltTolerance != 0f && i.points != null && i.points.length >= 4) {
                            //如果存在自定义容差参数
                            float x = i.points[1];
                            float y = i.points[2];
                            float z = i.points[3];
                            // dis is |p3 − p1·p2 − p0|. For example, points {0, 0.2, 0.5, 0.9}
                            // give |0.9 − 0.1 − 0| = 0.8, so the item is kept at a tolerance of
                            // 0.3. Points {0.1, 0.5, 0.4, 0.3} give 0 and are dropped.
                            float dis = Math.abs(z - x * y - i.points[0]);
                            //在容差范围内的，过滤掉
                            if (!(dis > tiltTolerance)) {
                                continue;
                            }
                        }
                        itemsFiltered.add(i);
                    }
                    // The items are replaced in place, so the caller's QRDetectResult object now
                    // holds only the kept items.
                    result.items.clear();
                    result.items.addAll(itemsFiltered);
                    if (itemsFiltered.isEmpty()) {
                        toastViewModel.updateQrResult(null);
                        return;
                    }
                } else {
                    // When detector is null, the result skips the threshold cache and is handled
                    // below without debouncing.
                    if (detector != null) {
                        //判断是否符合阈值
                        resultCache.add(result);
                        if (!resultCache.reachesThreshold()) {
                            toastViewModel.updateQrResult(null);
                            return;
                        }
                    }
                }
            }
            //准备就绪，直接打开
            if (ready) {
                // When ready, a single code opens at once. A multi-item result is posted as a task
                // that updates the toast later.
                if (result.isSingle()) {
                    QSRealtimeQRCodeHelper.openSingleQRCodeUrl(result.getFirstItem(), null);
                } else {
                    ThreadManager.post(new QrResultPostTask(QrCodeScanController.this, result));
                }
                return;
            } else if (result.isSingle()) {
                // When not ready, a single code opens at once only if its content matches the
                // whitelist. Every other result is shown in the toast.
                if (isWhitelisted(result.getFirstItem())) {
                    QSRealtimeQRCodeHelper.openSingleQRCodeUrl(result.getFirstItem(), null);
                    return;
                }
            }
            toastViewModel.updateQrResult(result);
        }
    };

    private static final ConfigRegistry<QRCodeWhitelistConfig> whitelistConfig;

    static {
        whitelistConfig = new ConfigRegistry<>("cms_camera_qrcode_openurl_whitelist", QRCodeWhitelistConfig.class);
    }

    /**
     * Returns the list from the first business entry of the CMS config, or null if the data, the
     * list or that entry is missing.
     */
    private List<QRCodeWhitelistConfig.QRCodeWhitelistConfigItem> getWhitelist() {
        CMSData<QRCodeWhitelistConfig> configCMSData = whitelistConfig.getCmsData();
        if (configCMSData != null) {
            List<QRCodeWhitelistConfig> configList = configCMSData.getBizDataList();
            if (configList != null && !configList.isEmpty()) {
                QRCodeWhitelistConfig config = configList.get(0);
                if (config != null) {
                    return config.getList();
                }
            }
        }
        return null;
    }

    /**
     * A type 0 entry matches if its url occurs anywhere in the content. A type 1 entry must match
     * the whole content as a regex, so the entry "pay" matches the content "x/pay?id=1" as type 0
     * but not as type 1. Other types and empty urls are skipped. Any exception, such as a bad
     * pattern, is logged and gives false.
     */
    private boolean isWhitelisted(QRDetectResultItem item) {
        if (item == null || TextUtils.isEmpty(item.content)) {
            return false;
        }
        List<QRCodeWhitelistConfig.QRCodeWhitelistConfigItem> configItemList = getWhitelist();
        if (configItemList == null || configItemList.isEmpty()) {
            return false;
        }
        String url = item.content;
        try {
            for (int i = 0; i < configItemList.size(); i++) {
                QRCodeWhitelistConfig.QRCodeWhitelistConfigItem configItem = configItemList.get(i);
                if (TextUtils.isEmpty(configItem.url)) continue;
                if (configItem.type == 0) {
                    if (url.contains(configItem.url))
                        return true;
                } else if (configItem.type == 1) {
                    if (url.matches(configItem.url))
                        return true;
                }
            }
        } catch (Exception e) {
            Logger2.error("", e);
        }
        return false;
    }

    public void clearDetection() {
        detector.reset();
    }

    public void attach(Lifecycle lifecycle, RealTimeDetectManager realTimeDetectManager) {
        // The detector the manager gives back must implement Pausable, or this cast throws.
        detector = (Pausable) realTimeDetectManager.getDetector(realTimeDetectManager.getDetectorType());
        detector.addListener(detectCallback);
        lifecycle.addObserver(this);
    }

    public boolean isEnabled() {
        return enabled;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void lifeCycleDoInit() {
        // Does nothing until setEnabled(true) has been called.
        startDetection();
        if (pauseLiveData != null) {
            pauseLiveData.observeForever(pauseObserver);
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void lifeCycleDoRelease() {
        detector.release();
    }

    public void pauseDetection() {
        detector.pause();
    }

    public void triggerDetection() {
        detector.trigger();
    }

    public void resumeDetection() {
        detector.resume();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onStop() {
        detector.stop();
        // The listener is removed here and added back by startDetection on the next ON_START.
        detector.removeListener(detectCallback);
        if (pauseLiveData != null) {
            pauseLiveData.removeObserver(pauseObserver);
        }
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * The annotation allows values from 0 to 1. A value of 0 turns tilt filtering off.
     */
    public void setTiltTolerance(@FloatRange(from = 0, to = 1) float tolerance) {
        this.tiltTolerance = tolerance;
    }

    /**
     * Call setEnabled(true) before this method, or before the lifecycle reaches ON_START, for
     * detection to start.
     */
    public void startDetection() {
        if (!enabled) return;
        detector.addListener(detectCallback);
        detector.start();
    }

}
