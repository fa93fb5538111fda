/*
 * Gives every pool thread the same name, process-interaction-normal, and otherwise default thread
 * settings.
 */
package app.interaction;

import java.util.concurrent.ThreadFactory;

class NormalThreadFactory implements ThreadFactory {

    NormalThreadFactory() {
    }

    @Override
    public Thread newThread(Runnable runnable) {
        return new Thread(runnable, "process-interaction-normal");
    }
}
