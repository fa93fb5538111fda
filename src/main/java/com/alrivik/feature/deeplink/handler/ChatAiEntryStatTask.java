/*
 * Runnable that logs a chat-AI file-pick entrance stat event from a fixed page, event name and
 * spm, an ev_ct of chatai, and the link's entry extra. ChatFileDeepLinkHandler runs it through
 * ThreadManager.
 */
package com.alrivik.feature.deeplink.handler;

import com.alrivik.business.stat.StatAgent;
import spm.ParamBuilder;
import stat.StatEvent;
import app.deeplink.DeepLink;

import java.util.HashMap;

public final class ChatAiEntryStatTask implements Runnable {

    public final DeepLink deepLink;

    public ChatAiEntryStatTask(DeepLink deepLink) {
        this.deepLink = deepLink;
    }

    @Override
    public final void run() {
        // A missing entry extra puts null as the entry value.
        String entry = (String) ((HashMap) deepLink.getExtras()).get("entry");
        HashMap<String, String> map = new HashMap<>();
        map.put("ev_ct", "chatai");
        map.put("entry", entry);
        StatAgent.onEvent(StatEvent.create("page_chatai_mobile_entrance", "file_pick_entry", ParamBuilder.buildSpm("a2s0k", "29230994", "file", "pick_entry"), "chatai"), map);
    }
}
