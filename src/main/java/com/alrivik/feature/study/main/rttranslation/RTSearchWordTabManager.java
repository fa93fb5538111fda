/*
 * Drives a camera tab that looks up the word under a framed region while the user holds a
 * bottom-menu button. A "start" press loads or downloads the recognition model and then starts the
 * OCR detector. Each new word the detector reports is lowercased, stored in RTSearchWordVModel and
 * sent to WordTranslateService. Releasing either locks the last word (LOCK_RESULT) or returns to
 * IDEAL; the first release waits at least 1000 ms and later ones 500 ms. The view model's LiveData
 * state feeds screen-on handling, read-aloud, statistics and the word-detail page, and the tab
 * lifecycle pauses, stops or releases the detector, service and TranslateController2.
 */
package com.alrivik.feature.study.main.rttranslation;

import android.graphics.RectF;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;

import com.bririlin.browser.R;
import com.alrivik.feature.study.home.toast.TipsToastUIData;
import com.alrivik.feature.study.main.CameraEventHub;
import com.alrivik.feature.study.main.StudyCameraWindowConfig;
import com.alrivik.feature.study.main.camera.CameraControlVModel;
import com.alrivik.feature.study.main.detector.OcrRealTimeDetector;
import com.alrivik.feature.study.main.detector.ClassifyResultCallback;
import com.alrivik.feature.study.main.rttranslation.service.TranslateResult;
import com.alrivik.feature.study.main.rttranslation.service.WordTranslateService;
import com.alrivik.feature.study.main.rttranslation.service.TranslateController2;
import com.alrivik.feature.study.main.rttranslation.view.LongClickBottomMenu;
import com.alrivik.feature.study.main.tab.AbsFrameTabEffect;
import com.alrivik.feature.study.main.tab.CameraTabManager;
import com.alrivik.feature.study.main.tab.ICameraTabLifeCycle;
import com.alrivik.feature.study.main.tab.CameraTabContext;
import com.alrivik.feature.study.main.tab.view.HomeCameraMenuFactory;
import com.alrivik.feature.study.main.tab.EffectView;
import com.alrivik.feature.study.main.util.StudyLog;
import com.alrivik.feature.study.main.viewmodel.BottomMenuVModel;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.alrivik.ui.resource.ResourceHelper;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.network.NetworkUtil;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.Map;
import java.util.Objects;

import rtstats.RTStatistics;

import bottommenu.BottomMenuDefaults;
import app.camera.viewmodel.CameraMainViewModel;
import messaging.MessageBus;
import tabconfig.TabCameraConfig;
import tabconfig.TabLayoutConfigBuilder;
import tracker.EventTracker;
import wordmodel.SpeechRecognizer;

/**
 * Holds the tab's scanning state machine; the view model state (IDEAL, PREPARING, SCANNING,
 * SCANING_WITH_RESULT, LOCK_RESULT, ERROR) is what every callback here reads to decide what to do.
 */
public class RTSearchWordTabManager extends CameraTabManager {
    private final RTSearchWordVModel viewModel;
    private final OcrRealTimeDetector detector;
    private final WordTranslateService wordService;
    private final SpeechRecognizer speechRecognizer;
    private TranslateController2 translateController;
    /**
     * Set on "start" and reset to -1 on "stop", so a stop with no matching start is reported with
     * duration -1.
     */
    private long scanStartTime;
    private int stopDelayMillis;
    private final StudyCameraWindowConfig statContext;
    /**
     * True only after the AutoTts event delivers Boolean.TRUE; it decides whether locking a word
     * reads it aloud.
     */
    private boolean translateEnabled;
    private Handler mainHandler;
    /**
     * Registered only between startScanning and stopDetector, so results arrive only while a press
     * is in progress.
     */
    private final ClassifyResultCallback detectorCallback = new ClassifyResultCallback() {
        @Override
        public void onResult(Map<String, Object> map) {
            // Late results after a release or lock are dropped, so a locked word cannot be
            // replaced.
            if (viewModel.getState().getValue() != RTSearchWordVModel.State.SCANNING
                    && viewModel.getState().getValue() != RTSearchWordVModel.State.SCANING_WITH_RESULT) {
                return;
            }
            Object result = map.get("word");
            if (!(result instanceof String)) {
                return;
            }
            // Lowercasing first makes "Apple" and "apple" the same word, so a change in case alone
            // triggers no new translation.
            String resultStr = ((String) result).toLowerCase();
            if (TextUtils.equals(viewModel.getCurrentWord(), resultStr)) {
                return;
            }
            if (TextUtils.isEmpty(resultStr)) {
                return;
            }
            // The current word is set synchronously so the duplicate check above sees it on the
            // next result; the displayed search word and state are posted.
            viewModel.setCurrentWord(resultStr);
            viewModel.onWordChanged();
            ThreadManager.post(2, () -> viewModel.getSearchWord().setValue(resultStr));
            wordService.translate(resultStr);
            viewModel.getState().postValue(RTSearchWordVModel.State.SCANING_WITH_RESULT);
        }
    };

    public RTSearchWordTabManager(CameraTabContext mCameraContext) {
        super(mCameraContext);
        initDetectHelper();
        viewModel = new RTSearchWordVModel();
        detector = mCameraContext.detectManager.getDetector(OcrRealTimeDetector.class);
        // Translation results are routed through the static onTranslateFinished, which drops them
        // if the word has since changed.
        wordService = new WordTranslateService((success, text, result, type, span) -> onTranslateFinished(this, success, text, result, type, span));
        initTranslateController();
        speechRecognizer = SpeechRecognizer.getInstance();
        statContext = mCameraContext.viewModelStore.getWindowConfig();
        mainHandler = new Handler(Looper.getMainLooper());
        mCameraViewModel.getViewModel(BottomMenuVModel.class).getMenuEvent().observeEvent(this, this::onBottomMenuEvent);
        viewModel.getPlayVoiceEvent().observeEvent(this, this::onTranslateResult);
        viewModel.getWordDetailEvent().observeEvent(this, this::openWordDetail);
        viewModel.getState().observe(this, this::onStateChanged);
        mCameraViewModel
                .getViewModel(CameraControlVModel.class)
                .getCameraState()
                .observe(this, status -> {
                    // Camera state 4 is reported as "1" and every other state as "0".
                    String statusStr = status == 4 ? "1" : "0";
                    RTStatistics.statCameraState(statContext, statusStr);
                });
    }

    @Override
    public EffectView createEffect() {
        final AbsFrameTabEffect tabEffect = new RTSearchWordEffect(
                mCameraViewModel.getContext(), mCameraViewModel, viewModel);
        tabEffect.bindToastViewModel(mToastVModel);
        // Read-aloud starts off for each new effect and only turns on when the AutoTts event
        // arrives.
        translateEnabled = false;
        mCameraViewModel.getViewModel(CameraMainViewModel.class).getAutoTts().observeEvent(tabEffect, isOpen -> {
            translateEnabled = isOpen == Boolean.TRUE;
            String statusStr = translateEnabled ? "1" : "0";
            RTStatistics.statTranslateSwitch(statContext, statusStr);
        });
        return tabEffect;
    }

    @Override
    public void onActive() {
        super.onActive();
        wordService.resume();
        // Menu styling and the long-press menu are set only on a real tab switch, not on other
        // activation triggers.
        if (getTabStateTriggerFactor() == ICameraTabLifeCycle.TriggerFactor.TAB_CHANGE) {
            speechRecognizer.init();
            BottomMenuVModel bottomMenuVModel = mCameraViewModel.getViewModel(BottomMenuVModel.class);
            bottomMenuVModel.getTabStyle().setValue(BottomMenuDefaults.getInstance());
            // Remembers the menu animation flag so onInactive can restore it when leaving the tab.
            menuWasChecked = bottomMenuVModel.getAnimFlag().getValue() == Boolean.TRUE;
            bottomMenuVModel.getAnimFlag().setValue(Boolean.FALSE);
            bottomMenuVModel.getLongClickMenu().setValue(longClickMenuItem);
            bottomMenuVModel.getLongClickEnabled().setValue(true);
        }
    }

    @Override
    public void onInactive() {
        super.onInactive();
        wordService.pause();
        // Set when the detail page was opened while locked: the detector is only paused and the
        // state stays LOCK_RESULT for the return.
        if (pendingResultLock) {
            pendingResultLock = false;
            stopDetector(false);
        } else {
            // On a tab switch the result is discarded (detector stopped, state IDEAL); otherwise
            // the detector is paused and the state also ends IDEAL, since hadResult is false.
            updateDetectionState(false, getTabStateTriggerFactor() == ICameraTabLifeCycle.TriggerFactor.TAB_CHANGE);
        }
        if (getTabStateTriggerFactor() == ICameraTabLifeCycle.TriggerFactor.TAB_CHANGE) {
            BottomMenuVModel bottomMenuVModel = mCameraViewModel.getViewModel(BottomMenuVModel.class);
            bottomMenuVModel.getTabStyle().setValue(HomeCameraMenuFactory.getInstance());
            bottomMenuVModel.getAnimFlag().postValue(menuWasChecked);
            // Released here only when the tab changes; onStop4 always releases it.
            // initTranslateController creates a new one before the next translation.
            TranslateController2 translateController2 = translateController;
            if (translateController2 != null) {
                translateController2.release();
                translateController = null;
            }
        }
    }

    /**
     * Locks only if the result is kept, a scan was running and a word was found; for example,
     * releasing during SCANNING_WITH_RESULT with a search word gives LOCK_RESULT, and any other
     * case gives IDEAL.
     */
    private void updateDetectionState(boolean hadResult, boolean discardResult) {
        stopDetector(discardResult);
        if (!discardResult
                && (viewModel.getState().getValue() == RTSearchWordVModel.State.SCANNING
                || viewModel.getState().getValue() == RTSearchWordVModel.State.SCANING_WITH_RESULT)
                && hadResult) {
            viewModel.changeState(RTSearchWordVModel.State.LOCK_RESULT);
        } else {
            viewModel.changeState(RTSearchWordVModel.State.IDEAL);
        }
    }

    /**
     * The screen stays on only while a word is locked. Locking also schedules one scan statistic
     * per lock.
     */
    private void onStateChanged(RTSearchWordVModel.State state) {
        if (state == RTSearchWordVModel.State.LOCK_RESULT) {
            setKeepScreenOn(true);
            if (translateEnabled) {
                // Removing first keeps at most one read-aloud observer; a new lock replaces an old
                // one that never fired.
                viewModel.getTranslateResult().removeObservers(this);
                viewModel.getTranslateResult().observe(this, new TranslateResultObserver(this));
            }
            String key = viewModel.getCurrentWord();
            Pair<String, Integer> data = viewModel.getTranslateStat().getValue();
            // If the stat for this word has already arrived it is reported at once; otherwise the
            // first stat event or the 2-second timeout reports it.
            if (data != null && TextUtils.equals(key, data.first)) {
                reportScanStat(key, data);
            } else {
                // The shared flag makes sure the event observer and the timeout together report
                // only once, whichever runs first.
                final boolean[] hasReport = new boolean[]{false};
                final Observer<Pair<String, Integer>> observer = new Observer<Pair<String, Integer>>() {
                    @Override
                    public void onChanged(Pair<String, Integer> data) {
                        if (!hasReport[0]) {
                            hasReport[0] = true;
                            viewModel.getTranslateStat().removeEventObserver(this);
                            reportScanStat(key, data);
                        }
                    }
                };
                viewModel.getTranslateStat().observeEventForever(observer);
                // Report with whatever is available if no matching stat arrives within 2 seconds
                ThreadManager.postDelayed(2, () -> {
                    if (!hasReport[0]) {
                        hasReport[0] = true;
                        viewModel.getTranslateStat().removeEventObserver(observer);
                        Pair<String, Integer> data2 = viewModel.getTranslateStat().getValue();
                        reportScanStat(key, data2);
                    }
                }, 2000L);
            }
        } else {
            setKeepScreenOn(false);
        }
    }

    /**
     * A stat for another word, or none, is reported as 0 with the missing flag set; a matching
     * stat with a null count is reported as 0 with the flag set.
     */
    private void reportScanStat(String expectKey, Pair<String, Integer> data) {
        if (data != null && TextUtils.equals(expectKey, data.first)) {
            RTStatistics.statScanResult(statContext, expectKey, data.second != null ? data.second : 0, data.second == null);
        } else {
            RTStatistics.statScanResult(statContext, expectKey, 0, true);
        }
    }

    /**
     * True only between opening the detail page from LOCK_RESULT and the next onInactive.
     */
    private boolean pendingResultLock = false;
    /**
     * Runs a deferred release; it locks if a search word exists at the time it runs.
     */
    private final Runnable delayedStopTask = new Runnable() {
        @Override
        public void run() {
            updateDetectionState(viewModel.getSearchWord().getValue() != null, false);
        }
    };

    /**
     * Final teardown: the word service is destroyed, not just paused, and the controller is
     * released whatever the trigger was.
     */
    @Override
    public void onStop4() {
        super.onStop4();
        wordService.destroy();
        if (translateController != null) {
            translateController.release();
            translateController = null;
        }
    }

    /**
     * Only the first release of this manager uses the longer 1000 ms minimum hold.
     */
    private boolean firstStop = true;

    private void onBottomMenuEvent(CameraEventHub.StudyMainEvent event) {
        if ("start".equals(event.getAction())) {
            scanStartTime = System.currentTimeMillis();
            RectF rectF = viewModel.getDetectRect().getValue();
            detector.setRegion(rectF);
            // Cancels a delayed stop from an earlier release, so a quick re-press is not ended by
            // the previous release.
            mainHandler.removeCallbacks(delayedStopTask);
            // Model checks and loading run off the calling thread through ThreadManager.execute.
            ThreadManager.execute(this::startRecording);
            reportCameraCase();
        } else if ("stop".equals(event.getAction())) {
            long endTime = System.currentTimeMillis();
            long duration = endTime - scanStartTime;
            RTStatistics.statLongPress(scanStartTime > 0 ? duration : -1, viewModel.getCurrentWord(), statContext);
            if (firstStop) {
                firstStop = false;
                stopDelayMillis = 1000;
            } else {
                stopDelayMillis = 500;
            }
            // Example: first release after 300 ms has 1000 - 300 = 700 > 20, so the stop is
            // delayed 700 ms; a release after 990 ms differs by only 10 and stops at once.
            if (duration < stopDelayMillis && Math.abs(duration - stopDelayMillis) > 20) { //在指定时间之内多余就坐一个延迟执行
                long needWait = stopDelayMillis - duration;
                mainHandler.removeCallbacks(delayedStopTask);
                mainHandler.postDelayed(delayedStopTask, needWait);
            } else {
                updateDetectionState(viewModel.getSearchWord().getValue() != null, false);
            }
            scanStartTime = -1L;
        }
    }

    /**
     * state[0] receives the recognizer's readiness code, which is logged as a statistic when a
     * download is needed.
     */
    private void startRecording() {
        int[] state = new int[1];
        if (speechRecognizer.isReady(state)) {
            speechRecognizer.load();
            wordService.setModelPath(speechRecognizer.getModelPath());
            // Scanning starts only after the model is loaded and its path handed to the word
            // service.
            ThreadManager.post(2, this::startScanning);
        } else {
            // Without a network the model cannot be downloaded, so a toast is shown and the state
            // is left unchanged.
            if (!NetworkUtil.isNetworkConnected()) {
                ToastManager.getInstance().showToast(ResourceHelper.getString(R.string.RTSearchWordTabManager_7a94ba90), 1);
                return;
            }
            ThreadManager.post(2, () -> viewModel.changeState(RTSearchWordVModel.State.PREPARING));
            long preparingTime = System.currentTimeMillis();
            RTStatistics.statModelPrepare(state[0]);
            // BookCaptureProcessor ends PREPARING; the user has to press again to scan.
            speechRecognizer.download(new BookCaptureProcessor(this, preparingTime));
        }
    }

    /**
     * Restored into the animation flag when leaving the tab; its default is true.
     */
    private boolean menuWasChecked = true;
    /**
     * Hints shown on the long-press bottom menu while holding and when releasing.
     */
    private final LongClickBottomMenu.MenuItemBuilder longClickMenuItem = new LongClickBottomMenu
            .MenuItemBuilder()
            .setPressHint("长按取词")
            .setReleaseHint("松开锁定");

    /**
     * Shows the top bar and tips but hides the shutter, since capture happens through the
     * long-press menu.
     */
    @Override
    @NonNull
    public TabLayoutConfigBuilder getLayoutConfig() {
        return new TabLayoutConfigBuilder()
                .setShowTopBar(true)
                .setShowShutter(false)
                .setShowTips(true);
    }

    @Override
    @NonNull
    public TabCameraConfig getCameraConfig() {
        return new TabCameraConfig().setFlashVisible(false).setAlbumVisible(true).setZoomVisible(false);
    }

    /**
     * Creates the controller lazily; it is called again before each translation because onInactive
     * and onStop4 release it and set it to null. Errors and completion both stop the speaker.
     */
    private void initTranslateController() {
        if (translateController == null) {
            translateController = new TranslateController2();
            translateController.setListener(new TranslateController2.TranslateListener() {
                @Override
                public void onError(int code, int serverCode) {
                    viewModel.getStopSpeakerEvent().postEvent(true);
                }

                @Override
                public void onFinish() {
                    viewModel.getStopSpeakerEvent().postEvent(true);
                }
            });
        }
    }

    /**
     * Handles a play-voice request; a pair missing either part is ignored.
     */
    private void onTranslateResult(Pair<TranslateResult, Integer> result) {
        if (result == null || result.first == null || result.second == null) {
            return;
        }
        TranslateResult result2 = result.first;
        int type = result.second;
        // Offline: a toast is shown and the speaker is stopped so the UI does not stay in a
        // playing state.
        if (!NetworkUtil.isNetworkConnected()) {
            ToastManager.getInstance().showToast(ResourceHelper.getString(R.string.RTSearchWordTabManager_dd9c9420), 1);
            viewModel.getStopSpeakerEvent().postEvent(true);
            return;
        }
        initTranslateController();
        translateController.translate(result2, type);
        // A tip toast is shown for 2000 ms while the translated speech plays.
        mToastVModel.getTipsToastData().postValue(new TipsToastUIData(ResourceHelper.getString(R.string.RTSearchWordTabManager_f7d83e36), 2000));
        RTStatistics.statTranslate(statContext, result2.word, type);
    }

    /**
     * Called by WordTranslateService; a result for a word that is no longer current is dropped.
     */
    public static void onTranslateFinished(RTSearchWordTabManager manager, boolean success, String text, TranslateResult result, int type, long span) {
        Objects.toString(result);
        if (TextUtils.equals(manager.viewModel.getCurrentWord(), text)) {
            ThreadManager.post(2, () -> {
                // The stat event is sent even on failure, so a pending scan statistic is still
                // reported; a failed result is delivered as null.
                manager.viewModel.getTranslateStat().setEvent(new Pair<>(text, type));
                TranslateResult result2 = success ? result : null;
                manager.viewModel.getTranslateResult().setValue(result2);
            });
        }
    }

    /**
     * Builds the detail page address by inserting the URI-encoded word in place of the "{}"
     * placeholder, then loads it through MessageBus.
     */
    private void openWordDetail(String text) {
        if (text != null) {
            WebWindowParams params = new WebWindowParams();
            params.loadFromWhere = WebWindowParams.LOAD_FROM_WEB;
            params.isPinned = true;

            String url = "https://translate.example/blm/translation-486/translate?uc_biz_str=OPT%3AIMMERSIVE%401%7COPT%3ABACK_BTN_STYLE%400&ft=en2zh&entry=camera_trans&query={}";
            params.tabId = url.replace("{}", Uri.encode(text));

            // When locked, only the detector is paused and the lock is kept through
            // pendingResultLock; otherwise the scan ends and the state returns to IDEAL.
            if (viewModel.getState().getValue() == RTSearchWordVModel.State.LOCK_RESULT) {
                pendingResultLock = true;
                stopDetector(false);
            } else {
                pendingResultLock = false;
                stopDetector(false);
                viewModel.changeState(RTSearchWordVModel.State.IDEAL);
            }
            MessageBus.getInstance().sendMessage(MessageDef.LOAD_URL, 0, 0, params);
            RTStatistics.statOpenDetail(statContext, text);
        }
    }

    /**
     * stop is used when the result is discarded and pause otherwise; the listener is removed in
     * both cases so no more results reach the view model.
     */
    private void stopDetector(boolean discardResult) {
        if (discardResult) {
            detector.stop();
        } else {
            detector.pause();
        }
        detector.removeListener(detectorCallback);
    }

    private void startScanning() {
        // The state is set first so the detector callback's state check accepts the first result.
        viewModel.changeState(RTSearchWordVModel.State.SCANNING);
        detector.addListener(detectorCallback);
        // 3 means the detector is already running
        if (detector.getState() != 3) {
            detector.start();
        }
        detector.resume();
    }

    /**
     * The search_word event is tracked once for the life of this manager.
     */
    private boolean startReported = false;

    private void reportCameraCase() {
        if (startReported) {
            return;
        }
        startReported = true;
        EventTracker.track(EventTracker.createEvent("search_word"));
    }

    /**
     * Reads the locked word's result aloud once it arrives while the read-aloud switch is on: it
     * starts the American pronunciation (type 2) on the card, then stops listening.
     */
    static final class TranslateResultObserver implements Observer<TranslateResult> {
        private final RTSearchWordTabManager manager;

        TranslateResultObserver(RTSearchWordTabManager manager) {
            this.manager = manager;
        }

        @Override
        public void onChanged(TranslateResult result) {
            if (result == null || !TextUtils.equals(result.word, manager.viewModel.getCurrentWord())) {
                return;
            }
            // Removing itself here means each lock reads aloud at most once.
            manager.viewModel.getTranslateResult().removeObserver(this);
            manager.viewModel.getSpeakerTypeEvent().setEvent(2);
        }
    }

    /**
     * Ends the preparing step of the recognition model: a finished download leaves the tab ready
     * for the next press (IDEAL), a failed one shows ERROR. The time it took is logged.
     */
    static final class BookCaptureProcessor implements SpeechRecognizer.DownloadCallback {
        private final RTSearchWordTabManager manager;
        private final long preparingTime;

        BookCaptureProcessor(RTSearchWordTabManager manager, long preparingTime) {
            this.manager = manager;
            this.preparingTime = preparingTime;
        }

        @Override
        public void onResult(boolean success) {
            StudyLog.logInfo("RTSearchWordTabManager", "prepare model %s in %d ms", success, System.currentTimeMillis() - preparingTime);
            // On success the model is loaded the same way as in startRecording, but scanning is
            // not started.
            if (success) {
                manager.speechRecognizer.load();
                manager.wordService.setModelPath(manager.speechRecognizer.getModelPath());
            }
            manager.viewModel.changeState(success ? RTSearchWordVModel.State.IDEAL : RTSearchWordVModel.State.ERROR);
        }
    }
}
