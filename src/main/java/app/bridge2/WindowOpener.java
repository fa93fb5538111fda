/*
 * Opens business web windows by url and exposes a WebViewFactory.
 */
package app.bridge2;

import org.jetbrains.annotations.NotNull;

/**
 * 打开窗口的接口
 */
public interface WindowOpener {

    void openBizWebWindow(@NotNull String url, boolean pageLifecycle);

    @NotNull WebViewFactory getWindowFactory();

    final class WindowOpenerDefaults {

        public static void openBizWebWindow(WindowOpener subject, String windowName, boolean pageLifecycle, int mask, Object extra) {
            // A non-null trailing argument throws before any default is applied.
            if (extra != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: openBizWebWindow");
            }
            // Bit 2 marks pageLifecycle as omitted and defaults it to true; the windowName
            // argument is forwarded as the url.
            if ((mask & 2) != 0) {
                pageLifecycle = true;
            }
            subject.openBizWebWindow(windowName, pageLifecycle);
        }
    }
}
