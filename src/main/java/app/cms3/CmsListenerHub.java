/*
 * Fans CMS data request events out to registered listeners. getInstance returns one shared hub,
 * which the holder class creates lazily on the first call. notifyStart and notifyResponse then
 * call each listener in the order it was added. The copy-on-write list lets a thread add a
 * listener while a notification is looping over the list.
 */
package app.cms3;

import com.uc.sdk.cms.listener.CmsDataRequestListener;

import java.util.concurrent.CopyOnWriteArrayList;

public class CmsListenerHub {

    private final CopyOnWriteArrayList<CmsDataRequestListener> listeners = new CopyOnWriteArrayList<>();

    private CmsListenerHub() {
    }

    private static class Holder {
        private static final CmsListenerHub INSTANCE = new CmsListenerHub();
    }

    public static CmsListenerHub getInstance() {
        return Holder.INSTANCE;
    }

    public void addListener(CmsDataRequestListener listener) {
        // Null is dropped. A listener added twice is stored twice, so it is notified twice for
        // each event.
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public void notifyResponse(String localSerial, int cacheCode, String moduleName, String serverSerial) {
        for (int i = 0; i < listeners.size(); ++i) {
            CmsDataRequestListener listener = listeners.get(i);
            if (listener != null) {
                listener.onResponse(
                        localSerial,
                        cacheCode,
                        moduleName,
                        serverSerial
                );
            }
        }
    }

    public void notifyStart(String localSerial, String moduleName) {
        for (int i = 0; i < listeners.size(); ++i) {
            CmsDataRequestListener listener = listeners.get(i);
            if (listener != null) {
                listener.onStart(localSerial, moduleName);
            }
        }
    }
}
