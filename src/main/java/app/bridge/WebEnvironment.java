/*
 * Gives a web page access to host configuration values, a key-value store, request headers per
 * URL, location queries and permission requests. It also offers enabled and supported checks and a
 * release call. The location methods take a Kotlin Continuation and return Object, so their
 * Location may arrive through the continuation rather than the return value.
 */
package app.bridge;

import android.location.Location;
import android.webkit.ValueCallback;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import java.util.Map;

import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface WebEnvironment {
    @NotNull
    String getConfig(@NotNull String key);

    boolean isEnabled();

    boolean isSupported();

    void release();

    public final class Support {
        private static transient ISurgeon $surgeonFlag = null;

        /**
         * Returns true unless the ISurgeon hook accepts id "1", in which case the dispatched
         * Boolean decides; otherwise the webEnvironment argument is not consulted.
         */
        public static boolean isActive(@NotNull WebEnvironment webEnvironment) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "1")) {
                return ((Boolean) surgeon.surgeon$dispatch("1", new Object[]{webEnvironment})).booleanValue();
            }
            return true;
        }
    }

    @Nullable
    Object getLastLocation(@NotNull Continuation<? super Location> continuation);

    @Nullable
    Object getLocation(@NotNull Continuation<? super Location> continuation);

    @NotNull
    Map<String, String> getHeaders(@NotNull String url);

    void setValue(@NotNull String key, @Nullable String value);

    @Nullable
    String queryValue(@NotNull String key);

    void requestPermission(@NotNull ValueCallback<Boolean> callback, @NotNull String permission);
}
