/*
 * Location contract: a permission check reported through a callback, permission and enablement
 * queries, coroutine-style current and last location fetches, address resolution, a string
 * key-value store and extra parameters looked up by a mac string. LocationProviderDefaults
 * supplies the default for isLocationEnabled.
 */
package app.bridge2;

import android.location.Location;
import android.webkit.ValueCallback;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import java.util.Map;

import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 定位功能接口
 */
public interface LocationProvider {

    void checkLocationPermission(@NotNull ValueCallback<Boolean> permissionCallback, @NotNull String referer);

    boolean hasLocationPermission();

    /**
     * The Location is delivered through the Continuation; the Object return is either the result
     * or the coroutine suspension marker.
     */
    @Nullable
    Object fetchLocation(@NotNull Continuation<? super Location> sub);

    @NotNull
    String resolveAddress(@NotNull String referer);

    @Nullable
    String getCachedValue(@NotNull String key);

    void requestLocation();

    void saveValue(@NotNull String key, @Nullable String flag);

    @Nullable
    Object getLastLocation(@NotNull Continuation<? super Location> sub);

    @NotNull
    Map<String, String> getExtraParams(@NotNull String mac);

    boolean isLocationEnabled();

    final class LocationProviderDefaults {
        private static transient ISurgeon $surgeonFlag;

        /**
         * Returns true unless the hook supports id "1"; in that case the hook receives the
         * provider and its Boolean result is unboxed and returned.
         */
        public static boolean isLocationEnabled(@NotNull LocationProvider $this) {
            ISurgeon issurgeon = $surgeonFlag;
            if (InstrumentAPI.support(issurgeon, "1")) {
                return (Boolean) issurgeon.surgeon$dispatch("1", new Object[]{$this});
            }
            return true;
        }
    }
}
