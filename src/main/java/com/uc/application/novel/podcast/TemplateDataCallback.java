/*
 * Launches the page's template data whenever a count is delivered, whatever its value; progress
 * updates are ignored.
 */
package com.uc.application.novel.podcast;


import app.service.api.CountCallback;

public final class TemplateDataCallback implements CountCallback {

    final PodCastPlayListDetailPage page;

    TemplateDataCallback(PodCastPlayListDetailPage property) {
        this.page = property;
    }

    @Override
    public void onProgress(int i) {
    }

    @Override
    public void onCount(int i) {
        this.page.launchTemplateData();
    }
}
