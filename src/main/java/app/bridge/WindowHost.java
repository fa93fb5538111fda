/*
 * Gives access to a WebViewFactory and opens windows by URL; Defaults.openWindow treats mask bit 2
 * as an omitted animated flag.
 */
package app.bridge;

import org.jetbrains.annotations.NotNull;

public interface WindowHost {
    @NotNull
    WebViewFactory getFactory();

    void openWindow(@NotNull String url, boolean animated);

    public final class Defaults {
        public static void openWindow(WindowHost windowHost, String url, boolean animated, int mask, Object superCall) {
            if (superCall == null) {
                // An omitted animated defaults to true, so mask 2 opens the window animated even
                // when false was passed.
                if ((mask & 2) != 0) {
                    animated = true;
                }
                windowHost.openWindow(url, animated);
                return;
            }
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: openBizWebWindow");
        }
    }
}
