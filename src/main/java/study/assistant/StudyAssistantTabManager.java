/*
 * Runs the study-assistant camera tab, which starts study scans from QR code text coming from two
 * sources. Live detector results reach detectCallback, and onQrTextDetected allows only one live
 * scan at a time through the scanning flag. Photos from the bottom menu pass through
 * CacheResultObserver and BitmapDecodeTask to scanPhoto, which skips that flag. Both paths share
 * one ScanCodeManager, and a study-flow gate shapes the effect view and the layout.
 */
package study.assistant;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.feature.answer.AnswerFloatWindowController;
import com.alrivik.feature.answer.AnswerStatHelper;
import com.alrivik.feature.study.main.detector.ClassifyResultCallback;
import com.alrivik.feature.study.main.detector.DetectorLifecycleBinder2;
import com.alrivik.feature.study.main.detector.qsdetector.QRDetectResult;
import com.alrivik.feature.study.main.detector.qsdetector.QRDetectResultItem;
import com.alrivik.feature.study.main.effect.AssistantScanEffect;
import com.alrivik.feature.study.main.scancode.ScanCodeCallback;
import com.alrivik.feature.study.main.scancode.ScanCodeManager;
import com.alrivik.feature.study.main.scancode.ScanCodeTask;
import com.alrivik.feature.study.main.tab.AbsFrameTabEffect;
import com.alrivik.feature.study.main.tab.CameraTabContext;
import com.alrivik.feature.study.main.tab.CameraTabManager;
import com.alrivik.feature.study.main.tab.EffectView;
import com.alrivik.feature.study.main.viewmodel.BottomMenuVModel;
import com.alrivik.util.UrlUtil;
import com.alrivik.brivanix.cache.CacheEntry2;
import com.ucweb.common.util.network.URLUtil;

import cameraparams.ConfigKeys;
import tabconfig.TabCameraConfig;
import tabconfig.TabLayoutConfigBuilder;
import tracker.EventTracker;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public final class StudyAssistantTabManager extends CameraTabManager {
    private static transient ISurgeon $surgeonFlag;
    /**
     * Decides whether the study flow is enabled. createEffect and getLayoutConfig both read it,
     * and onActive resumes its float window.
     */
    private AnswerFloatWindowController assistantGate;
    private ScanCodeManager scanner;
    /**
     * True while a live scan is in flight. It is set in onQrTextDetected and cleared by that
     * scan's callback or by onActive.
     */
    private boolean scanning;
    // Held strongly here because the detector only keeps a weak reference to it.
    private ClassifyResultCallback detectCallback;

    public StudyAssistantTabManager(CameraTabContext cameraTabContext) {
        super(cameraTabContext);
        // Detector results arrive as a map. A single "qr_code" item is preferred, and otherwise a
        // "qr_result" list is reduced to one text by pickResultText. A null map, or one with
        // neither typed value, is ignored.
        this.detectCallback =
                map -> {
                    if (map != null) {
                        if (map.containsKey("qr_code")
                                && map.get("qr_code")
                                instanceof QRDetectResultItem) {
                            QRDetectResultItem qrDetectResultItem =
                                    (QRDetectResultItem) map.get("qr_code");
                            onQrTextDetected(
                                    qrDetectResultItem != null
                                            ? qrDetectResultItem.text
                                            : null);
                        } else if (map.containsKey("qr_result")
                                && map.get("qr_result")
                                instanceof QRDetectResult) {
                            QRDetectResult qrDetectResult = (QRDetectResult) map.get("qr_result");
                            onQrTextDetected(pickResultText(qrDetectResult));
                        }
                    }
                };
        initDetectHelper();
        assistantGate =
                new AnswerFloatWindowController(
                        this.mCameraViewModel, this.mToastVModel);
        new DetectorLifecycleBinder2(
                cameraTabContext.detectManager, cameraTabContext.detectManager.getDetector())
                .setResultListener(new WeakReference<>(this.detectCallback))
                .setLifecycle(getLifecycle())
                .setIntervalMs(0L);
        // This is the start of the photo path: each bitmap event goes to CacheResultObserver,
        // which decodes the file off this thread and ends in scanPhoto.
        this.mCameraViewModel
                .getViewModel(BottomMenuVModel.class)
                .getBitmapEvent()
                .observeEvent(this, new CacheResultObserver(this));
        this.scanner = new ScanCodeManager();
    }

    /**
     * Called from BitmapDecodeTask's decode callback. It tags statistics "photo" instead of "scan"
     * and reports to QrDecodeCallback. The scanning flag is neither checked nor set, so a photo
     * scan can start while a live scan runs.
     */
    public static void scanPhoto(StudyAssistantTabManager tabManager, long startTime, CacheEntry2.CacheEntry cacheEntry, String text) {
        ScanCodeTask scanCodeTask = new ScanCodeTask(text, tabManager.mDetectManager, tabManager.mMainWindowManager, tabManager.buildStatParams("photo"));
        QrDecodeCallback qrDecodeCallback = new QrDecodeCallback(text, startTime, cacheEntry);
        tabManager.scanner.startScan(scanCodeTask, qrDecodeCallback);
    }

    /**
     * Lets the anonymous callback in onQrTextDetected clear the flag after each live scan.
     */
    static void setScanning(StudyAssistantTabManager studyAssistantTabManager, boolean scanning) {
        studyAssistantTabManager.scanning = scanning;
    }

    /**
     * Prefers the first non-URL text among the detected codes, else the first item's text.
     */
    public static String pickResultText(QRDetectResult qRDetectResult) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            return (String) surgeon.surgeon$dispatch("1", new Object[]{qRDetectResult});
        }
        // A null result or an empty list yields null, which onQrTextDetected ignores. For texts
        // that are a URL followed by "chapter 3", the loop returns "chapter 3". If every text is a
        // URL, the first item's text is returned anyway.
        if (qRDetectResult != null && qRDetectResult.items.size() > 0) {
            List<QRDetectResultItem> list = qRDetectResult.items;
            for (QRDetectResultItem qRDetectResultItem : list) {
                if (qRDetectResultItem != null
                        && !TextUtils.isEmpty(qRDetectResultItem.text)
                        && UrlUtil.getInputType(qRDetectResultItem.text)
                        == URLUtil.InputType.NOT_URL) {
                    return qRDetectResultItem.text;
                }
            }
            return list.get(0).text;
        }
        return null;
    }

    private void onQrTextDetected(String text) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "4")) {
            surgeon.surgeon$dispatch("4", new Object[]{this, text});
            return;
        }
        // Empty or null text starts nothing and leaves the flag untouched.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        // Further detections are dropped while the flag is set, so repeated results for a code
        // still in view cannot start a second concurrent scan.
        if (this.scanning) {
            return;
        }
        this.scanning = true;
        ScanCodeTask scanCodeTask =
                new ScanCodeTask(
                        text,
                        this.mDetectManager,
                        this.mMainWindowManager,
                        buildStatParams("scan"));
        ScanCodeCallback callback =
                new ScanCodeCallback() {
                    private static transient ISurgeon $surgeonFlag;

                    @Override
                    public void onScanResult(boolean success, ScanCodeTask task) {
                        ISurgeon surgeon2 = $surgeonFlag;
                        if (InstrumentAPI.support(surgeon2, "1")) {
                            surgeon2.surgeon$dispatch("1", new Object[]{this, success, task});
                            return;
                        }
                        // Only a successful scan sends the tracking event. The flag is cleared for
                        // both outcomes, so the next detected code can be scanned.
                        if (success) {
                            EventTracker.send(EventTracker.createEvent("textbook"));
                        }
                        StudyAssistantTabManager.setScanning(
                                StudyAssistantTabManager.this, false);
                    }
                };
        this.scanner.startScan(scanCodeTask, callback);
    }

    @Override
    @NonNull
    public TabCameraConfig getCameraConfig() {
        ISurgeon surgeon = $surgeonFlag;
        return InstrumentAPI.support(surgeon, "5")
                ? (TabCameraConfig) surgeon.surgeon$dispatch("5", new Object[]{this})
                : new TabCameraConfig().setPreviewEnabled(true).setDetectEnabled(true);
    }

    @Override
    public EffectView createEffect() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "6")) {
            return (EffectView) surgeon.surgeon$dispatch("6", new Object[]{this});
        }
        // The effect is tied to the toast view model. When the study flow is on, the configured
        // entry value ("default" if absent) is recorded for answer statistics, and the
        // controller's live data drives the effect.
        AbsFrameTabEffect assistantScanEffect =
                new AssistantScanEffect(
                        this.mCameraViewModel.getContext(), this.mCameraViewModel);
        assistantScanEffect.bindToastViewModel(this.mToastVModel);
        AnswerFloatWindowController answerFloatWindowController = this.assistantGate;
        if (answerFloatWindowController.isStudyFlowEnabled()) {
            AnswerStatHelper.setEntry(
                    this.mCameraViewModel
                            .getConfig()
                            .getConfigValue(ConfigKeys.ENTRY, "default"));
            answerFloatWindowController.observeLiveData(assistantScanEffect);
        }
        return assistantScanEffect;
    }

    @Override
    @NonNull
    public TabLayoutConfigBuilder getLayoutConfig() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "7")) {
            return (TabLayoutConfigBuilder) surgeon.surgeon$dispatch("7", new Object[]{this});
        }
        TabLayoutConfigBuilder builder = super.getLayoutConfig();
        // This reads the same gate as createEffect, so the layout and the effect agree on whether
        // the study flow is on.
        builder.setStudyFlowEnabled(this.assistantGate.isStudyFlowEnabled());
        return builder;
    }

    @Override
    public void onActive() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            surgeon.surgeon$dispatch("2", new Object[]{this});
            return;
        }
        super.onActive();
        // Each activation resets the bottom menu's event value to false and requests
        // "need_search_question" classification. Hook "3" can replace only that request.
        this.mCameraViewModel
                .getViewModel(BottomMenuVModel.class)
                .getEventL()
                .setValue(false);
        ISurgeon surgeon1 = $surgeonFlag;
        if (InstrumentAPI.support(surgeon1, "3")) {
            surgeon1.surgeon$dispatch("3", new Object[]{this});
        } else {
            ArrayList<String> list = new ArrayList<>();
            list.add("need_search_question");
            handleClassifyDetect(list);
        }
        // Clearing the flag here lets a live scan start on each activation even if an earlier scan
        // has not reported back.
        this.scanning = false;
        this.assistantGate.resumeFloatWindow();
    }
}
