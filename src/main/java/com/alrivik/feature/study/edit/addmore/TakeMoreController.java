/*
 * Contract for starting an extra capture for an edit task, either fresh or at a page position, and
 * for releasing held callbacks.
 */
package com.alrivik.feature.study.edit.addmore;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.edit.task.main.EditTaskCallback;

public interface TakeMoreController {

    void startTakeMore(@NonNull EditTaskCallback callback, boolean surprise);

    void startTakeMoreAt(String uuid, int index, @NonNull EditTaskCallback callback, boolean allowMulti);

    void destroy();
}
