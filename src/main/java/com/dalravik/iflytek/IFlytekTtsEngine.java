/*
 * Adapts the AiHelper speech SDK to the ClassPlayerMarker player interface. init checks appId,
 * then hands initEngine to TrackerService.post, and initEngine registers this engine as the auth
 * listener and calls initEntry under the shared LOCK. The SDK answers through onAuthStateChange.
 * On success, startSpeaking builds the SpeechSynthesizer on the UI thread and posts onInitSuccess
 * once for that init pass. On failure, init is retried once after 200 ms, and a second failure is
 * reported through onInitError. Playback calls reach the synthesizer only once it exists, so voice
 * and speed are cached and applied when it is created; destroy releases the synthesizer and
 * uninitializes the SDK.
 */
package com.dalravik.iflytek;

import android.content.Context;
import android.text.TextUtils;

import ttsapi.BackClickListener;
import ttsapi.ClassPlayerMarker;

import com.iflytek.aikit.core.AiHelper;
import com.iflytek.aikit.core.AuthListener;
import com.iflytek.aikit.core.BaseLibrary;
import com.iflytek.aikit.core.ErrType;
import com.norveza.platform.framework.util.MainHandler;
import com.norveza.support.audio.tts.TtsConfig;

import common.LogUtil;
import common.TaskExecutor2;

import app.service.api.TrackerService;
import appbase.AppContext;
import locator.ServiceLocator;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class IFlytekTtsEngine implements ClassPlayerMarker, AuthListener {

    private static final String TAG = "IFlytekTTSSdk";

    //保护AiHelper的全局初始化与释放
    private static final Object LOCK = new Object();

    private final Context context;

    /**
     * Stays null until authorization succeeds and startSpeaking creates it; destroy sets it back
     * to null, and isReady gates every playback call on it.
     */
    private SpeechSynthesizer synthesizer;

    private String appId;
    private String apiSecret;
    private String apiKey;
    private String workDir;

    /**
     * voiceName and speed are kept here so they survive until startSpeaking creates the
     * synthesizer, and play applies both again before each utterance.
     */
    private String voiceName;
    private float speed;
    /**
     * Becomes true after the first failed authorization, which limits automatic retries to one;
     * init clears it, but the internal retry does not.
     */
    private final AtomicBoolean authRetried = new AtomicBoolean(false);
    /**
     * Set by the first onAuthStateChange callback and cleared only at the start of initEngine, so
     * later callbacks within the same init pass are ignored.
     */
    private final AtomicBoolean authInProgress = new AtomicBoolean(false);
    /**
     * Set by destroy and cleared by startInit; initEngine, startSpeaking, the delayed retry and
     * the success post all check it so late work is dropped after destroy.
     */
    private final AtomicBoolean released = new AtomicBoolean(false);
    /**
     * True once initEntry has returned without throwing; destroy calls unInit only in that case.
     */
    private final AtomicBoolean initialized = new AtomicBoolean(false);
    /**
     * Cleared before each initEntry and set when onInitSuccess is posted, so a synthesizer kept
     * across a re-init reports success again, but only once per pass.
     */
    private final AtomicBoolean started = new AtomicBoolean(false);

    BackClickListener listener;

    /**
     * Passed to the synthesizer in startSpeaking; it overrides no methods.
     */
    private final SpeechSynthesizer.SynthesizerCallback synthesizerCallback = new SpeechSynthesizer.SynthesizerCallback() {
    };

    public IFlytekTtsEngine() {
        // If AppContext yields null, startInit returns without doing anything and no error reaches
        // the listener.
        this.context = AppContext.getContext();
    }

    /**
     * Only stores the credentials and work directory; they take effect at the next init, so call
     * this first, because startInit rejects an empty appId.
     */
    @Override
    public void applyConfig(TtsConfig ttsConfig) {
        this.workDir = ttsConfig.getSpeakPath();
        this.apiKey = ttsConfig.getApiKey();
        this.appId = ttsConfig.getAppId();
        this.apiSecret = ttsConfig.getApiSecret();
    }

    @Override
    public void setVoice(String voiceName) {
        this.voiceName = voiceName;
        if (isReady()) {
            synthesizer.setVoiceName(this.voiceName);
        }
    }

    @Override
    public void init() {
        startInit(true);
    }

    @Override
    public void setListener(BackClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSegmentsReady(List<String> items) {
        // no-op
    }

    @Override
    public void onSegmentsFinished(List<String> items) {
        // no-op
    }

    /**
     * Stops any current speech, applies the cached speed and voice again, then speaks; while the
     * synthesizer is still null, each step only logs a warning and nothing plays.
     */
    @Override
    public void play(String text, String segmentId) {
        this.stop();
        if (isReady()) {
            synthesizer.setSpeed(this.speed);
        }
        if (isReady()) {
            synthesizer.setVoiceName(this.voiceName);
        }
        if (isReady()) {
            int code = synthesizer.speak(text);
            if (code != 0) {
                // The listener is read when the runnable runs rather than when it is built, so a
                // listener cleared by destroy in the meantime receives nothing.
                Runnable runnable = () -> {
                    BackClickListener current = listener;
                    if (current != null) {
                        current.onPlayError(code, "play " + text + " error");
                    }
                };
                TaskExecutor2.runOnUiThread(runnable);
            }
        }
    }

    @Override
    public void onAuthStateChange(ErrType errType, int errCode) {
        // Only the first callback after initEngine's reset is handled; duplicates are dropped
        // until the next init pass.
        if (authInProgress.get()) {
            return;
        }
        authInProgress.set(true);
        if (errCode == 0) {
            TaskExecutor2.runOnUiThread(() -> startSpeaking(IFlytekTtsEngine.this));
        } else {
            TaskExecutor2.runOnUiThread(() -> {
                if (authRetried.get()) {
                    BackClickListener current = listener;
                    if (current != null) {
                        // Error codes 18702 and 18006 report -2005 with a device-time message,
                        // 18700 and 18701 report -2004 with a network message, and any other code
                        // reports -2005 with the code appended.
                        if (errCode == 18702 || errCode == 18006) {
                            current.onInitError(-2005, "您的日期时间不准确，请校准设备时间后重试");
                        } else if (errCode == 18700 || errCode == 18701) {
                            current.onInitError(-2004, "网络异常，请检查网络后重试");
                        } else {
                            current.onInitError(-2005, "播放器授权校验失败，错误码: " + errCode);
                        }
                    }
                } else {
                    // First failure: the flag is set before the retry is scheduled. The retry
                    // calls startInit(false), which keeps the flag set, so the next failure takes
                    // the reporting branch.
                    authRetried.set(true);
                    // The 200 ms delayed retry is skipped if destroy ran in the meantime.
                    MainHandler.getMainHandler().postDelayed(() -> {
                        if (!released.get()) {
                            startInit(false);
                        }
                    }, 200);
                }
            });
            LogUtil.warn(TAG, "讯飞sdk授权校验失败，errorType: " + (errType != null ? errType.getValue() : "emptyErrorType") + " errorCode: " + errCode);
        }
    }

    @Override
    public void pause() {
        if (isReady()) {
            synthesizer.pause();
        }
    }

    @Override
    public void resume() {
        if (isReady()) {
            synthesizer.resume();
        }
    }

    @Override
    public void setSpeed(float speed) {
        this.speed = speed;
        // A direct null check instead of isReady, so setting the speed early stores it without
        // logging a warning.
        if (synthesizer != null) {
            synthesizer.setSpeed(speed);
        }
    }

    @Override
    public void stop() {
        if (isReady()) {
            synthesizer.stop();
        }
    }

    @Override
    public void destroy() {
        // Speech is stopped before release. released is set before freeing anything so that
        // pending posts and retries bail out.
        stop();
        released.set(true);
        if (isReady()) {
            synthesizer.release();
            synthesizer = null;
        }
        try {
            // Holds LOCK so unInit cannot interleave with an initEntry running in initEngine.
            synchronized (LOCK) {
                if (initialized.get()) {
                    AiHelper.getInst().unInit();
                    initialized.set(false);
                }
                AiHelper.getInst().registerListener((AuthListener) null);
                this.listener = null;
            }
        } catch (Throwable e) {
            LogUtil.error(TAG, "destroy uninit AiHelper error", e);
        }
    }

    private boolean isReady() {
        if (synthesizer == null) {
            LogUtil.warn(TAG, "iflytek not ready");
            return false;
        }
        return true;
    }

    /**
     * With resetAuthRetry false, the one-retry limit stays in force; init passes true to start a
     * fresh retry budget.
     */
    private void startInit(boolean resetAuthRetry) {
        if (context == null) {
            return;
        }
        // Clearing released lets an engine that was destroyed be initialized again.
        released.set(false);
        if (resetAuthRetry) {
            authRetried.set(false);
        }
        if (TextUtils.isEmpty(this.appId)) {
            TaskExecutor2.runOnUiThread(() -> {
                BackClickListener current = IFlytekTtsEngine.this.listener;
                if (current != null) {
                    current.onInitError(-2005, "没有设置appId");
                }
            });
            LogUtil.warn(TAG, "iflytek init error appId empty");
            return;
        }

        // initEngine is deferred through TrackerService.post, so init returns before the SDK is
        // touched.
        ServiceLocator.get(TrackerService.class).post(() -> initEngine(IFlytekTtsEngine.this));
    }

    public static void initEngine(IFlytekTtsEngine iFlytekTtsEngine) {
        // 60 * 60 * 24 = 86400, passed to the SDK as authInterval.
        final int authInterval = 60 * 60 * 24;
        try {
            if (iFlytekTtsEngine.released.get()) {
                return;
            }
            synchronized (LOCK) {
                // Re-arms the onAuthStateChange guard so the callback for this pass is processed.
                iFlytekTtsEngine.authInProgress.set(false);
                BaseLibrary.Params params = BaseLibrary.Params.builder()
                        .appId(iFlytekTtsEngine.appId)
                        .apiKey(iFlytekTtsEngine.apiKey)
                        .apiSecret(iFlytekTtsEngine.apiSecret)
                        .workDir(iFlytekTtsEngine.workDir)
                        .authInterval(authInterval)
                        .build();
                // The listener is registered before initEntry so the authorization result for this
                // call reaches onAuthStateChange.
                AiHelper.getInst().registerListener(iFlytekTtsEngine);
                iFlytekTtsEngine.started.set(false);
                AiHelper.getInst().initEntry(iFlytekTtsEngine.context, params);
                iFlytekTtsEngine.initialized.set(true);
            }
        }catch (Throwable e) {
            LogUtil.error(TAG, "讯飞初始化失败", e);
            TaskExecutor2.runOnUiThread(() -> {
                BackClickListener current = iFlytekTtsEngine.listener;
                if (current != null) {
                    current.onInitError(-2005, "播放器初始化异常");
                }
            });
        }
    }

    /**
     * Runs on the UI thread after successful authorization. The synthesizer is created only once,
     * with the cached voice, speed and callback, and later passes reuse it.
     */
    public static void startSpeaking(IFlytekTtsEngine iFlytekTtsEngine) {
        if (iFlytekTtsEngine.released.get()) {
            return;
        }
        if (iFlytekTtsEngine.synthesizer == null) {
            iFlytekTtsEngine.synthesizer = new SpeechSynthesizer();
            iFlytekTtsEngine.synthesizer.initialize(iFlytekTtsEngine.context);
            iFlytekTtsEngine.synthesizer.setVoiceName(iFlytekTtsEngine.voiceName);
            iFlytekTtsEngine.synthesizer.setSpeed(iFlytekTtsEngine.speed);
            iFlytekTtsEngine.synthesizer.setSynthesizerCallback(iFlytekTtsEngine.synthesizerCallback);
            iFlytekTtsEngine.started.set(true);
            // onInitSuccess is posted rather than called directly and rechecks released, so a
            // destroy in between suppresses it.
            TaskExecutor2.getMainHandler().post(() -> {
                if (!iFlytekTtsEngine.released.get() && iFlytekTtsEngine.listener != null) {
                    iFlytekTtsEngine.listener.onInitSuccess();
                }
            });
        } else if (!iFlytekTtsEngine.started.get()) {
            iFlytekTtsEngine.started.set(true);
            TaskExecutor2.getMainHandler().post(() -> {
                if (!iFlytekTtsEngine.released.get() && iFlytekTtsEngine.listener != null) {
                    iFlytekTtsEngine.listener.onInitSuccess();
                }
            });
        }
    }

}
