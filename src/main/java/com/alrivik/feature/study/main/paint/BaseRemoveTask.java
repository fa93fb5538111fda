package com.alrivik.feature.study.main.paint;

import android.webkit.ValueCallback;

import androidx.annotation.Nullable;

import com.alrivik.feature.study.main.paint.viewmodel.PaintViewModel;

import app.export.photo.SubmitRequest;
import paint.OpenWindowParams;
import paint.removal.PaintRemovePresenter;

/**
 * What the removals of the paint window share: the presenter that runs them, where the removal
 * came from (for its stats), the window's params and view model, the submit request of the
 * result, and the listener that gets the finished paints. A start while a removal is still
 * running is ignored; each finished removal hands its paints to the listener and may be started
 * again.
 */
public abstract class BaseRemoveTask implements RemoveTask {

    protected final PaintRemovePresenter presenter;
    protected final String from;
    protected final OpenWindowParams config;
    protected final PaintViewModel viewModel;
    @Nullable
    protected SubmitRequest submitRequest;
    @Nullable
    private ValueCallback<Object> resultListener;
    private volatile boolean running;

    protected BaseRemoveTask(PaintRemovePresenter presenter, String from, OpenWindowParams config, PaintViewModel viewModel) {
        this.presenter = presenter;
        this.from = from;
        this.config = config;
        this.viewModel = viewModel;
    }

    @Override
    public void setSubmitRequest(SubmitRequest request) {
        this.submitRequest = request;
    }

    @Nullable
    public SubmitRequest getSubmitRequest() {
        return submitRequest;
    }

    public String getFrom() {
        return from;
    }

    /** Gets the paints of each finished removal. */
    public void setOnResultListener(@Nullable ValueCallback<Object> listener) {
        this.resultListener = listener;
    }

    public boolean isRunning() {
        return running;
    }

    @Override
    public final void start() {
        if (running) {
            return;
        }
        running = true;
        try {
            execute();
        } catch (RuntimeException e) {
            running = false;
            throw e;
        }
    }

    /** Runs one removal; it ends with {@link #finish(Object)} or {@link #fail()}. */
    protected abstract void execute();

    /** The removal finished with these paints: the listener gets them. */
    protected void finish(Object paints) {
        running = false;
        ValueCallback<Object> listener = resultListener;
        if (listener != null) {
            listener.onReceiveValue(paints);
        }
    }

    /** The removal failed; it may be started again. */
    protected void fail() {
        running = false;
    }
}
