package app.toolbox;

import com.alrivik.ui.base.environment.windowmanager.AbsWindow;

import kotlin.jvm.internal.Ref;
import summarize.SmartSummarizeRequester;

/**
 * Run in the background when the AI summary is offered or chosen from the toolbox: takes the text
 * of the page in the top window (the reference filled by the synchronous top-window query) for the
 * summary.
 */
public final class SuggestWindowRunnable implements Runnable {
    public final Ref.ObjectRef<AbsWindow> holder;

    public SuggestWindowRunnable(Ref.ObjectRef<AbsWindow> holder) {
        this.holder = holder;
    }

    @Override
    public final void run() {
        AbsWindow window = this.holder.element;
        if (window != null) {
            SmartSummarizeRequester.requestSummary(window.getUrl());
        }
    }
}
