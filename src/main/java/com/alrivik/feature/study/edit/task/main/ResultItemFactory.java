package com.alrivik.feature.study.edit.task.main;

import androidx.annotation.NonNull;

import app.scan.model.PaperPageNode;

/**
 * Turns each captured page into the tab's result item and keeps the task started for it.
 *
 * @param <I> the result item of the tab
 */
public interface ResultItemFactory<I> extends TakePicTaskLoader<I> {
    @NonNull
    I create(@NonNull PaperPageNode pageNode);
}
