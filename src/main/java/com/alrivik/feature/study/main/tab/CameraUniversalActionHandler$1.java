/*
 * Runnable that opens the AI chat entry for a CameraUniversalAction. When native chat is enabled
 * it sends MSG_OPEN_CHAT_WINDOW with chat params. Otherwise it opens a web window at a URL taken
 * from CMS, or at the built-in default.
 */
package com.alrivik.feature.study.main.tab;

import android.text.TextUtils;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.uc.sdk.cms.CMSService;
import com.alrivik.feature.aichat.stat.AIChatStatConstants;
import com.alrivik.feature.aichat.vmodel.AiChatSwitch;
import com.alrivik.feature.study.main.StudyCameraWindowConfig;
import com.alrivik.feature.study.main.config.Config;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.network.URLUtil;

import cameraconfig.CameraConfigKeys;

import chat.bridge.ChatOpenParams;

import messaging.MessageBus;

public class CameraUniversalActionHandler$1 implements Runnable {
    private static transient ISurgeon $surgeonFlag;
    /**
     * Supplies the view model whose config gives the ENTRY value used by both branches.
     */
    final CameraUniversalAction action;

    CameraUniversalActionHandler$1(CameraUniversalAction action) {
        this.action = action;
    }

    @Override
    public void run() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "1")) {
            iSurgeon.surgeon$dispatch("1", new Object[]{this});
        } else {
            // The native path always asks for an existing chat (setNewChat FALSE) and returns
            // before the web fallback runs.
            if (AiChatSwitch.INSTANCE.isNativeChatEnabled()) {
                ChatOpenParams params = new ChatOpenParams("ai_chat_v2", null);
                params.setNewChat(Boolean.FALSE);
                StudyCameraWindowConfig windowConfig = this.action.viewModel.getConfig();
                Config.ConfigKey<String> configKey = CameraConfigKeys.ENTRY;
                // The stat entry falls back to the camera constant when ENTRY is unset. The VQA
                // entry is passed as read, so it can be null.
                String from = windowConfig.getConfigValue(configKey, null);
                if (from == null) {
                    from = AIChatStatConstants.Camera.getString();
                }
                params.setStatEntry(from);
                params.setVqaEntry(this.action.viewModel.getConfig().getConfigValue(configKey, null));
                MessageBus.getInstance().sendMessage(MessageDef.MSG_OPEN_CHAT_WINDOW, 0, 0, params);
                return;
            }
            // The CMS key cms_camera_aivqa_history_url replaces the long default URL when it has a
            // value.
            String historyUrl = CMSService.getInstance().getParamConfig("cms_camera_aivqa_history_url", "https://b.chatapp.example/apps/mchat/routes/chat?biz_id=ai_camera&uc_param_str=dsdnfrpfbivesscpgimibtbmnijblauputogpintnwktprchmtkp&uc_biz_str=OPT%3AWEB_MENU_DISABLE%401%7COPT%3ANIGHT_MODE_MASK%401%7COPT%3Aqk_long_clk%400%7COPT%3AFORCE_USER_SELECT%400%7COPT%3AW_PAGE_REFRESH%400%7COPT%3ADISABLE_RIGHT_BACK%401&webCompass=true&compass_params=name%3Aqkmchat&quark_ignore_history=true&$kps_info&entry=camera_shoot");
            String chatEntry = this.action.viewModel.getConfig().getConfigValue(CameraConfigKeys.ENTRY, null);
            // vqa_entry is appended only when ENTRY is neither null nor empty. Otherwise the URL
            // is used unchanged and opened with pageType 1.
            if (!TextUtils.isEmpty(chatEntry)) {
                historyUrl = URLUtil.appendParam(historyUrl, "vqa_entry", chatEntry, true);
            }
            WebWindowParams params2 = new WebWindowParams();
            params2.url = historyUrl;
            params2.pageType = 1;
            MessageBus.getInstance().sendMessage(MessageDef.LOAD_URL, 0, 0, params2);
        }
    }
}
