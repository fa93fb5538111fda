package novelplatform;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import locator.ServiceLocator;

/**
 * Entry point of the novel platform layer. The host collects its API implementations on a
 * {@link Builder} and hands it to {@link #init}, which registers each one in the app's
 * {@link ServiceLocator} under the type it was given for, so the platform's modules find them by
 * that type (ApiRegistry reads the same locator).
 */
public final class NovelPlatform {

    /** Debug mode of the platform, set by the host before {@link #init}. */
    public static boolean debug;

    private static volatile Context sContext;

    private NovelPlatform() {
    }

    /** Registers every implementation collected on the builder and keeps its context. */
    public static synchronized void init(Builder builder) {
        if (builder == null) {
            return;
        }
        sContext = builder.context;
        for (Entry<?> entry : builder.entries) {
            entry.register();
        }
    }

    /** The application context handed over at {@link #init}. */
    public static Context getContext() {
        return sContext;
    }

    /** Collects the host's API implementations, in the order they are registered. */
    public static final class Builder {
        private final Context context;
        private final List<Entry<?>> entries = new ArrayList<>();

        public Builder(Context context) {
            this.context = context != null && context.getApplicationContext() != null
                    ? context.getApplicationContext() : context;
        }

        public <T> Builder register(Class<T> type, T impl) {
            entries.add(new Entry<>(type, impl));
            return this;
        }
    }

    private static final class Entry<T> {
        private final Class<T> type;
        private final T impl;

        Entry(Class<T> type, T impl) {
            this.type = type;
            this.impl = impl;
        }

        void register() {
            ServiceLocator.register(type, impl);
        }
    }
}
