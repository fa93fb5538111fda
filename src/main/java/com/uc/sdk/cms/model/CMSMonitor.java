package com.uc.sdk.cms.model;

import java.util.concurrent.CopyOnWriteArrayList;

/** Tells listeners when the CMS timer has checked for data that starts or ends. */
public final class CMSMonitor {
    /** Told after each timer check of the CMS data. */
    public interface CMSCheckerListener {
        void onCMSTimerCheckUpdate();
    }

    private static final CMSMonitor INSTANCE = new CMSMonitor();

    private final CopyOnWriteArrayList<CMSCheckerListener> listeners = new CopyOnWriteArrayList<>();

    private CMSMonitor() {
    }

    public static CMSMonitor getInstance() {
        return INSTANCE;
    }

    public void addCMSCheckerListener(CMSCheckerListener listener) {
        if (listener != null) {
            listeners.addIfAbsent(listener);
        }
    }

    public void removeCMSCheckerListener(CMSCheckerListener listener) {
        listeners.remove(listener);
    }

    public void notifyCMSTimerCheckUpdate() {
        for (CMSCheckerListener l : listeners) {
            l.onCMSTimerCheckUpdate();
        }
    }
}
