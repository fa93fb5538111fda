/*
 * Receives download state changes and hands a finished download to QuestSurveyCmsModel; only state
 * -3 triggers that call.
 */
package com.alrivik.feature.setting.questsurvey.model;

import app.downloader.DownloadListener2;
import app.downloader.DownloadTask2;

class SurveyDownloadListener implements DownloadListener2 {
    SurveyDownloadListener(QuestSurveyCmsModel model) {
        this.model = model;
    }

    /**
     * Held strongly, so the model stays reachable as long as the task keeps this listener.
     */
    final QuestSurveyCmsModel model;

    @Override
    public void onStateChange(DownloadTask2 downloadTask2, int state, long downloaded, long totalSize) {
        if (state == -1 || state == -3) {
            switch (state) {
                case -1:
                    break;
                case -3:
                    model.handleDownloadComplete(downloadTask2);
                default:
                    break;
            }
        }
    }
}
