package app.service.api;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;
import java.util.Map;

import app.service.ServiceHandle;
import com.norveza.platform.framework.api.router.RouterApi;
import locator.ServiceLocator;

public interface TrackerService extends ServiceHandle {

    void report(String event, String key, String value);

    void postPair(Runnable first, Runnable second);

    boolean hasKey(String key);

    void flush();

    String getValue(String key);

    boolean isLoggedIn();

    void post(Runnable task);

    @NonNull
    String formatKey(Object value);

    boolean isForeground();

    void setEnabled(boolean enabled);

    <T> List<T> getList(String json, Class<T> type);

    String getDeviceId();

    void setFlag(String key, boolean value);

    String buildQuery(String url, Map<String, String> params);

    boolean isNetworkConnected();

    void runOnMain(Runnable task);

    boolean isReady();

    /**
     * Annotated nullable, so callers must handle a null result.
     */
    @Nullable
    <T> T getObject(String json, Class<T> type);

    void postDelayed(Runnable task);

    boolean contains(String key);

    /**
     * delayMillis is in milliseconds; postDelayed takes no delay argument at all.
     */
    void postAfter(Runnable task, long delayMillis);

    boolean isEnabled(String key);

    /**
     * name must be non-null, while params may be null.
     */
    boolean logEvent(@NonNull String name, @Nullable Map<String, Object> params);

    void cancel(Runnable task);

    /** Opens a deeplink (a pay guide's or a tips link) through the registered router. */
    default void openDeeplink(String deeplink) {
        ServiceLocator.get(RouterApi.class).openDeeplink(deeplink);
    }

    /** Closes the reader page that is open. */
    void closeReader();

    /**
     * Asks for the data of one module of a template page, for the user, by template and module
     * id; the answer reaches the page's data callbacks. None is served unless the platform
     * overrides it, and the module then keeps its cached data.
     */
    default void requestModuleData(String userId, String templateId, String moduleId) {
    }
}
