/*
 * Holds the app's Application, set by init, and a list of live worker instances that many threads
 * may touch. addInstance ignores null and instances already present, removeInstance drops every
 * instance with the given id, and getInstances copies out those of one business.
 */
package com.uc.application.pelvedor;

import android.app.Application;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The worker runtime's entry: the app context, and the live worker instances by business. */
public final class ChatEntryManager {
    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static final ChatEntryManager sInstance = new ChatEntryManager();

    private final List<PLWInstance> instances = new CopyOnWriteArrayList<>();
    /**
     * Volatile so a context set by init on one thread is seen by others; getContext returns null
     * until init runs.
     */
    private volatile Application application;

    public static ChatEntryManager getInstance() {
        return sInstance;
    }

    public void init(Application app) {
        application = app;
    }

    public Context getContext() {
        return application;
    }

    public void addInstance(PLWInstance instance) {
        // contains compares with equals, so a second add of the same instance keeps one entry.
        if (instance != null && !instances.contains(instance)) {
            instances.add(instance);
        }
    }

    public void removeInstance(String instanceId) {
        // CopyOnWriteArrayList iterates over a snapshot, so removing inside this loop does not
        // throw; every entry with the id goes, and a null id matches none.
        for (PLWInstance instance : instances) {
            if (instance.getInstanceId() != null && instance.getInstanceId().equals(instanceId)) {
                instances.remove(instance);
            }
        }
    }

    /** The live instances of a business. */
    public List<PLWInstance> getInstances(String bizName) {
        List<PLWInstance> result = new ArrayList<>();
        for (PLWInstance instance : instances) {
            // A null bizName yields an empty list, and the result is a fresh copy that callers may
            // change.
            if (bizName != null && bizName.equals(instance.getBizName())) {
                result.add(instance);
            }
        }
        return result;
    }
}
