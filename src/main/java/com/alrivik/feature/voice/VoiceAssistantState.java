package com.alrivik.feature.voice;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ValueCallback;

import com.bririlin.browser.R;
import com.alrivik.business.stat.PageShowTracker;
import com.alrivik.business.stat.PageTracker;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.common.EvoVoiceSearchConfigHelper;
import com.alrivik.feature.setting.view.window.DefaultSettingWindow;
import com.alrivik.feature.voice.intent.UserIntentJudger;
import com.alrivik.feature.voice.view.VoiceAssistantPage;
import com.alrivik.feature.webwindow.WebWindow;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.alrivik.services.permission.PermissionRequest2;
import com.alrivik.services.permission.PermissionRequester;
import com.alrivik.services.permission.PermissionsUtil;
import com.alrivik.startup.StartupPerfStat;
import com.alrivik.ui.base.environment.WindowEnvironment;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.msg.NotificationDef;
import com.ucweb.common.util.network.NetworkUtil;
import com.ucweb.common.util.thread.ThreadManager;
import com.uc.base.jssdk.JsSdkBridge;

import app.camera.contract.PageInfo;
import app.camera.contract.StatEvent;
import app.camera.contract.StrUtil;
import app.request.AdRequestParams;
import app.request.QkLinkHelper;
import app.request.DeeplinkRouter;
import app.speech.SpeechStatKeys;
import app.speech.SpeechStats;

import logging.Logger2;

import fv2.PreferenceStore;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import voicestate.VoiceStateListener;

import asr.AsrCallback;

import messaging.MessageBus;
import messaging.NotificationCenter;

import appconfig.AppConfig;
import com.alrivik.ui.base.environment.windowmanager.WindowCallBacks;

public class VoiceAssistantState implements VoiceAssistantPage.VoiceAssistantPageListener, VoiceStateListener, WindowCallBacks {
    private VoiceAssistantPage voicePage;
    private Runnable restartRunnable = new Runnable() {
        @Override
        public void run() {
            NuiControl nuiWrapper = NuiVoiceModuleLoader.InstanceHolder.getInstance().getNuiWrapper();
            String str = VoiceAssistantState.this.invokeSource;
            Map<String, String> params = new HashMap<>();
            params.put("", "1");
        }
    };
    private boolean listening;
    private Context context;
    private int fromSource;
    private WindowEnvironment environment;
    private long recordStartTime;
    private VoiceAssistantService service;
    private boolean recordingReported;
    private long reactingStartTime;
    private String lastText;
    private boolean ignoreResults;
    private Map<String, String> extras;
    private String invokeSource;

    VoiceAssistantState(Context context, VoiceAssistantService service, WindowEnvironment environment) {
        this.context = context;
        this.environment = environment;
        this.service = service;
    }

    /** 发生意图判断的地方 */
    private void judgeIntent(final String text) {
        ignoreResults = true;
        SpeechStats.reportFinish(voicePage, "0");
        SpeechStats.reportResult(fromSource, isInHomePage2(), 0, text);
        ThreadManager.postDelayed(ThreadManager.THREAD_UI, new Runnable() {
            @Override
            public void run() {
                if (VoiceAssistantState.this.voicePage != null) {
                    VoiceAssistantState.this.voicePage.dismiss("", false);
                }
                final long startTime = System.currentTimeMillis();
                UserIntentJudger.getInstance().judge(text, new UserIntentJudger.IntentResultCallback() {
                    @Override
                    public void onIntentResult(final String source, final String deeplink, final boolean hitCache) {
                        ThreadManager.post(ThreadManager.THREAD_UI, new Runnable() {
                            @Override
                            public void run() {
                                long intentEndTime = System.currentTimeMillis();
                                DeeplinkRouter.getInstance();
                                // 解析DeepLink解析用户Query链接
                                AdRequestParams adRequest = QkLinkHelper.INSTANCE.parseRequest(deeplink);
                                boolean handleSuccess = false;
                                if (adRequest != null) {
                                    // 路由到对应页面
                                    adRequest.setEnabled(true);
                                    handleSuccess = ((DeeplinkRouter) DeeplinkRouter.getInstance()).dispatchRequest(adRequest);
                                }
                                if (!handleSuccess) {
                                    // Not handled as a deeplink: load the recognized text as a search
                                    MessageBus.getInstance().sendMessageSync(MessageDef.MSG_CHECK_IF_WEEXAPP_SHOWN, 0, 0, new ValueCallback<Boolean>() {
                                        @Override // android.webkit.ValueCallback
                                        public void onReceiveValue(Boolean isIncognito) {
                                            WebWindowParams params = new WebWindowParams();
                                            params.loadFromWhere = WebWindowParams.LOAD_FROM_SOURCE_06;
                                            params.scene = text;
                                            params.referUrl = "";
                                            params.isIncognito = isIncognito;
                                            if (VoiceAssistantState.this.extras != null && TextUtils.equals("1", VoiceAssistantState.this.extras.get("use_new_window"))) {
                                                params.pageType = 1;
                                                Map<String, String> eParam = new HashMap<>();
                                                eParam.put("TOOLBAR_STYLE", "1");
                                                eParam.put("BACK_BTN_STYLE", "0");
                                                params.extraParams = eParam;
                                            }
                                            MessageBus.getInstance().sendMessageSync(MessageDef.LOAD_URL, 0, 0, params);
                                        }
                                    });
                                }
                                if (handleSuccess) {
                                    if (adRequest != null) {
                                        if ("browser".equals(adRequest.getPageUrl()) && "website".equals(adRequest.getTitle())) {
                                            VoiceAssistantState.closeSettingWindow(VoiceAssistantState.this);
                                        }
                                    }
                                } else {
                                    VoiceAssistantState.closeSettingWindow(VoiceAssistantState.this);
                                }
                                HashMap<String, String> perfMap = new HashMap<>();
                                perfMap.put("", String.valueOf(intentEndTime - startTime));
                                long allTime = System.currentTimeMillis()-startTime;
                                perfMap.put("",String.valueOf(allTime));
                                perfMap.put("hitCache", hitCache ? "1" : "0");
                                perfMap.put("deeplink", deeplink);
                                perfMap.put("asrResult", text);
                                StatAgent.trackCategoryEvent("voice", "intent_performance", perfMap);
                                VoiceAssistantState.reportSpeechSuccess(VoiceAssistantState.this, text);
                            }
                        });
                    }

                });
            }
        }, 100);
    }

    public static void startVoiceRecording(VoiceAssistantState target, int method, boolean hasPermission, Boolean granted) {
        if (granted) {
            StartupPerfStat.end("Voice");
            if (target.service.ensureInitialized()) {
                if (method == 1) {
                    PageInfo pageInfo = PageTracker.getCurrentPage();
                    if (pageInfo != null) {
                        String secondChar = StrUtil.secondChar(pageInfo.getSpm());
                        if (secondChar != null) {
                            StatEvent suspiciousEvent = StatEvent.ofBasic(pageInfo.getPageName(), "open_speech", StrUtil.concat3(secondChar, "speech_input", "open_speech"));
                            StatAgent.updateSpm(suspiciousEvent.getSpm());
                            Map<String, String> args = new HashMap<>();
                            args.put("", "home_speech");
                            args.put("", "click");
                            args.put("speech_state", "0");
                            args.put("", EvoVoiceSearchConfigHelper.INSTANCE.isDefaultAsrModel() ? "1" : "0");
                            StatAgent.trackClick(suspiciousEvent, args);
                        }
                    }
                }

                if (target.voicePage == null) {
                    target.voicePage = new VoiceAssistantPage(target.context, target);
                    target.voicePage.setWindowCallBacks(target);
                    if (target.voicePage.getParent() == null) {
                        target.environment.getWindowManager().pushWindow(target.voicePage);
                    }
                }
                target.fromSource = method;
                target.ignoreResults = false;
                target.voicePage.reset();
                target.recordingReported = false;
                target.reactingStartTime = -1;
                target.lastText = null;
                target.listening = true;
            } else {
                target.fromSource = method;
            }

            if (!hasPermission) {
                SpeechStats.reportPermissionConfirm(method, target.isInHomePage2());
            }
        }
    }

    @Override
    public void onRecognitionError(String s, String s1, int i) {

    }

    @Override
    public void onNuiEvent(String s, VoiceRecognitionConstants.NuiEvent nuiEvent, Object o) {

    }


    @Override
    public void onNuiEventStatus(String statusCode, VoiceRecognitionConstants.NuiEvent event, int nuiStatusCode) {
        statAsrEvent(event, String.valueOf(nuiStatusCode));

        handleError(nuiStatusCode);

        listening = false;

    }

    @Override
    public void onResultPartial(String s, int i, String s1) {

    }

    @Override
    public void startRecording(int method, String caller, Map<String, String> extras) {
        this.extras = extras;
        this.invokeSource = caller;
        StartupPerfStat.begin("Voice");
        SpeechStats.reportOpenSpeech(method, isInHomePage2());
        boolean hasPermission = PermissionRequester.getInstance().hasPermission(context, "android.permission.RECORD_AUDIO");
        if (!hasPermission) {
            SpeechStats.reportPermissionShow(method, isInHomePage2());
        }
        PermissionRequest2.PermissionRequestBuilder builder = new PermissionRequest2.PermissionRequestBuilder();
        builder.setDescription(ResourceUtil.getString(R.string.voice_search_audio_permission_desc_content));
        builder.setTitle(ResourceUtil.getString(R.string.audio_permission_desc_title));
        builder.setShowRationale(true);
        builder.setScene("VoiceAssistant_StartRecord");
        PermissionRequest2 request = new PermissionRequest2(builder);
        PermissionsUtil.request(granted -> startVoiceRecording(this, method, hasPermission, granted), request);
    }

    @Override
    public void onWakeUp(String keyword, String text) {
        VoiceAutoWakeUpHelper.getInstance();
        if (AppConfig.getInstance().getBoolean("setting_quark_future_version", false) && PreferenceStore.getBoolean("", true)) {
            VoiceAutoWakeUpHelper.getInstance().loadFutureUrl();
            NuiVoiceModuleLoader.InstanceHolder.getInstance().getNuiWrapper();
        } else {
            startRecording(1, keyword, null);
        }
    }

    @Override
    public void onVoiceStart() {

    }

    @Override
    public void onVolumeChanged(float volume) {
        if (!listening) {
            return;
        }
        if (voicePage != null) {
            voicePage.setRmsFactor(volume);
        }
    }

    @Override
    public void onResult(boolean isLast, String voiceText, String scoreInfo, String type) {
        if (ignoreResults) {
            return;
        }

        if (!recordingReported && !TextUtils.isEmpty(voiceText)) {
            long recordingTime = System.currentTimeMillis() - recordStartTime;
            if (voicePage != null) {
                Map<String, String> args = new HashMap<>();
                args.put("recording_time", String.valueOf(recordingTime));
                args.put("", EvoVoiceSearchConfigHelper.INSTANCE.isDefaultAsrModel() ? "1" : "0");
                StatAgent.updatePageArgs(voicePage, args);
            }
            recordingReported = true;
            reactingStartTime = System.currentTimeMillis();
        }
        if (!TextUtils.isEmpty(voiceText)) {
            String uploadAsrResult = "0";
            if(EvoVoiceSearchConfigHelper.INSTANCE.isDefaultAsrModel()) {
                uploadAsrResult = "1";
            }
            if (voicePage != null) {
                Map<String, String> upload_asr_text = new HashMap<>();
                upload_asr_text.put("input_text", voiceText);
                upload_asr_text.put("",uploadAsrResult);
                StatAgent.updatePageArgs(voicePage, upload_asr_text);
            }
        }

        lastText = voiceText;
        try {
            if (voicePage != null) {
                voicePage.setRecognizedText(voiceText);
            }
            if (isLast) {
                statAsrEvent(null, "0");
                if (TextUtils.isEmpty(voiceText)) {
                    handleError(240100);
                } else {
                    judgeIntent(voiceText);
                }

            } else {
                // A long enough partial result starts intent judging early
                if (!TextUtils.isEmpty(voiceText)) {
                    double len = 0;
                    // 计算ASR的长度
                    for (int i = 0; i < voiceText.length(); i++) {
                        if (Character.isLetterOrDigit(voiceText.charAt(i))) {
                            len += 0.5;
                        } else {
                            ++len;
                        }
                    }
                    if (len > 25) {
                        judgeIntent(voiceText);
                    }
                }
            }
        } catch (Exception ex) {
            Logger2.logError();
        }
    }

    @Override
    public void onSpeechEvent(AsrCallback event) {

    }

    @Override
    public void onHint(String hint) {

    }

    @Override
    public void onDestroy() {
        voicePage = null;
    }

    @Override
    public void onPause() {
        if (voicePage != null) {
            voicePage.dismiss("", false);
        }
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onThemeChange() {
        if (voicePage != null) {
            voicePage.applyTheme();
        }
    }

    @Override
    public void stop() {

    }

    public void onUserStop() {
        SpeechStats.reportFinish(voicePage, "1");
        SpeechStats.reportResult(fromSource, isInHomePage2(), -1, null);
    }

    public void onStopFinished() {
        SpeechStats.reportFinish(voicePage, "1");
        SpeechStats.reportResult(fromSource, isInHomePage2(), -1, null);
    }

    public void retryLastQuery() {
        if (!TextUtils.isEmpty(lastText)) {
            judgeIntent(lastText);
        }
    }

    public void resumeListening() {
        listening = true;
        StatAgent.trackEvent(SpeechStatKeys.speechInputReopen);
        if (voicePage != null) {
            NuiVoiceModuleLoader.InstanceHolder.getInstance().getNuiWrapper();
            ThreadManager.removeRunnable(restartRunnable);
            ThreadManager.postDelayed(ThreadManager.THREAD_UI, restartRunnable, 150);
            voicePage.restartListening();
        }
    }

    public void stopListening(String source) {
        ThreadManager.removeRunnable(restartRunnable);
        listening = false;
        NuiVoiceModuleLoader.InstanceHolder.getInstance().getNuiWrapper();

        long recordingTime = System.currentTimeMillis() - recordStartTime;
        if (voicePage != null) {
            Map<String, String> args = new HashMap<>();
            args.put("speech_time", String.valueOf(recordingTime));
            args.put("", EvoVoiceSearchConfigHelper.INSTANCE.isDefaultAsrModel() ? "1" : "0");
            StatAgent.updatePageArgs(voicePage, args);
        }
        if (reactingStartTime != -1) {
            long reactingTime = System.currentTimeMillis() - reactingStartTime;
            if (voicePage != null) {
                Map<String, String> args = new HashMap<>();
                args.put("reacting_time", String.valueOf(reactingTime));
                args.put("", EvoVoiceSearchConfigHelper.INSTANCE.isDefaultAsrModel() ? "1" : "0");
                StatAgent.updatePageArgs(voicePage, args);
            }
        }
        VoiceAutoWakeUpHelper.getInstance().checkAutoWake();

        JsSdkBridge bridge = JsSdkBridge.getInstance();
        JSONObject object = new JSONObject();
        try {
            object.put("status", "0");
        } catch (Throwable e) {
        }
        bridge.dispatchEvent("QKEVT_GLOBAL_SearchRecordStatus", object);
    }

    public void notifyRecordStart() {
        recordStartTime = System.currentTimeMillis();
        PageShowTracker.trackPageShow(voicePage, false);
        if (fromSource == 0) {
            NuiVoiceModuleLoader.InstanceHolder.getInstance().getNuiWrapper();
        }
        NuiControl nuiWrapper = NuiVoiceModuleLoader.InstanceHolder.getInstance().getNuiWrapper();
        Map<String, String> params = new HashMap<>();
        params.put("", "1");
        NotificationCenter.getInstance().broadcast(NotificationDef.N_ON_START_RECORD_FROM_PANEL);

        //录音状态标示1为录音中,0为停止.
        JsSdkBridge bridge = JsSdkBridge.getInstance();
        JSONObject object = new JSONObject();
        try {
            object.put("status", "1");
        } catch (Throwable e) {
        }
        bridge.dispatchEvent("QKEVT_GLOBAL_SearchRecordStatus", object);
    }

    private void handleError(int nuiStatusCode) {
        if (voicePage != null && listening) {
            String errMsg;
            boolean isRealNetworkError;
            if (!service.getAsrEngine().isNetworkError(nuiStatusCode)) {
                if (NetworkUtil.isNetworkAvailable()) {
                    isRealNetworkError = nuiStatusCode == 240052;
                    errMsg = isRealNetworkError ? ResourceUtil.getString(R.string.voice_recording_error_tip) : ResourceUtil.getString(R.string.voice_assistant_error_tip);
                    isRealNetworkError = false;
                } else {
                    errMsg = ResourceUtil.getString(R.string.voice_network_error_tip);
                    isRealNetworkError = true;
                }
            } else {
                errMsg = ResourceUtil.getString(R.string.voice_network_error_tip);
                isRealNetworkError = true;
            }

            voicePage.showError(errMsg, isRealNetworkError);
        }

        SpeechStats.reportResult(fromSource, isInHomePage2(), nuiStatusCode, null);
    }

    private boolean isInHomePage2() {
        if (environment == null || environment.getWindowManager() == null || !(environment.getWindowManager().getCurrentWindow() instanceof WebWindow)) {
            return false;
        }
        return ((WebWindow) environment.getWindowManager().getCurrentWindow()).isInHomePage();
    }

    private void statAsrEvent(VoiceRecognitionConstants.NuiEvent event, String result) {
        HashMap<String, String> map = new HashMap<>();
        map.put("result", result);
        map.put("event", String.valueOf(event));
        map.put("", "searchbox");
        StatAgent.trackCustom(null, 19999, "asr_native_speech", null, null, null, map);
    }

    static void closeSettingWindow(VoiceAssistantState state) {
        WindowEnvironment environment = state.environment;
        View currentWindow = environment.getWindowManager().getCurrentWindow();
        boolean inSetting = false;
        if (currentWindow instanceof DefaultSettingWindow && currentWindow.isShown()) {
            inSetting = true;
        }

        if (inSetting) {
            environment.getWindowManager().popWindow(false);
        }
    }

    static void reportSpeechSuccess(VoiceAssistantState state, String text) {
        Map<String, String> args = new HashMap<>();
        args.put("speech_state", state.fromSource == 0 ? "1" : "0");

        args.put("from", String.valueOf(state.fromSource));
        if (state.extras != null && state.extras.containsKey("js_url")) {
            args.put("js_url", Uri.encode(state.extras.get("js_url")));
        }
        args.put("asrResult", text);
        args.put("", "home_speech");
        StatAgent.trackCustom(null, 19999, "speech_success", null, null, null, args);
    }
}
