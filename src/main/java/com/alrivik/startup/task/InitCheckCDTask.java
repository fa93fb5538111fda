package com.alrivik.startup.task;

import com.bririlin.launcher.task.IdleTask;
import com.uc.sdk.cms.CMSService;
import com.alrivik.business.us.cd.CDParamsService;
import com.alrivik.feature.voice.VoiceAutoWakeUpHelper;
import com.alrivik.feature.webwindow.WebViewWarmUpManager;
import fv2.PreferenceStore;

/**
 * 将配置项同步到本地存储
 */
public class InitCheckCDTask extends IdleTask {
    public InitCheckCDTask(int typeBit) {
        super(typeBit, "CheckCD");
    }

    @Override
    public Void execute() {
        //get webcore开关：fix prerender url
        boolean isFixPrerenderUrl = CDParamsService.getInstance().getInt("fix_prerender_url", 1) == 1;
        if (PreferenceStore.getBoolean("", true)
                != isFixPrerenderUrl) {
            PreferenceStore.putBoolean("", isFixPrerenderUrl);
        }
        //get boot开关：navi_bar_config
        PreferenceStore.putBoolean("",
                CDParamsService.getInstance().getInt("enable_navi_bar_config", 1) == 1);

        VoiceAutoWakeUpHelper.getInstance().getClass();
        boolean useQuarkFutureSdk =
                CDParamsService.getInstance().getInt("enable_quark_future_version", 1) == 1;
        PreferenceStore.putBoolean("", useQuarkFutureSdk);

        WebViewWarmUpManager.getInstance().getClass();
        PreferenceStore.putInt("WEBVIEW_WARM_UP_SWITCH_NEW",
                CMSService.getInstance().getParamConfig("webview_warm_up_switch_new", "1").equals("1") ? 1 : 0);
        PreferenceStore.putString(
                "",
                CMSService.getInstance().getParamConfig("",
                        "https://m.portal.example/api/rest?method=portal.ls&format=html"));
        return null;
    }
}
