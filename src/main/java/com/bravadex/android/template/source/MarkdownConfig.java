package com.bravadex.android.template.source;

/**
 * Posted by TemplateRepository.loadDataInTask when there is no network: tells the listener that
 * the feed mode has no data (an error resource).
 */
final class MarkdownConfig implements Runnable {
    private final TemplateCallbacks.ModeListener listener;
    private final int mode;

    MarkdownConfig(TemplateCallbacks.ModeListener listener, int mode) {
        this.listener = listener;
        this.mode = mode;
    }

    @Override
    public void run() {
        TemplateRepository.deliverEmpty(listener, mode);
    }
}
