/*
 * A lazily created singleton that caches novel windows, controllers and services by integer type
 * and creates misses through the NovelSDKEngine reader service. Each getter returns the cached
 * object or creates and stores one, so repeated calls with the same type share one instance. Three
 * string-keyed maps, keyed "type_name", sit alongside and are touched only in destroyWindow.
 */
package app.novel.controller;

import android.content.Context;
import android.view.animation.TranslateAnimation;

import com.bririlin.browser.R;
import com.uc.application.novel.adapter.NovelSDKEngine;
import com.uc.application.novel.service.TelvoViaService;
import com.uc.application.novel.service.NovelUpdateService;
import com.uc.application.novel.views.AbstractNovelWindow;

import app.interpolator.EaseInterpolator;
import debug.DebugSwitch;
import app.novel.debug.NovelLogger;
import quark.novel.util.ScreenUtils;
import app.security.NovelService;
import navigation.WindowIntent;

import java.util.HashMap;

public class NovelWindowFactory {
    /**
     * Created on the first getInstance call along with all six maps.
     */
    private static NovelWindowFactory instance = null;
    private HashMap<Integer, AbstractNovelWindow> windows;
    private HashMap<Integer, NovelController> controllers;
    private HashMap<Integer, NovelService> services;
    private HashMap<String, AbstractNovelWindow> windows_m;
    private HashMap<String, NovelController> controllers_m;
    private HashMap<String, NovelService> services_m;

    /**
     * Type 257 with name "a" gives "257_a". A null name gives "257_null" through string
     * concatenation.
     */
    private String key(int windowType, String name) {
        return windowType + "_" + name;
    }

    public static NovelWindowFactory getInstance() {
        // A check-then-create with no locking, so the singleton relies on callers reaching it in
        // order.
        if (instance == null) {
            NovelWindowFactory novelWindowFactory = new NovelWindowFactory();
            novelWindowFactory.windows = new HashMap<>();
            novelWindowFactory.controllers = new HashMap<>();
            novelWindowFactory.services = new HashMap<>();
            novelWindowFactory.windows_m = new HashMap<>();
            novelWindowFactory.controllers_m = new HashMap<>();
            novelWindowFactory.services_m = new HashMap<>();
            instance = novelWindowFactory;
        }
        return instance;
    }

    // -1 clears everything; otherwise only the given window type is dropped.
    public void destroyWindow(int i, String str) {
        // With the debug switch on, the type-keyed window cache is dropped as in the normal path,
        // and the name-keyed maps are touched only for type 257 or -1.
        if (DebugSwitch.isEnabled()) {
            if (i != -1) {
                // Storing null keeps the key present, but getWindow treats a null value as a miss
                // and creates the window again.
                this.windows.put(Integer.valueOf(i), null);
            } else {
                this.windows.clear();
            }
            HashMap<String, NovelController> keyedControllers = this.controllers_m;
            HashMap<String, NovelService> keyedServices = this.services_m;
            HashMap<String, AbstractNovelWindow> keyedWindows = this.windows_m;
            if (i != -1) {
                if (i != 257) {
                    return;
                }
                NovelLogger.debug("NovelFactory", "\u9500\u6bc1window: " + str);
                // All three name-keyed maps are cleared for the same composite key, so the window,
                // service and controller for that name go together.
                keyedWindows.remove(key(i, str));
                keyedServices.remove(key(i, str));
                keyedControllers.remove(key(i, str));
                return;
            }
            keyedWindows.clear();
            keyedServices.clear();
            keyedControllers.clear();
            return;
        }
        // Only windows are dropped here. The integer-keyed controllers and services are never
        // removed, even for -1, so they outlive any destroyWindow call.
        HashMap<Integer, AbstractNovelWindow> windowMap = this.windows;
        if (i != -1) {
            windowMap.put(Integer.valueOf(i), null);
        } else {
            windowMap.clear();
        }
    }

    public NovelController getController(int i, String str, NovelWindowHost novelWindowHost) {
        key(i, str);
        HashMap<Integer, NovelController> controllerMap = this.controllers;
        // Controllers are looked up by type alone. The name does not change the lookup, so two
        // names with the same type share one controller.
        NovelController novelController = controllerMap.get(Integer.valueOf(i));
        if (novelController == null) {
            // If createMenu returns null, that null is stored, and the next call counts it as a
            // miss and tries again.
            novelController = NovelSDKEngine.getInstance().getReaderService().createMenu(i, novelWindowHost);
            controllerMap.put(Integer.valueOf(i), novelController);
        }
        return novelController;
    }

    public NovelService getService(int i, NovelMarker novelMarker) {
        HashMap<Integer, NovelService> serviceMap = this.services;
        NovelService novelService = serviceMap.get(Integer.valueOf(i));
        // Type 4097 builds a TelvoViaService and 4099 a NovelUpdateService. Every other type comes
        // from the reader service's createPanel. Each is created only on a miss, and the same
        // marker goes to whichever constructor runs.
        if (i != 4097) {
            if (i != 4099) {
                if (novelService == null) {
                    novelService = NovelSDKEngine.getInstance().getReaderService().createPanel(i, novelMarker);
                    serviceMap.put(Integer.valueOf(i), novelService);
                }
            } else if (novelService == null) {
                novelService = new NovelUpdateService(novelMarker);
                serviceMap.put(Integer.valueOf(i), novelService);
            }
        } else if (novelService == null) {
            novelService = new TelvoViaService(novelMarker);
            serviceMap.put(Integer.valueOf(i), novelService);
        }
        return novelService;
    }

    public AbstractNovelWindow getWindow(Context context, int i, WindowIntent placeholderStub, NovelWindow novelWindow) {
        HashMap<Integer, AbstractNovelWindow> windowMap = this.windows;
        AbstractNovelWindow window = windowMap.get(Integer.valueOf(i));
        if (window == null) {
            window = NovelSDKEngine.getInstance().getReaderService().createWindow(i, context, novelWindow);
            windowMap.put(Integer.valueOf(i), window);
        }
        // The intent and type are set on every call, cached or new, so a reused window picks up
        // the latest intent.
        if (window != null) {
            window.setIntent(placeholderStub);
            window.setNovelWindowType(i);
        }
        if (window != null) {
            // Type 258 gets horizontal slides built in code. Pop moves from 0 to minus the screen
            // width, so on a 1080 px screen it ends at -1080. Push moves from there back to 0.
            // Both take 300 ms, and fill-after holds the end position. All other types use the
            // animation resources.
            if (i == 258) {
                TranslateAnimation popAnimation = new TranslateAnimation(0.0f, (float) (-ScreenUtils.getScreenWidth()), 0.0f, 0.0f);
                popAnimation.setDuration(300);
                popAnimation.setInterpolator(new EaseInterpolator());
                popAnimation.setFillAfter(true);
                window.setPopAnimation(popAnimation);
                TranslateAnimation pushAnimation = new TranslateAnimation((float) (-ScreenUtils.getScreenWidth()), 0.0f, 0.0f, 0.0f);
                pushAnimation.setDuration(300);
                pushAnimation.setInterpolator(new EaseInterpolator());
                pushAnimation.setFillAfter(true);
                window.setPushAnimation(pushAnimation);
            } else {
                window.setPushAnimation(R.anim.novel_window_push);
                window.setPopAnimation(R.anim.novel_window_pop);
            }
        }
        return window;
    }
}
