/*
 * Runnable that captures a repository, a feed mode, a TrackerService and a mode listener, then
 * forwards them unchanged to TemplateRepository.loadDataInTask. TemplateRepository.loadData(int,
 * ModeListener) builds one and passes it to TrackerService.postDelayed.
 */
package com.bravadex.android.template.source;

import app.service.api.TrackerService;

public final class LoadDataTask implements Runnable {
    public final TemplateRepository repository;
    public final int feedMode;
    public final TrackerService runner;
    public final TemplateCallbacks.ModeListener listener;

    /**
     * The TrackerService that schedules this task is kept as runner, which loadDataInTask then
     * uses to post the result.
     */
    public LoadDataTask(TemplateRepository repository, int i, TrackerService trackerService, TemplateCallbacks.ModeListener listener) {
        this.repository = repository;
        this.feedMode = i;
        this.runner = trackerService;
        this.listener = listener;
    }

    @Override
    public final void run() {
        TemplateRepository.loadDataInTask(this.repository, feedMode, this.runner, listener);
    }
}
