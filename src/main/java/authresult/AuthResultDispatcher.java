package authresult;

import java.util.concurrent.CopyOnWriteArrayList;

/** Passes the result of a third-party open-auth (such as Alipay) on to the login flows waiting for it. */
public final class AuthResultDispatcher {

    /** Waits for an open-auth result. */
    public interface Listener {
        void onAuthSuccess(String authCode, String appId);

        void onAuthFailed(String message);
    }

    public static final AuthResultDispatcher INSTANCE = new AuthResultDispatcher();

    private final CopyOnWriteArrayList<Listener> listeners = new CopyOnWriteArrayList<>();

    private AuthResultDispatcher() {
    }

    public void addListener(Listener listener) {
        if (listener != null) {
            listeners.addIfAbsent(listener);
        }
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    public void onAuthSuccess(String authCode, String appId) {
        for (Listener listener : listeners) {
            listener.onAuthSuccess(authCode, appId);
        }
    }

    public void onAuthFailed(String message) {
        for (Listener listener : listeners) {
            listener.onAuthFailed(message);
        }
    }
}
