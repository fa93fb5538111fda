package com.alrivik.feature.homepage.dualmode;

import java.util.concurrent.CopyOnWriteArrayList;

import appcontext.AppContextHolder;
import fv2.KeyValueStore;

/**
 * The switch that allows the home dual mode: 0 off, other values on. The tree names no remote CMS
 * key for it, so it stays at its default, 0 (off), until set; the value is kept in the local
 * "sp_home_page" store and listeners hear each change.
 */
public final class DualCacheCmsModel {

    public interface CmsModeListener {
        void cmsModeChanged(int mode);
    }

    private static final String FILE = "sp_home_page";
    private static final String KEY_CMS_MODE = "key_dual_mode_cms_mode";

    private static final CopyOnWriteArrayList<CmsModeListener> sListeners = new CopyOnWriteArrayList<>();

    private DualCacheCmsModel() {
    }

    public static int getCmsMode() {
        return KeyValueStore.getIntValue(AppContextHolder.getAppContext(), FILE, KEY_CMS_MODE, 0);
    }

    /** Stores mode and tells the listeners when it changed. */
    public static void setCmsMode(int mode) {
        if (getCmsMode() == mode) {
            return;
        }
        KeyValueStore.setIntValue(AppContextHolder.getAppContext(), FILE, KEY_CMS_MODE, mode);
        for (CmsModeListener listener : sListeners) {
            listener.cmsModeChanged(mode);
        }
    }

    public static void addCmsModeListener(CmsModeListener listener) {
        if (listener != null) {
            sListeners.addIfAbsent(listener);
        }
    }
}
