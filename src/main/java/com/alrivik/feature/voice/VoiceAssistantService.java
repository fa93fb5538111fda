/*
 * Singleton that routes voice-assistant messages and recognition-engine callbacks to one current
 * state object, which it replaces on request by class. The controller calls attach first, which
 * creates the default VoiceAssistantState. handleMessage then switches state and starts
 * recognition; when a CMS switch is on, starting is gated on how close a cached ASR token is to
 * expiring. Engine callbacks are posted to the UI thread and go to whichever state is current when
 * they run. The ASR engine chosen at construction or by switchAsrModel reaches a state only when
 * that state is created.
 */
package com.alrivik.feature.voice;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.bririlin.browser.R;
import com.uc.sdk.ulog.ULog;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.business.us.cd.CDParamsService;
import com.alrivik.business.us.cd.ICDParamChangeListener;
import com.alrivik.feature.common.EvoVoiceSearchConfigHelper;
import com.alrivik.feature.webwindow.WebWindowConstants;
import com.alrivik.ui.base.environment.WindowEnvironment;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.msg.NotificationDef;
import com.ucweb.common.util.network.URLUtil;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import aivoice.AiVoiceState;

import voicestate.KwsVoiceState;
import voicestate.P2tVoiceState;
import voicestate.VadVoiceState;
import voicestate.VoiceStateListener;

import org.json.JSONException;
import org.json.JSONObject;

import asr.RecognizeListener;

import cms.CmsConfig;

import fv2.KeyValueStore;
import fv2.PreferenceStore;

import util.StringUtils2;

import asr.AliYunAsrEngine;
import voice.asr.AsrEngine;
import asr.ModelAsrEngine;

import messaging.MessageBus;

import com.alrivik.feature.common.EvoVoiceSearchConfigHelper.AsrModelType;

/**
 * @description: 语音助手
 */
public class VoiceAssistantService implements ICDParamChangeListener, NuiEventListener {
    public interface Marker2 {
    }

    /**
     * Holder idiom: the JVM initializes this nested class, and so builds the single instance, on
     * the first call to get(). Class initialization runs once even when first calls race.
     */
    static class InstanceHolder {
        private static final VoiceAssistantService instance = new VoiceAssistantService();

        static VoiceAssistantService get() {
            return instance;
        }
    }
    /**
     * Returns the same instance as InstanceHolder.get(), which the controller uses directly.
     */
    public static VoiceAssistantService getInstance() {
        return        InstanceHolder.get();
    }
    private static final String TAG = "VoiceAssistantService";

    // 是否已经初始化
    private volatile boolean initialized;
    // ASR 引擎
    private AsrEngine asrEngine;

    /**
     * These three are set by attach and nulled by release. Any state created later by switchState
     * receives the values held at that moment, so a switch after release passes null context and
     * environment.
     */
    private Context context;
    private WindowManager2 windowManager;
    private WindowEnvironment environment;
    // 当前状态
    private VoiceStateListener currentState;

    /**
     * Runs once, on first holder access. It registers for changes to the
     * QK_USER_INTENT_RECOGNITION CD parameter, which onUcParamChange handles. It then picks the
     * starting engine: the local model engine with the SEARCH type when the config reports the
     * default model, otherwise the AliYun engine.
     */
    private VoiceAssistantService() {
        // 监听 CD 参数变化
        CDParamsService.getInstance().addParamChangeListener("QK_USER_INTENT_RECOGNITION", this);
        if (EvoVoiceSearchConfigHelper.INSTANCE.isDefaultAsrModel()) {
            this.asrEngine = new ModelAsrEngine(this, EvoVoiceSearchConfigHelper.AsrModelType.SEARCH);
        } else {
            this.asrEngine = new AliYunAsrEngine();
        }
    }

    /**
     * Must be called before anything that touches currentState. A fresh VoiceAssistantState
     * replaces whatever state was there, and the auto wake-up helper gets the window stack.
     */
    protected void attach(Context context, WindowEnvironment environment, WindowManager2 windowManager) {
        this.context = context;
        this.windowManager = windowManager;
        this.environment = environment;
        currentState = new VoiceAssistantState(context, this, environment);
        VoiceAutoWakeUpHelper.InstanceHolder.getInstance().setWindowStack(windowManager);
    }

    /**
     * Destroys the current state and clears the attach-time references and the initialized flag.
     * The destroyed state object stays in currentState until the next attach or switchState
     * replaces it.
     */
    public void release() {
        currentState.onDestroy();
        NuiVoiceModuleLoader.InstanceHolder.getInstance().getNuiWrapper();
        initialized = false;
        context = null;
        environment = null;
        windowManager = null;
    }

    /**
     * Only the current state gets the listener. A state created later by switchState is built
     * without it.
     */
    public void setCallback(RecognizeListener audioBinderInterface) {
        currentState.setCallback(audioBinderInterface);
    }

    /** The ASR engine in use (the last one switchAsrModel chose). */
    AsrEngine getAsrEngine() {
        return asrEngine;
    }

    /**
     * A_LI_YUN selects the AliYun engine, and any other type builds a model engine for that type.
     * The current state keeps its engine; only states created afterwards by switchState receive
     * the new one, though handleMessage checks the new engine's type at once.
     */
    public void switchAsrModel(AsrModelType type) {
        if (type == AsrModelType.A_LI_YUN) {
            this.asrEngine = new AliYunAsrEngine();
        } else {
            this.asrEngine = new ModelAsrEngine(this, type);
        }
    }

    /**
     * Builds a new state of the requested kind from the attach-time context and environment; the
     * VAD, P2T and Evo states also get the current ASR engine. The method is synchronized, so two
     * threads cannot interleave the check and the assignment.
     */
    public synchronized <T extends VoiceStateListener> void switchState(@NonNull Class<T> tClass) {
        if (tClass == null) {
            return;
        }

        // Returns early when the current state's class is the requested class or a superclass of
        // it, so asking for the active kind keeps the existing object. For example, with a
        // VoiceAssistantState current, a request for VoiceAssistantState changes nothing.
        // currentState must be non-null here.
        if (currentState.getClass().isAssignableFrom(tClass)) {
            return;
        }

        // Checks run in this order and the first match wins. A requested class that matches none
        // of them leaves the current state as it was.
        if (VoiceAssistantState.class.isAssignableFrom(tClass)) {
            currentState = new VoiceAssistantState(context, this, environment);
        } else if (KwsVoiceState.class.isAssignableFrom(tClass)) {
            currentState = new KwsVoiceState(context, this);
        } else if (VadVoiceState.class.isAssignableFrom(tClass)) {
            currentState = new VadVoiceState(context, this, asrEngine);
        }else if (P2tVoiceState.class.isAssignableFrom(tClass)) {
            currentState = new P2tVoiceState(context, this, asrEngine);
        } else if (EvoVoiceAssistantState.class.isAssignableFrom(tClass)) {
            currentState = new EvoVoiceAssistantState(context, this, asrEngine);
        } else if (AiVoiceState.class.isAssignableFrom(tClass)) {
            currentState = new AiVoiceState(context, this);
        }
    }


    /**
     * Dispatches by message id. Most ids act only when the current state is of the matching type,
     * and unlisted ids are ignored.
     */
    public void handleMessage(int what, Message msg) {
        if (MessageDef.MSG_CALL_VOICE_ASSISTANT == what) {
            InstanceHolder.get().switchState(VoiceAssistantState.class);
            // Starts at place 0 with a fresh random request id, going through the token check in
            // startRecognition.
            startRecognition(0, UUID.randomUUID().toString(), null);
        } else if (MessageDef.MSG_INIT_VOICE_RECOGNITION_SDK == what) {
            long start = System.currentTimeMillis();
            ULog.v(TAG, "onMessage, what = MSG_INIT_VOICE_RECOGNITION_SDK init start.");
            // This branch only sets the flag, so the logged cost covers just that assignment.
            initialized = true;
            ULog.v(TAG, "onMessage, what = MSG_INIT_VOICE_RECOGNITION_SDK init end, cost: " + (System.currentTimeMillis() - start));
        } else if (MessageDef.MSG_HIDE_EVO_VOICE_PAGE == what) {
            if (currentState instanceof EvoVoiceAssistantState) {
                EvoVoiceAssistantState evoVoiceAssistantState = (EvoVoiceAssistantState) currentState;
                evoVoiceAssistantState.cancelAndReport();
            }
        } else if (MessageDef.MSG_CALL_EVO_VOICE_ASSISTANT == what) {
            InstanceHolder.get().switchState(EvoVoiceAssistantState.class);
            Map<String, String> asrExtra = null;
            // Extras are used only when msg.obj is a Map. The cast is unchecked, so keys and
            // values are assumed to be strings.
            if (msg.obj instanceof Map) {
                asrExtra = (Map<String, String>) msg.obj;
            }
            String requestId = UUID.randomUUID().toString();
            int place = msg.arg1;
            // With the model engine, the state starts directly and skips the token-expiry check.
            // Any other engine goes through startRecognition.
            if (asrEngine instanceof ModelAsrEngine) {
                currentState.startRecognition(place, requestId, asrExtra);
            } else {
                startRecognition(place, requestId, asrExtra);
            }
        } else if (MessageDef.MSG_HIDE_EVO_VOICE_SEARCH == what) {
            if (currentState instanceof EvoVoiceAssistantState) {
                ((EvoVoiceAssistantState) currentState).stopRecording(msg.arg1 == 1, false);
            }
        } else if (MessageDef.MSG_ON_DETACHED_FROM_WINDOW == what) {
            if (currentState instanceof EvoVoiceAssistantState) {
                ((EvoVoiceAssistantState) currentState).onDetachedFromWindow();
            }
        } else if (MessageDef.MSG_UPDATE_EVO_VOICE_VIEW_STATE == what) {
            // Needs a Boolean payload. The state is captured before posting, so the visibility
            // change reaches this state even if another switch happens before the UI thread runs
            // it.
            if (currentState instanceof EvoVoiceAssistantState && msg.obj instanceof Boolean) {
                EvoVoiceAssistantState state = (EvoVoiceAssistantState) currentState;
                boolean visible = (Boolean) msg.obj;
                ThreadManager.post(ThreadManager.THREAD_UI, () -> state.setPanelVisible(visible));
            }
        } else if (MessageDef.MSG_HIDE_AI_VOICE_PAGE == what) {
            if (currentState instanceof AiVoiceState) {
                ((AiVoiceState) currentState).dismissPanel();
            }
        } else if (MessageDef.MSG_CALL_AI_VOICE_ASSISTANT == what) {
            InstanceHolder.get().switchState(AiVoiceState.class);
            Map<String, String> asrExtra = null;
            if (msg.obj instanceof Map) {
                asrExtra = (Map<String, String>) msg.obj;
            }
            String requestId = UUID.randomUUID().toString();
            // Only an is_switch_new_asr extra equal to "1" bypasses the token check. A null map, a
            // missing key or any other value goes through startRecognition.
            if (asrExtra != null && asrExtra.containsKey("is_switch_new_asr") && TextUtils.equals(asrExtra.get("is_switch_new_asr"), "1")) {
                currentState.startRecognition(msg.arg1, requestId, asrExtra);
            } else {
                startRecognition(msg.arg1, requestId, asrExtra);
            }
        } else if (MessageDef.MSG_HIDE_AI_VOICE_SEARCH == what) {
            if (currentState instanceof AiVoiceState) {
                ((AiVoiceState) currentState).setSearchActive(false);
            }
        } else if (MessageDef.MSG_ON_AI_HOST_WINDOW_DETACHED_FROM_WINDOW == what) {
            if (currentState instanceof AiVoiceState) {
                ((AiVoiceState) currentState).onHostDetached();
            }
        } else if (MessageDef.MSG_UPDATE_AI_VOICE_VIEW_STATE == what) {
            // Only a HashMap payload is accepted; it is passed on as a map of strings.
            if (currentState instanceof AiVoiceState && msg.obj instanceof HashMap) {
                ((AiVoiceState) currentState).updateViewState((Map<String, String>) msg.obj);
            }
        } else if (MessageDef.MSG_UPDATE_EVO_VOICE_VIEW_RECOGNIZING_STATE == what) {
            if (currentState instanceof EvoVoiceAssistantState) {
                ((EvoVoiceAssistantState) currentState).showRecognizingTip();
            }
        } else if (MessageDef.MSG_HIDE_EVO_VOICE_PANEL == what) {
            if (currentState instanceof EvoVoiceAssistantState) {
                ((EvoVoiceAssistantState) currentState).dismissPanelDelayed(false);
            }
        }
    }

    /**
     * Theme changes and business-window detaches go to the current state, and Bluetooth connect
     * and disconnect schedule or cancel bluetoothStateTask.
     */
    public void handleNotification(int type, Message msg) {
        if (NotificationDef.N_THEME_CHANGE == type) {
            currentState.onThemeChange();
        } else if (NotificationDef.N_ON_CURRENT_WEBWINDOW_VISIBILITY_CHANGED == type) {
            VoiceAutoWakeUpHelper helper = VoiceAutoWakeUpHelper.InstanceHolder.getInstance();
            int visibility = msg.arg1;
        } else if (NotificationDef.N_ON_WEEX_APP_WINDOW_VISIBILITY_CHANGED == type) {
            VoiceAutoWakeUpHelper helper = VoiceAutoWakeUpHelper.InstanceHolder.getInstance();
            int visibility = msg.arg1;
        } else if (NotificationDef.N_BLUE_TOOTH_STATE_CHANGED == type) {
            final int state = msg.arg1;
            if (state == BluetoothAdapter.STATE_CONNECTED) {
                // The pending copy is removed before posting again 1500 ms later, so a burst of
                // connect events leaves one pending run. A disconnect just cancels it.
                ThreadManager.removeRunnable(bluetoothStateTask);
                ThreadManager.postDelayed(ThreadManager.THREAD_UI, bluetoothStateTask, 1500);
            } else if (state == BluetoothAdapter.STATE_DISCONNECTED) {
                ThreadManager.removeRunnable(bluetoothStateTask);
            }
        } else if (NotificationDef.N_ON_BIZ_WINDOW_DETACH == type) {
            // msg.obj is cast to String, so any other payload type throws ClassCastException here.
            currentState.onRalleLiaDetach((String) msg.obj);
        }
    }

    private final Runnable bluetoothStateTask = new Runnable() {
        @Override
        public void run() {
        }
    };

    // ============ 语音识别相关逻辑 ============
    public enum RequestTokenType {
        NO_NEED,//不需要
        REQ_NOW,//需要立即
        REQ_AFTER,//后面按顺序调用
    }

    /**
     * The cached value is read as "token_expirySeconds". No cache, a value that does not split
     * into exactly two parts, an empty token, or an expiry already past all give REQ_NOW. Under
     * ten minutes left gives REQ_AFTER, and anything more gives NO_NEED. Example: expiry 1,000,600
     * s with the clock at 1,000,000,000 ms leaves 600,000 ms, which is not under 600,000, so the
     * result is NO_NEED.
     */
    private RequestTokenType getUpdateTokenStyle() {
        RequestTokenType updateTokenStyle = RequestTokenType.REQ_NOW;
        String cacheToken = KeyValueStore.getString("QKNUI_ASR_TOKEN_DATA", "");
        if (!TextUtils.isEmpty(cacheToken)) {
            ULog.i(TAG, "getUpdateTokenStyle() cacheToken exists");
            String[] split = cacheToken.split("_");
            // A token that itself contains "_" splits into more than two parts and is treated as
            // missing.
            boolean tokenCacheValid = split.length == 2;
            if (tokenCacheValid) {
                String token = split[0];
                // A non-numeric expiry throws NumberFormatException out of this method and out of
                // startRecognition.
                long expire = Long.parseLong(split[1]);
                // The expiry is stored in seconds, so it is multiplied by 1000 before being
                // compared with the millisecond clock.
                long diff = expire * 1000L - System.currentTimeMillis();
                tokenCacheValid = StringUtils2.isNotEmpty(token);
                if (tokenCacheValid) {
                    //快过期10分钟以上，无需更新token
                    if (diff <= 0) {//已经过期
                        updateTokenStyle = RequestTokenType.REQ_NOW;
                    } else if (diff < 10 * 60 * 1000) {//快过期10分钟以内，后续执行时需要进行更新
                        updateTokenStyle = RequestTokenType.REQ_AFTER;
                    } else {//无需更新
                        updateTokenStyle = RequestTokenType.NO_NEED;
                    }
                } else {
                    updateTokenStyle = RequestTokenType.REQ_NOW;
                }
            }
        }
        return updateTokenStyle;
    }

    public void startRecognition(int place, String requestId, Map<String, String> extra) {
        ULog.v(TAG, "onMessage, what = MSG_CALL_VOICE_ASSISTANT");
        // The switch defaults to true. When it is off, recognition starts without looking at the
        // token.
        boolean updateTokenOptSwitchOpen = CmsConfig.getBoolean("cms_enable_voice_update_token_opt_switch", true);
        if (updateTokenOptSwitchOpen) {
            RequestTokenType updateTokenStyle = getUpdateTokenStyle();
            if (updateTokenStyle == RequestTokenType.NO_NEED) {
                //仅在token有效的情况下拉起录音
                ULog.d(TAG, "token有效期剩余大于10分钟，不需要更新token");
                currentState.startRecognition(place, requestId, extra);
            } else if (updateTokenStyle == RequestTokenType.REQ_AFTER) {
                currentState.startRecognition(place, requestId, extra);
                ULog.i(TAG, "token有效期剩余小于10分钟，需要更新token");
                ULog.i(TAG, "updateToken start");
                // The refresh goes to the work thread after recognition has started, so this
                // session runs on the near-expiry token.
                ThreadManager.post(ThreadManager.THREAD_WORK, new TokenFetchTask(this, null));
            } else {
                // Expired or missing token: recognition is not started. The user sees a toast, a
                // refresh is queued, the state is told the token is invalid, and a stat event is
                // recorded.
                ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.nui_token_expire_toast_text), 1);
                ULog.i(TAG, "token已经失效，需要更新token");
                ULog.i(TAG, "updateToken start");
                ThreadManager.post(ThreadManager.THREAD_WORK, new TokenFetchTask(this, null));
                if (currentState != null) {
                    currentState.onTokenInvalid();
                }
                StatAgent.onEvent(19999, WebWindowConstants.TOKEN_EXPIRE_STAT);
            }
        } else {
            currentState.startRecognition(place, requestId, extra);
        }
    }

    public boolean handleRecognitionResult(final String tag, String source, String result, Map<String, String> extra) {
        if (TextUtils.isEmpty(result)) {
            return false;
        }
        NuiVoiceModuleLoader.InstanceHolder.getInstance().getNuiWrapper();
        return false;
    }

    /**
     * Sends a global UCEVT_Global_speechcancel JavaScript event whose params carry the mode and
     * tag, then pauses auto wake-up and the current state. Requires a non-null current state.
     */
    public void cancelSpeech() {
        isInitialized();
        String tag = getTag();
        JSONObject data = new JSONObject();
        ULog.d(TAG, "notifyEvent event=UCEVT_Global_speechcancel");
        String mode = "vad";
        // The mode is kws or p2t when the current state is of, or extends, that type; any other
        // state reports vad.
        if (KwsVoiceState.class.isAssignableFrom(currentState.getClass())) {
            mode = "kws";
        } else if (P2tVoiceState.class.isAssignableFrom(currentState.getClass())) {
            mode = "p2t";
        }
        try {
            data.put("mode", mode);
        } catch (JSONException e) {
        }
        try {
            data.put("tag", tag);
        } catch (JSONException e) {
        }

        Map<String, Object> params = new HashMap<>();
        params.put("event_name", "UCEVT_Global_speechcancel");
        // event_params carries the JSONObject itself, not its string form.
        params.put("event_params", data);
        MessageBus.getInstance().sendMessage(MessageDef.MSG_SEND_GLOBAL_JS_EVENT, 0, 0, params);
        VoiceAutoWakeUpHelper.InstanceHolder.getInstance().setPaused(true);
        currentState.onPause();
    }

    /**
     * Unlike cancelSpeech, this tolerates a null state. Auto wake-up is unpaused either way.
     */
    public void resumeRecognition() {
        if (currentState != null) {
            currentState.onResume();
        }
        VoiceAutoWakeUpHelper.InstanceHolder.getInstance().setPaused(false);
    }

    public void stopRecognition() {
        // Only VAD and P2T states, or their subclasses, are stopped through the state.
        if ((currentState instanceof VadVoiceState) || (currentState instanceof P2tVoiceState)) {
            currentState.stop();
        } else {
            NuiVoiceModuleLoader.InstanceHolder.getInstance().getNuiWrapper();
        }
    }

    public boolean checkActivationWord(String word) {
        NuiVoiceModuleLoader.InstanceHolder.getInstance().getNuiWrapper();
        return false;
    }

    public boolean isInitialized() {
        if (!initialized) return false;
        NuiVoiceModuleLoader.InstanceHolder.getInstance().getNuiWrapper();
        return false;
    }

    public String getTag() {
        if (initialized) {
            NuiVoiceModuleLoader.InstanceHolder.getInstance().getNuiWrapper();
            return null;
        }
        return "";
    }

    /**
     * Sets the flag when it is unset, so the return value is true.
     */
    public boolean ensureInitialized() {
        if (!initialized) {
            initialized = true;
        }
        return initialized;
    }

    public boolean isAsrReady() {
        NuiVoiceModuleLoader.InstanceHolder.getInstance().getNuiWrapper();
        return false;
    }

    public boolean isNuiActive() {
        NuiVoiceModuleLoader.InstanceHolder.getInstance().getNuiWrapper();
        return false;
    }

    @Override
    public void onRecognitionError(final String tag, final String error, final int code) {
        // Engine callbacks may arrive off the UI thread, so each one is posted there. currentState
        // is read when the task runs, so after a state switch in between, the callback goes to the
        // new state.
        ThreadManager.post(ThreadManager.THREAD_UI, () -> currentState.onRecognitionError(tag, error, code));
    }

    @Override
    public void onNuiEvent(final String tag, final VoiceRecognitionConstants.NuiEvent event,
                           final Object data) {
        ThreadManager.post(ThreadManager.THREAD_UI, () -> currentState.onNuiEvent(tag, event, data));
    }

    @Override
    public void onNuiEventStatus(final String tag, final VoiceRecognitionConstants.NuiEvent event, final int code) {
        ThreadManager.post(ThreadManager.THREAD_UI, () -> currentState.onNuiEventStatus(tag, event, code));
    }

    @Override
    public void onResultPartial(final String tag, final int status, final String text) {
        ThreadManager.post(ThreadManager.THREAD_UI, () -> currentState.onResultPartial(tag, status, text));
    }

    @Override
    public void onVolumeChanged(final float volume) {
        // On the main thread the volume is delivered inline without a post; from any other thread
        // it is posted.
        if (ThreadManager.isMainThread()) {
            currentState.onVolumeChanged(volume);
        } else {
            ThreadManager.post(ThreadManager.THREAD_UI, () -> currentState.onVolumeChanged(volume));
        }
    }

    @Override
    public void onResultText(final String tag, final String text) {
        ULog.d(TAG, "onNuiCheckActivationWord:" + text);
        ThreadManager.post(ThreadManager.THREAD_UI, () -> currentState.onResultText(tag, text));
    }

    @Override
    public void onSessionEnd(boolean manual, final String tag, final int code, final String error,
                             final String ending) {
        // The state receives manual, tag, error and ending; the numeric code stays here.
        ThreadManager.runOnUiThread(() -> currentState.onSessionEnd(manual, tag, error, ending));
    }

    @Override
    public void onUcParamChange(ParamChangeType type, String key, String content) {
        try {
            // Only the QK_USER_INTENT_RECOGNITION key with a content that passes the URL check is
            // stored; other keys and invalid values are ignored. Any exception from the check or
            // the write is swallowed, including the NullPointerException from a null key.
            if (key.equals("QK_USER_INTENT_RECOGNITION") && URLUtil.isValidUrl(content)) {
                PreferenceStore.putString(context, "8E0FF10FF26513BD", "QK_USER_INTENT_RECOGNITION", content);
            }
        } catch (Exception ignored) {
        }
    }
}
