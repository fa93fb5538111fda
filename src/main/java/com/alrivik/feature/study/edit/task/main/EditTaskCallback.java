package com.alrivik.feature.study.edit.task.main;

import java.util.List;

import app.scan.model.PaperPageNode;

/**
 * Hears how a capture task goes: started, one page taken, the page list changed, pages confirmed,
 * or ended without a result. An implementation overrides the events it listens to; the others do
 * nothing.
 */
public interface EditTaskCallback extends IMultiTakePicListener {

    /** The capture task has started. */
    default void onTaskStart() {
    }

    /** The capture task ended without a result (closed, cancelled or released). */
    default void finish() {
    }

    /** The user confirmed the captured pages; {@code source} names where they came from. */
    @Override
    default void onResultsReady2(List<PaperPageNode> pages, String source) {
    }

    /** One page was taken or picked. */
    default void onItemAdded(PaperPageNode page) {
    }

    /** The list of captured pages changed. */
    default void onItemsUpdated(List<PaperPageNode> pages) {
    }
}
