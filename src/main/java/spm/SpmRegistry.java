package spm;

import exposure.ExposureCallback;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The pages that hear spm exposure providers. A page registers itself once it is made; it is held
 * weakly, so a page that is gone drops out by itself.
 */
public final class SpmRegistry {

    private static final List<WeakReference<ExposureCallback>> sCallbacks = new ArrayList<>();

    private SpmRegistry() {
    }

    public static synchronized void register(ExposureCallback callback) {
        if (callback == null) {
            return;
        }
        Iterator<WeakReference<ExposureCallback>> it = sCallbacks.iterator();
        while (it.hasNext()) {
            ExposureCallback registered = it.next().get();
            if (registered == null) {
                it.remove();
            } else if (registered == callback) {
                return;
            }
        }
        sCallbacks.add(new WeakReference<>(callback));
    }
}
