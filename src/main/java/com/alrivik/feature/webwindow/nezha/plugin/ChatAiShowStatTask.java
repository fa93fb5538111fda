/*
 * A Runnable that reports one exposure of the AI chat entrance and attaches the page URL.
 * SmartToolsSniffHandler runs it through ThreadManager.execute right after it shows the smart
 * tools banner.
 */
package com.alrivik.feature.webwindow.nezha.plugin;

import com.alrivik.business.stat.StatAgent;
import app.camera.contract.StatEvent;
import app.camera.contract.StrUtil;

import java.util.HashMap;

public final class ChatAiShowStatTask implements Runnable {
    public final String url;

    public ChatAiShowStatTask(String url) {
        this.url = url;
    }

    @Override
    public final void run() {
        HashMap<String, String> params = new HashMap<>();
        params.put("ev_ct", "chatai");
        params.put("url", url);
        // Matches ChatAiClickStatTask except that it calls trackExposure and uses the "show"
        // action part.
        StatAgent.trackExposure(StatEvent.ofWithArg("page_chatai_mobile_entrance", "ai_window_show", StrUtil.concat4("a2s0k", "29230994", "ai_window", "show"), "chatai"), params);
    }
}
