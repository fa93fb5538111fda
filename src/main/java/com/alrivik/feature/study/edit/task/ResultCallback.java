package com.alrivik.feature.study.edit.task;

import app.result2.ProcessListener;

/**
 * The listener a task tells first, on the caller's thread, before its other listeners; the task
 * manager uses it to follow its tasks.
 */
public interface ResultCallback extends ProcessListener {
}
