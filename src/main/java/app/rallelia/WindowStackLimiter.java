/*
 * Keeps one process-wide instance, created by the first initInstance2 call, that reports when
 * another window would exceed a cap of 15. Private (traceless) windows and normal windows are
 * counted separately, and reaching the cap shows the matching toast. Before initialization
 * getInstance only logs an assertion and returns null, so initInstance2 must run first; later init
 * calls are ignored.
 */
package app.rallelia;

import com.bririlin.browser.R;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;

import logging.Logger2;

/**
 * 当浏览器中的窗口栈大于一定数量时进行拦截
 */
public class WindowStackLimiter {
    private static WindowStackLimiter instance;
    private final WindowManager2 windowManager;

    private WindowStackLimiter(WindowManager2 windowManager) {
        this.windowManager = windowManager;
    }

    public static WindowStackLimiter getInstance() {
        if (instance == null) {
            Logger2.assertNotNull(instance, "must call initInstance() first");
        }
        return instance;
    }

    public static void initInstance2(WindowManager2 windowManager) {
        if (instance == null) {
            instance = new WindowStackLimiter(windowManager);
        }
    }

    /**
     * 检查是否已经达到最大窗口栈数量(15)
     * @return 达到限制则返回true, 否则返回false
     */
    public boolean checkWindowStackLimit(boolean isPrivate) {
        // The test is >= 15, so with 15 windows already open the call returns true.
        boolean reach;
        if (isPrivate) {
            reach = windowManager.getTracelessWindowCount() >= 15;
        } else {
            reach = windowManager.getWindowCount() >= 15;
        }
        if (reach) {
            if (isPrivate) {
                ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.reach_max_window_stack_count_traceless), 1);
            } else {
                ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.reach_max_window_stack_count_common), 1);
            }
        }
        return reach;
    }
}
