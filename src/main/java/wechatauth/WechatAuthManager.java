/*
 * Keeps one process-wide set of WeChat auth listeners and a single LoginListener relay that turns
 * login-window events into their callbacks. addListener stores each listener once and, on its
 * first call, registers the relay with LoginListeners. From then on, every event the relay
 * receives is fanned out to all listeners in the list. Only login complete, login cancel and bind
 * error are ever raised here.
 */
package wechatauth;

import androidx.annotation.Nullable;

import com.alrivik.feature.personal.login.LoginListener;
import com.alrivik.feature.personal.login.LoginListeners;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands the outcome of the login window to the WeChat auth listeners: a login success completes
 * the login, a canceled window cancels it, and a refused or failed binding is a bind error. The
 * relay is added to LoginListeners with the first listener.
 */
public final class WechatAuthManager {

    private static final WechatAuthManager INSTANCE = new WechatAuthManager();

    /**
     * Copy-on-write, so a listener may add or remove listeners while a notification is running.
     * Each loop walks the snapshot taken when it started.
     */
    private final CopyOnWriteArrayList<WechatAuthListener> listeners = new CopyOnWriteArrayList<>();

    /**
     * Read and written only under the instance lock in addListener, so the relay is registered at
     * most once. removeListener never clears it, so the relay stays registered after the last
     * listener leaves.
     */
    private boolean relayAdded;

    private final LoginListener relay = new LoginListener() {
        @Override
        public void onCancel() {
            notifyLoginCancel();
        }

        @Override
        public void onFailure(@Nullable String errorCode) {
        }

        @Override
        public void onRouteChanged(@Nullable String route, boolean changeUI) {
        }

        @Override
        public void onLoginWindowClosed() {
        }

        @Override
        public void onLoginWindowCanceled() {
            notifyLoginCancel();
        }

        @Override
        public void onLoginSuccess() {
            for (WechatAuthListener listener : listeners) {
                listener.onLoginComplete();
            }
        }

        @Override
        public void onLoginFailed() {
        }

        @Override
        public void onBindRejected() {
            notifyBindError();
        }

        @Override
        public void onBindCanceled() {
        }

        @Override
        public void onBindFailed() {
            notifyBindError();
        }
    };

    private WechatAuthManager() {
    }

    public static WechatAuthManager getInstance() {
        return INSTANCE;
    }

    public void addListener(WechatAuthListener listener) {
        if (listener == null) {
            return;
        }
        listeners.addIfAbsent(listener);
        synchronized (this) {
            if (!relayAdded) {
                LoginListeners.add(relay);
                relayAdded = true;
            }
        }
    }

    public void removeListener(WechatAuthListener listener) {
        listeners.remove(listener);
    }

    private void notifyLoginCancel() {
        for (WechatAuthListener listener : listeners) {
            listener.onLoginCancel();
        }
    }

    private void notifyBindError() {
        for (WechatAuthListener listener : listeners) {
            listener.onBindError();
        }
    }
}
