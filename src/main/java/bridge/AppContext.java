package bridge;

import java.util.concurrent.CopyOnWriteArrayList;

import functions.Action2;

/**
 * Registry of the audio UI bridges: a view registers its ImageRequestQueue while attached and
 * unregisters it on detach. Audio code hands an action (show or hide a toast, load an image) to
 * every registered bridge on the main thread.
 */
public final class AppContext {

    private static final CopyOnWriteArrayList<ImageRequestQueue> queues = new CopyOnWriteArrayList<>();

    private AppContext() {
    }

    public static void register(ImageRequestQueue queue) {
        if (queue != null) {
            queues.addIfAbsent(queue);
        }
    }

    public static void unregister(ImageRequestQueue queue) {
        queues.remove(queue);
    }

    /** Posts the action to the main thread, where it runs once for each registered bridge. */
    public static void runOnMain(Action2 action) {
        if (action == null) {
            return;
        }
        appcontext.AppContext.runOnMain(() -> {
            for (ImageRequestQueue queue : queues) {
                action.accept(queue);
            }
        });
    }
}
