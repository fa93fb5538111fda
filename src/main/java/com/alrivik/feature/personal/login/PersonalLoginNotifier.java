package com.alrivik.feature.personal.login;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Passes the personal page's login results on to the observers that wait for them (the novel
 * user, the Taobao binder, the JS account API, the PC transfer …). The login code reports each
 * result to {@link #getDispatcher()}, which calls every registered observer in order of
 * registration; an observer is registered once however often it is added.
 */
public final class PersonalLoginNotifier {

    private static final PersonalLoginNotifier INSTANCE = new PersonalLoginNotifier();

    private final List<TaoBaoTinyAppLoginObserver> observers = new CopyOnWriteArrayList<>();

    private final TaoBaoTinyAppLoginObserver dispatcher = new TaoBaoTinyAppLoginObserver() {
        @Override
        public void onLoginStart() {
            for (TaoBaoTinyAppLoginObserver o : observers) {
                o.onLoginStart();
            }
        }

        @Override
        public void onLoginSuccess(String username, boolean isNewUser) {
            for (TaoBaoTinyAppLoginObserver o : observers) {
                o.onLoginSuccess(username, isNewUser);
                o.onLoginSuccess();
            }
        }

        @Override
        public void onFailure(String failureInfo) {
            for (TaoBaoTinyAppLoginObserver o : observers) {
                o.onFailure(failureInfo);
            }
        }

        @Override
        public void onCancel() {
            for (TaoBaoTinyAppLoginObserver o : observers) {
                o.onCancel();
                o.onLoginCancelled();
            }
        }

        @Override
        public void onBindMobileStart() {
            for (TaoBaoTinyAppLoginObserver o : observers) {
                o.onBindMobileStart();
            }
        }

        @Override
        public void onBindMobileSuccess() {
            for (TaoBaoTinyAppLoginObserver o : observers) {
                o.onBindMobileSuccess();
            }
        }

        @Override
        public void onBindMobileFailure() {
            for (TaoBaoTinyAppLoginObserver o : observers) {
                o.onBindMobileFailure();
            }
        }

        @Override
        public void onBindMobileCancel() {
            for (TaoBaoTinyAppLoginObserver o : observers) {
                o.onBindMobileCancel();
            }
        }

        @Override
        public void onBindSuccess() {
            for (TaoBaoTinyAppLoginObserver o : observers) {
                o.onBindSuccess();
            }
        }

        @Override
        public void onBindConflict() {
            for (TaoBaoTinyAppLoginObserver o : observers) {
                o.onBindConflict();
            }
        }

        @Override
        public void onMobileAuthSuccess() {
            for (TaoBaoTinyAppLoginObserver o : observers) {
                o.onMobileAuthSuccess();
            }
        }

        @Override
        public void onMobileAuthFailure() {
            for (TaoBaoTinyAppLoginObserver o : observers) {
                o.onMobileAuthFailure();
            }
        }

        @Override
        public void onMobileAuthCancel() {
            for (TaoBaoTinyAppLoginObserver o : observers) {
                o.onMobileAuthCancel();
            }
        }
    };

    private PersonalLoginNotifier() {
    }

    public static PersonalLoginNotifier getInstance() {
        return INSTANCE;
    }

    /** The observer the login code reports to; it passes each result to all observers. */
    @NonNull
    public static TaoBaoTinyAppLoginObserver getDispatcher() {
        return INSTANCE.dispatcher;
    }

    public static void register(@Nullable TaoBaoTinyAppLoginObserver observer) {
        if (observer != null && !INSTANCE.observers.contains(observer)) {
            INSTANCE.observers.add(observer);
        }
    }

    public static void unregister(@Nullable TaoBaoTinyAppLoginObserver observer) {
        if (observer != null) {
            INSTANCE.observers.remove(observer);
        }
    }

    public static void registerObserver(@Nullable TaoBaoTinyAppLoginObserver observer) {
        register(observer);
    }

    public static void addObserver(@Nullable TaoBaoTinyAppLoginObserver observer) {
        register(observer);
    }

    public static void removeObserver(@Nullable TaoBaoTinyAppLoginObserver observer) {
        unregister(observer);
    }

    public static void addListener(@Nullable TaoBaoTinyAppLoginObserver observer) {
        register(observer);
    }

    public static void removeListener(@Nullable TaoBaoTinyAppLoginObserver observer) {
        unregister(observer);
    }

    /** The user left the login: every observer hears the cancel. */
    public void onCancel() {
        dispatcher.onCancel();
    }

    /** The user dropped the mobile binding: every observer hears the bind cancel. */
    public void cancelBindMobile() {
        dispatcher.onBindMobileCancel();
    }

    /** The account to bind belongs to another user. */
    public void notifyBindConflict() {
        dispatcher.onBindConflict();
    }
}
