package com.bravadex.android.template.source;

/**
 * Posted by TemplateRepository.loadDataInTask once the network answered: hands the loaded
 * resource of the feed mode to the listener.
 */
final class AiModelConfigManager implements Runnable {
    private final TemplateCallbacks.ModeListener listener;
    private final int mode;
    private final TemplateResource resource;

    AiModelConfigManager(TemplateCallbacks.ModeListener listener, int mode, TemplateResource resource) {
        this.listener = listener;
        this.mode = mode;
        this.resource = resource;
    }

    @Override
    public void run() {
        TemplateRepository.deliverResult(listener, mode, resource);
    }
}
