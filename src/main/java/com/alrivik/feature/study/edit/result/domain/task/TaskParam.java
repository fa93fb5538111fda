package com.alrivik.feature.study.edit.result.domain.task;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.paper.edit.PaperPageGroup;

import java.util.Locale;

/**
 * What a page task is for and what the page does with its end: whether it asked the server,
 * whether a pending result waits to be restored, and a change of the page group to apply.
 */
public class TaskParam {

    /** The page's main processing run, or another task on the page. */
    public enum Type {
        MAIN,
        SUB
    }

    @NonNull
    private final Type type;
    private volatile boolean cancelable;
    private volatile boolean needRequest;
    private volatile boolean pending;
    @Nullable
    private volatile PaperPageGroup operation;

    public TaskParam(@NonNull Type type) {
        this.type = type;
    }

    @NonNull
    public Type getType() {
        return type;
    }

    /** The task's name in logs. */
    @NonNull
    public String getName() {
        return type.name().toLowerCase(Locale.ROOT);
    }

    public boolean isCancelable() {
        return cancelable;
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    /** True when the task sends a request to the server. */
    public boolean isNeedRequest() {
        return needRequest;
    }

    public void setNeedRequest(boolean needRequest) {
        this.needRequest = needRequest;
    }

    /** True when the task reuses a pending request's result. */
    public boolean isPending() {
        return pending;
    }

    public void setPending(boolean pending) {
        this.pending = pending;
    }

    /** The change of the page group to apply when the task ends, or null. */
    @Nullable
    public PaperPageGroup getOperation() {
        return operation;
    }

    public void setOperation(@Nullable PaperPageGroup operation) {
        this.operation = operation;
    }

    /** At the end the page takes over the pending request's result instead of the task's. */
    public boolean shouldRestorePending() {
        return pending;
    }

    /** The task brought a new result from the server, so listeners hear of a change. */
    public boolean shouldNotifyChange() {
        return needRequest;
    }

    /** The task only redrew the page from local data, so listeners hear of a refresh. */
    public boolean shouldNotifyRefresh() {
        return !needRequest;
    }
}
