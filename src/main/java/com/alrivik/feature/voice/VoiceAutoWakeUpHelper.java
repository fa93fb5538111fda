package com.alrivik.feature.voice;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ValueCallback;

import com.bririlin.browser.R;
import com.alrivik.business.us.cd.CDParamsService;
import com.alrivik.feature.setting.view.window.DefaultSettingWindow;
import com.alrivik.feature.webwindow.WebWindow;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.alrivik.services.permission.PermissionCallback;
import com.alrivik.services.permission.PermissionChecker;
import com.alrivik.services.permission.PermissionGroups;
import com.alrivik.services.permission.PermissionRequester;
import com.alrivik.services.permission.PermissionsUtil;
import com.alrivik.ui.base.environment.EnvironmentManager;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.msg.NotificationDef;
import com.ucweb.common.util.thread.ThreadManager;

import appcontext.AppContextHolder;

import java.util.ArrayList;

import messaging.MessageBus;
import messaging.NotificationCenter;

import appconfig.AppConfig;

public class VoiceAutoWakeUpHelper implements EnvironmentManager.EnvironmentListener {

    private boolean paused;
    private ArrayList<String> handledUrls = new ArrayList<>();
    private Runnable wakeCheckTask = new Runnable() {
        @Override
        public void run() {
            VoiceAutoWakeUpHelper.this.checkAutoWake();
        }
    };
    private WindowManager2 windowStack;

    public VoiceAutoWakeUpHelper() {
        EnvironmentManager.getInstance().addListener(this);
    }

    public static VoiceAutoWakeUpHelper getInstance() {
        return InstanceHolder.getInstance();
    }

    public void handleUrlMatch(String url) {
        for (String query : this.handledUrls) {
            if (query == null || !query.equals(url)) {
                if (TextUtils.isEmpty(query) || TextUtils.isEmpty(url)) {
                    continue;
                }
                // Compare both URLs without their fragment
                String strippedUrl;
                try {
                    int index = query.indexOf("#");
                    if (index > 0) {
                        query = query.substring(0, index);
                    }
                    int index2 = url.indexOf("#");
                    if (index2 > 0) {
                        strippedUrl = url.substring(0, index2);
                    } else {
                        strippedUrl = url;
                    }
                } catch (Exception e) {
                    strippedUrl = url;
                }
                if (query == null || strippedUrl == null || !query.equals(strippedUrl)) {
                    continue;
                }
            }
            NuiVoiceModuleLoader.InstanceHolder.getInstance().getNuiWrapper();

            VoiceAssistantService.InstanceHolder.get().switchState(VoiceAssistantState.class);
            break;
        }
    }

    public void setAutoWakeEnabled(final Context context, boolean enable, final ValueCallback<Boolean> didAllow) {
        if (enable) {
            PermissionRequester.getInstance().request(context, PermissionGroups.VOICE, new PermissionCallback() {
                @Override
                public void onGranted() {
                    if (didAllow != null) {
                        didAllow.onReceiveValue(true);
                    }
                    if (AppConfig.getInstance().getBoolean("setting_auto_wake", false)) {
                        VoiceAutoWakeUpHelper.this.checkAutoWake();
                    } else {
                        NuiVoiceModuleLoader.InstanceHolder.getInstance().getNuiWrapper();
                    }
                    NotificationCenter.getInstance().broadcast(NotificationDef.N_CHANGE_VOICE_AUTO_WAKE_UP);
                }

                @Override
                public void onDenied(String[] permissions) {
                    if (didAllow != null) {
                        didAllow.onReceiveValue(false);
                    }
                    PermissionsUtil.showSettingGuide(context, ResourceUtil.getString(R.string.permission_group_voice), PermissionGroups.VOICE, "VoiceAssistant_AutoWakeUp");
                }
            }, "VoiceAssistant_AutoWakeUp");
        } else {
            if (didAllow != null) {
                didAllow.onReceiveValue(true);
            }
            if (AppConfig.getInstance().getBoolean("setting_auto_wake", false)) {
                checkAutoWake();
            } else {
                NuiVoiceModuleLoader.InstanceHolder.getInstance().getNuiWrapper();
            }
            NotificationCenter.getInstance().broadcast(NotificationDef.N_CHANGE_VOICE_AUTO_WAKE_UP);
        }
    }

    public void loadFutureUrl() {
        WebWindowParams params = new WebWindowParams();
        String url = CDParamsService.getInstance().getParam("quark_future_page_url", "https://voice-home.example/app/future?uc_biz_str=OPT%3aBACK_BTN_STYLE%400%7cOPT%3aKEEP_SCREEN_ON%401%7cOPT%3aW_ENTER_ANI%400%7cOPT%3aW_EXIT_ANI%400%7cOPT%3aW_PAGE_REFRESH%400%7cqk_enable_gesture%3afalse&from=voice#/home");
        params.tabId = url;
        MessageBus.getInstance().sendMessage(MessageDef.LOAD_URL, 0, 0, params);
        if (!this.handledUrls.contains(url)) {
            this.handledUrls.add(url);
        }
    }

    public void scheduleWakeCheck() {
        ThreadManager.removeRunnable(this.wakeCheckTask);
        ThreadManager.postDelayed(ThreadManager.THREAD_UI, this.wakeCheckTask, 350);
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
        if (!paused) {
            ThreadManager.post(ThreadManager.THREAD_UI, new Runnable() {
                @Override
                public void run() {
                    VoiceAutoWakeUpHelper.this.checkAutoWake();
                }
            });
        }
    }

    @Override
    public void onFloatUIStateChanged(boolean show) {
    }

    public void setWindowStack(WindowManager2 windowStack) {
        this.windowStack = windowStack;
    }

    public void checkAutoWake() {
        boolean shouldAutoWake = false;
        if (AppConfig.getInstance().getBoolean("setting_auto_wake", false)) {
            if (!this.paused) {
                boolean haveWebUI = false;
                AbsWindow window;
                if (this.windowStack != null && (window = this.windowStack.getCurrentWindow()) instanceof WebWindow) {
                    haveWebUI = ((WebWindow) window).isShown();
                }
                if (!haveWebUI) {
                    View view;
                    if (this.windowStack != null && (view = this.windowStack.getCurrentWindow()) instanceof DefaultSettingWindow) {
                        haveWebUI = view.isShown();
                    }
                }
                if (haveWebUI && PermissionChecker.isGranted(AppContextHolder.getContext(), "android.permission.RECORD_AUDIO")) {
                    shouldAutoWake = true;
                }
            }
            if (shouldAutoWake) {
                NuiVoiceModuleLoader.InstanceHolder.getInstance().getNuiWrapper();
            }
        }
    }

    static final class InstanceHolder {
        private static final VoiceAutoWakeUpHelper INSTANCE = new VoiceAutoWakeUpHelper();

        static VoiceAutoWakeUpHelper getInstance() {
            return INSTANCE;
        }
    }
}
