package bu;

import android.webkit.ValueCallback;

import androidx.annotation.Nullable;

import com.meltabex.homepage.SKHomeWindowContext;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.ucweb.common.util.thread.ThreadManager;

/**
 * The home window's host binder: once the window is laid out (next main-thread turn) it reports
 * whether its host window is still in the stack; the window context keeps the host as
 * SKHomeWindowContext.getHostWindow.
 */
public class DefaultHostWindowBinder implements HostWindowBinder {

    private final SKHomeWindowContext windowContext;
    private final MarkdownConfig stack;

    public DefaultHostWindowBinder(SKHomeWindowContext windowContext, MarkdownConfig stack) {
        this.windowContext = windowContext;
        this.stack = stack;
    }

    @Override
    public void bindHostWindow(@Nullable AbsWindow hostWindow, ValueCallback<Boolean> callback) {
        ThreadManager.post(ThreadManager.THREAD_UI, () -> {
            if (callback != null) {
                callback.onReceiveValue(stack.isInStack(hostWindow));
            }
        });
    }
}
