/*
 * Binds one AbsNovelWindow subclass to a route and opens it by reflection. launchWindow builds a
 * fresh instance through its (Context, WindowManager2, DataMap) constructor and asks
 * findExistingWindow for a same-class window on the current stack. It then either hands the params
 * to that window, or finishes it and shows the new one. Subclasses override open to add checks
 * before this runs, and any exception on the way is sent to ProblemReportApi with the params
 * flattened into strings.
 */
package com.uc.application.novel.framework.router;

import android.content.Context;

import androidx.annotation.NonNull;

import lifecycle.DataMap;

import com.norveza.platform.framework.api.ProblemReportApi;
import com.norveza.platform.framework.util.Logger;
import com.norveza.platform.skin.SkinHelper;
import com.uc.application.novel.framework.AbsNovelWindow;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowStack;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

import locator.ServiceLocator;

public class RouterAction {
    private final Class<? extends AbsNovelWindow> windowClass;

    public RouterAction(@NonNull Class<? extends AbsNovelWindow> windowClass) {
        this.windowClass = windowClass;
    }

    public Class<? extends AbsNovelWindow> getWindowClass() {
        return windowClass;
    }

    public void open(Context context, WindowManager2 windowManager, DataMap params) {
        launchWindow(windowClass, context, windowManager, params);
    }

    /**
     * Walks the current stack from the top index down to index 1, counting windows of exactly
     * windowClass, so subclasses do not match. It returns the first one with the same unique id,
     * or the one at which the count reaches windowCountLimit. For example, with limit 2 and three
     * same-class windows of other ids, the second from the top is returned.
     */
    private static AbsNovelWindow findExistingWindow(WindowManager2 windowManager, Class<? extends AbsNovelWindow> windowClass, int windowCountLimit, int windowUniqueId) {
        WindowStack stack = windowManager.getStack(windowManager.getCurrentStackId());
        if (stack == null) {
            return null;
        }

        AbsNovelWindow result = null;
        int instanceCount = 0;
        for (int i = stack.getWindowCount() - 1; i > 0; i--) {
            AbsWindow window = stack.getWindow(i);
            if (window instanceof AbsNovelWindow && window.getClass() == windowClass) {
                instanceCount++;
                if (((AbsNovelWindow) window).getWindowUniqueId() == windowUniqueId) {
                    Logger.e("RouterAction", windowClass.getSimpleName() + " open same id。");
                    result = (AbsNovelWindow) window;
                    break;
                }
                if (instanceCount >= windowCountLimit) {
                    Logger.e("RouterAction", windowClass.getSimpleName() + " open count up to " + instanceCount);
                    result = (AbsNovelWindow) window;
                    break;
                }
            }
        }
        return result;
    }


    public static void launchWindow(Class<? extends AbsNovelWindow> windowClass, Context context, WindowManager2 windowManager, DataMap params) {
        try {
            Constructor ctor = windowClass.getConstructor(new Class[]{Context.class, WindowManager2.class, DataMap.class});
            // The instance is built before the stack check, so its constructor runs even when it
            // is then dropped; its own limit and unique id decide which existing window matches.
            AbsNovelWindow window = (AbsNovelWindow) ctor.newInstance(new Object[]{SkinHelper.getSkinContext(context), windowManager, params});
            AbsNovelWindow existWindow = findExistingWindow(windowManager, windowClass, window.getWindowCountLimit(), window.getWindowUniqueId());
            if (existWindow != null) {
                // Only a match that is the current window and shares the unique id is reused; a
                // limit match or a window lower in the stack is finished, and the new one is
                // shown.
                if (existWindow == windowManager.getCurrentWindow() && existWindow.getWindowUniqueId() == window.getWindowUniqueId()) {
                    Logger.warn("RouterAction", "open same window: " + windowClass.getSimpleName());
                    existWindow.setParams(params);
                    return;
                } else {
                    existWindow.finishWindow(false);
                }
            }
            window.showWindow(params.isCacheable());
        } catch (Exception e) {
            HashMap<String, String> err = new HashMap<>();
            err.put("page", "novel");
            err.put("stackFunc", "小说模块跳转错误");
            err.put("windowClass", windowClass != null ? windowClass.getSimpleName() : "[EMPTY]");
            if (params != null) {
                Map<String, Object> values = params.getValues();
                // Param entries are added after the fixed fields, so keys named page, stackFunc or
                // windowClass overwrite them; null values are left out.
                for (String key : values.keySet()) {
                    Object value = values.get(key);
                    if (value != null) {
                        err.put(key, value.toString());
                    }
                }
            }
            ServiceLocator.getService(ProblemReportApi.class).report("CLIENT_CAUSE", "PLATFORM", err, e);
        }
    }
}
