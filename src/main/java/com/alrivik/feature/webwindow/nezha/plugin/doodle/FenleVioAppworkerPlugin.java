package com.alrivik.feature.webwindow.nezha.plugin.doodle;

import com.uc.application.pelvedor.plugin.AbstractPLWPlugin;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The worker-runtime plugin of the doodle page: it keeps the worker instances of the doodle
 * business that run for its page, so the page knows whether its worker is up.
 */
public class FenleVioAppworkerPlugin extends AbstractPLWPlugin {

    static final String BIZ_NAME = "fenlevio";

    private final Set<String> instanceIds = new LinkedHashSet<>();

    @Override
    public synchronized void onInstanceAttached(String instanceId, String bizName) {
        if (instanceId != null && BIZ_NAME.equals(bizName)) {
            instanceIds.add(instanceId);
        }
    }

    @Override
    public synchronized void onInstanceDetached(String instanceId) {
        instanceIds.remove(instanceId);
    }

    /** Whether a worker instance of the doodle business runs for the page. */
    public synchronized boolean hasWorker() {
        return !instanceIds.isEmpty();
    }
}
