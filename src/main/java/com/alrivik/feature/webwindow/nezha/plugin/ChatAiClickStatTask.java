/*
 * A Runnable that reports one click on the AI chat entrance and attaches the page URL.
 * SmartToolsSniffHandler runs it through ThreadManager.execute when the banner's right button is
 * tapped.
 */
package com.alrivik.feature.webwindow.nezha.plugin;

import com.alrivik.business.stat.StatAgent;
import app.camera.contract.StatEvent;
import app.camera.contract.StrUtil;

import java.util.HashMap;

public final class ChatAiClickStatTask implements Runnable {
    public final String url;

    public ChatAiClickStatTask(String str) {
        this.url = str;
    }

    @Override
    public final void run() {
        HashMap<String, String> params = new HashMap<>();
        params.put("ev_ct", "chatai");
        params.put("url", this.url);
        // The page name and four-part id match ChatAiShowStatTask, apart from the action part,
        // which is "click" here and "show" there.
        StatAgent.trackClick(StatEvent.ofWithArg("page_chatai_mobile_entrance", "ai_window_click", StrUtil.concat4("a2s0k", "29230994", "ai_window", "click"), "chatai"), params);
    }
}
