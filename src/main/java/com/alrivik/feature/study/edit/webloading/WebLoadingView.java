package com.alrivik.feature.study.edit.webloading;

import android.content.Context;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * The content of a web loading popup. It is bound to the flow and its loading parameters, and is
 * told when the flow has new data or fails.
 */
public abstract class WebLoadingView extends FrameLayout {
    @Nullable
    private WebLoadingFlow flow;
    @Nullable
    private WebLoadingCallback callback;

    public WebLoadingView(@NonNull Context context) {
        super(context);
    }

    public void bind(@NonNull WebLoadingFlow flow, @NonNull WebLoadingCallback callback) {
        this.flow = flow;
        this.callback = callback;
    }

    @Nullable
    public WebLoadingFlow getFlow() {
        return flow;
    }

    @Nullable
    public WebLoadingCallback getCallback() {
        return callback;
    }

    /** The flow has new data to show, such as a progress value. */
    public abstract void updateData(@Nullable WebLoadingCallback callback);

    /** The flow failed. */
    public abstract void showError();

    /** Looks of the loading popup. */
    public enum Style {
        /** The edit page's snapshot with a scanning animation. */
        PAPER_EDIT,
        /** The image OCR web page's loading. */
        IMAGEOCR_WEB,
        /** Loading of an AI command. */
        AI_COMMAND,
        /** A plain loading indicator. */
        SAMPLE
    }

    /**
     * The parameters a popup is built from. The host finishes them when the popup goes away,
     * which releases what they hold.
     */
    public abstract static class WebLoadingCallback {
        private boolean finished;

        public final void finish() {
            synchronized (this) {
                if (finished) {
                    return;
                }
                finished = true;
            }
            release();
        }

        public synchronized boolean isFinished() {
            return finished;
        }

        /** Frees what the parameters hold. */
        public void release() {
        }
    }
}
