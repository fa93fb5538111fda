package com.alrivik.business.channel;

import com.alrivik.business.us.cd.CDParamsService;

import java.util.ArrayList;
import java.util.List;

/**
 * Channel parameters that decide start-up steps, read from the cloud-delivered parameters. Callers
 * may register to run once the parameters are loaded; a callback registered after that runs at
 * once.
 */
public final class BookCaptureProcessor {

    private static final List<Runnable> sCallbacks = new ArrayList<>();

    private BookCaptureProcessor() {
    }

    /** Whether the parameters are loaded. */
    public static boolean isReady() {
        return CDParamsService.getInstance().isLoaded();
    }

    /** The value of the parameter, "" when it is not set. */
    public static String getParam(String key) {
        return CDParamsService.getInstance().getParamValue(key, "");
    }

    public static void registerCallback(Runnable callback) {
        if (callback == null) {
            return;
        }
        if (isReady()) {
            callback.run();
            return;
        }
        synchronized (sCallbacks) {
            sCallbacks.add(callback);
        }
        notifyIfReady();
    }

    /** Runs the waiting callbacks when the parameters have been loaded meanwhile. */
    static void notifyIfReady() {
        if (!isReady()) {
            return;
        }
        List<Runnable> ready;
        synchronized (sCallbacks) {
            ready = new ArrayList<>(sCallbacks);
            sCallbacks.clear();
        }
        for (Runnable r : ready) {
            r.run();
        }
    }
}
