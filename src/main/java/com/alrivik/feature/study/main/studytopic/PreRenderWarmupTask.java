/*
 * Runnable that asks the shared PrerenderManager2 to preload a fresh PreRenderTarget.
 */
package com.alrivik.feature.study.main.studytopic;

import com.alrivik.feature.study.result.prerender.PrerenderManager2;

import warmup.PreRenderTarget;

public final class PreRenderWarmupTask implements Runnable {
    @Override
    public final void run() {
        PrerenderManager2.getInstance().preload(new PreRenderTarget());
    }
}
