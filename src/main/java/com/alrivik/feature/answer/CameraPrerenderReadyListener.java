/*
 * Runs when the prerender close animation of a CameraResultWindow2 ends. If the window still has a
 * presenter, it marks the page ready and tells the prerender manager the prerendered page was
 * used. It then notifies the presenter and records a success timestamp, report and load result.
 * With no presenter it does nothing.
 */
package com.alrivik.feature.answer;

import com.alrivik.feature.study.result.prerender.CameraWebPreRenderManager;
import com.alrivik.feature.study.result.prerender.CloseAnimationEnd;

import webloadstat.WebLoadStat;

class CameraPrerenderReadyListener implements CloseAnimationEnd {
    final CameraResultWindow2 owner;

    CameraPrerenderReadyListener(CameraResultWindow2 cameraResultWindow2) {
        this.owner = cameraResultWindow2;
    }

    @Override // com.alrivik.feature.study.result.prerender.CloseAnimationEnd
    public void onAnimationEnd() {
        if (CameraResultWindow2.getPresenter(this.owner) != null) {
            CameraResultWindow2.setPageReady(this.owner, true);
            CameraWebPreRenderManager.getInstance().onPreRenderUsed();
            CameraResultWindow2.getPresenter(this.owner).onPageReady();
            CameraWebStats.getParams().put("web_timestamp", Long.valueOf(System.currentTimeMillis()));
            CameraWebStats.report("suc", "");
            WebLoadStat.onLoadResult(true, null);
        }
    }
}
