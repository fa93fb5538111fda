package com.alrivik.feature.study.edit.task.main;

/**
 * The result item factory a standard camera tab creates for its captures.
 *
 * @param <I> the result item of the tab
 */
public interface TaskFactory<I> extends ResultItemFactory<I> {
}
