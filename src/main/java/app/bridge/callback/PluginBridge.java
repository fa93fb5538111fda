/*
 * Declares host operations as an interface with no behaviour of its own. Its annotations record
 * which arguments and results may be null. Implementers must honour the non-null results:
 * getSource, getPageId and buildPath.
 */
package app.bridge.callback;

import android.view.ViewGroup;

import com.alrivik.ui.base.environment.windowmanager.WindowManager2;

import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface PluginBridge {

    /**
     * page must not be null; the shown contract does not say what is returned when page is not
     * found.
     */
    int indexOf(@NotNull Object page);

    void dispatchEvent(@NotNull Object eventId, @Nullable Map<String, ?> arguments);

    void emitEvent(@NotNull String type, @Nullable Map<String, ?> payload);

    @Nullable
    String resolveUrl(@Nullable String raw);

    boolean isFeatureEnabled(@Nullable String key);

    @NotNull
    String getSource();

    void notifyEvent(@NotNull Object pageId, @Nullable Map<String, ?> data);

    void setProperty(@NotNull String key, @Nullable String value);

    void attachView(int viewType, boolean animated, int mode, @NotNull ViewGroup root);

    /**
     * Both the window manager argument and the returned token may be null, so callers must handle
     * a missing token.
     */
    @Nullable
    Object obtainWindowToken(@Nullable WindowManager2 wm, boolean animated, boolean topmost);

    @NotNull
    String getPageId();

    @NotNull
    String buildPath(@NotNull String path);

    /**
     * Only url must be non-null; title, items, anchor and param may each be null.
     */
    void openPage(@NotNull String url,
                  @Nullable String title,
                  @Nullable List<? extends Map<String,?>> items,
                  boolean replace,
                  @Nullable String anchor,
                  @Nullable Map<String,?> param);
}
