/*
 * Stand-in for the in-app test toolkit (com.uc.utest.pikachukit), which no public registry serves.
 * The toolkit: the app's tools and the values it reports with issues. install() tells each tool
 * the app started; showPikachu() opens the tool panel (see KitViewManager).
 */
package com.uc.utest.pikachukit;

import android.app.Application;
import android.content.Context;

import com.uc.utest.pikachukit.kit.IKit;
import com.uc.utest.pikachukit.ui.base.AbsKitView;
import com.uc.utest.pikachukit.ui.base.KitViewManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.context.ApplicationContextHolder;

public final class PikachuKit {
    private static final Map<String, String> INIT_PARAMS = new ConcurrentHashMap<>();
    private static final List<IKit> KITS = new ArrayList<>();
    private static volatile Application sApplication;
    private static volatile boolean sInstalled;

    private PikachuKit() {
    }

    /** A value (project, version, region...) the toolkit reports with issues. */
    public static void setInitParamms(String key, String value) {
        if (key == null) {
            return;
        }
        if (value == null) {
            INIT_PARAMS.remove(key);
        } else {
            INIT_PARAMS.put(key, value);
        }
    }

    public static String getInitParam(String key) {
        return key == null ? null : INIT_PARAMS.get(key);
    }

    /** The app, from the app's context holder. */
    public static Application getApplication() {
        Application app = sApplication;
        if (app != null) {
            return app;
        }
        Context context = ApplicationContextHolder.getInstance().getContext();
        Context appContext = context != null ? context.getApplicationContext() : null;
        return appContext instanceof Application ? (Application) appContext : null;
    }

    public static synchronized void install(Application application, List<IKit> kits) {
        sApplication = application;
        if (kits != null) {
            for (IKit kit : kits) {
                if (kit != null && !KITS.contains(kit)) {
                    KITS.add(kit);
                    if (application != null) {
                        kit.onAppInit(application);
                    }
                }
            }
        }
        sInstalled = true;
    }

    public static synchronized List<IKit> getKits() {
        return new ArrayList<>(KITS);
    }

    public static void showPikachu() {
        if (sInstalled) {
            KitViewManager.getInstance().attachToolPanel();
        }
    }

    /** The tool panel while it is shown, else null. */
    public static AbsKitView getToolPanelKitView() {
        AbsKitView panel = KitViewManager.getInstance().getToolPanel();
        return panel.isShow() ? panel : null;
    }
}
