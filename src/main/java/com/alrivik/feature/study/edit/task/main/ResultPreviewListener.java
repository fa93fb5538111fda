package com.alrivik.feature.study.edit.task.main;

/**
 * A shooting host that follows whether the session's edit view model has a paper to preview.
 */
public interface ResultPreviewListener {
    void onHasPaperChanged(boolean hasPaper);
}
