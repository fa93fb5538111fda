package com.alrivik.feature.study.main.studytopic;

import com.alrivik.feature.study.result.prerender.CameraWebPreRenderManager;

import appcontext.AppContextHolder;

public final class PrerenderTask implements Runnable {

    @Override
    public final void run() {
        // Each run asks for a pre-render without forcing, so one already held is kept.
        CameraWebPreRenderManager.getInstance().preRender(AppContextHolder.getContext(), false, null);
    }
}
