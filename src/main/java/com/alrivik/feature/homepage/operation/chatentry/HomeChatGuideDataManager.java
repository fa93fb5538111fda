package com.alrivik.feature.homepage.operation.chatentry;

import chatguide.VoiceStatHolder;

/**
 * Hands the home chat-guide config to VoiceStatHolder on the first home show and on later
 * refreshes. The tree names no remote CMS resource for it, so no fetch is made: the held config
 * (empty until set) is delivered again.
 */
public final class HomeChatGuideDataManager {
    public static final HomeChatGuideDataManager INSTANCE = new HomeChatGuideDataManager();

    private boolean entered;

    private HomeChatGuideDataManager() {
    }

    public void onFirstEnter() {
        entered = true;
        refresh(false);
    }

    /** Re-delivers the held config; before the first enter only a forced refresh does. */
    public void refresh(boolean force) {
        if (!entered && !force) {
            return;
        }
        VoiceStatHolder holder = VoiceStatHolder.INSTANCE;
        holder.setData(holder.getData());
    }
}
