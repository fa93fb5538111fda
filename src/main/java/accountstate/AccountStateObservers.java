package accountstate;

import com.uc.application.novel.adapter.NovelSDKEngine;

import java.util.concurrent.CopyOnWriteArrayList;

import auth.sms.AccountBridge;
import userchange.UserChangeListener;

/**
 * Keeps the observers of the novel account state. The first register adds one listener to the
 * session service, which hands every user change to each observer registered at that moment; an
 * unregistered observer hears nothing more.
 */
public final class AccountStateObservers {

    private static final CopyOnWriteArrayList<UserChangeListener> observers = new CopyOnWriteArrayList<>();

    private static boolean attached;

    private AccountStateObservers() {
    }

    public static void register(UserChangeListener observer) {
        if (observer == null) {
            return;
        }
        observers.addIfAbsent(observer);
        attach();
    }

    public static void unregister(UserChangeListener observer) {
        observers.remove(observer);
    }

    /**
     * Adds the session listener once. While the session service is not there yet, the next
     * register tries again.
     */
    private static synchronized void attach() {
        if (attached) {
            return;
        }
        AccountBridge sessionService = NovelSDKEngine.getInstance().getSessionService();
        if (sessionService == null) {
            return;
        }
        sessionService.addListener(AccountStateObservers::dispatch);
        attached = true;
    }

    private static void dispatch(String userId) {
        for (UserChangeListener observer : observers) {
            observer.onUserChanged(userId);
        }
    }
}
