package com.alrivik.feature.searchweb.window.sgi;

import com.ucweb.common.util.msg.MessageDef;

import messagebus.MessageBus;

/**
 * Renders the empty AI search page (skeleton) ahead of its first use from the home page.
 * warmUp() reads the AI search switch when a drag towards it begins; startPreRender() asks the
 * search window controller (MSG_PRERENDER_SGI_WEB_WINDOW) for the skeleton when the user commits,
 * which PreRenderManager ignores while one is already alive. Nothing is rendered while AI search
 * preload is off.
 */
public final class SGIStartupPreRenderTask {

    public static final SGIStartupPreRenderTask INSTANCE = new SGIStartupPreRenderTask();

    private SGIStartupPreRenderTask() {
    }

    public void warmUp() {
        AiSearchSwitch.preload();
    }

    public void startPreRender() {
        if (!AiSearchSwitch.isAiPreloadEnabled()) {
            return;
        }
        MessageBus.getInstance().sendMessage(MessageDef.MSG_PRERENDER_SGI_WEB_WINDOW, 0, 0,
                AiSearchSwitch.getSkeletonUrl());
    }
}
