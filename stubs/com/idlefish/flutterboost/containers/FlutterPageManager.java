/*
 * Stand-in for flutter_boost's page manager, which follows each page container through its life
 * (created, attached to the engine, paused, resumed, destroyed) and hands out native view handles.
 * flutter_boost and the Flutter engine are not served by any registry here. There is no native
 * engine and no Dart side: the manager keeps the open containers and the attached one, gives no
 * native handle (0, which callers read as "none"), attaches a resumed container at once, and a back
 * press, having no Dart route to pop, finishes the attached container.
 */
package com.idlefish.flutterboost.containers;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class FlutterPageManager {

    private final List<e_2> containers = new ArrayList<>();
    private final Set<String> creating = new HashSet<>();
    private e_2 attached;

    /** A container with this unique id is about to be created. */
    public synchronized void onViewCreating(String uniqueId) {
        creating.add(uniqueId);
    }

    public synchronized void onViewCreated(e_2 container) {
        if (container != null && !containers.contains(container)) {
            creating.remove(container.x0());
            containers.add(container);
        }
    }

    public synchronized void onViewAttached(e_2 container, boolean firstTimeAttach) {
        attached = container;
    }

    public void onViewResumed(e_2 container, Runnable attach) {
        synchronized (this) {
            attached = container;
        }
        if (attach != null) {
            attach.run();
        }
    }

    public synchronized void onViewPaused(e_2 container) {
        if (attached == container) {
            attached = null;
        }
    }

    public synchronized void onViewDestroyed(e_2 container) {
        containers.remove(container);
        if (attached == container) {
            attached = null;
        }
    }

    /** The native handle of the attached view; 0 as there is no native engine. */
    public long getViewHandle() {
        return 0L;
    }

    /** A native engine handle; 0 as there is no native engine. */
    public long getNativeHandle() {
        return 0L;
    }

    /** Gives back a handle from getNativeHandle; this stand-in hands out none, so none is held. */
    public void releaseNativeHandle(long handle) {
        if (handle != 0L) {
            throw new IllegalArgumentException("unknown native handle " + handle);
        }
    }

    /** With no Dart route to pop, the attached container is finished. */
    public void onBackPressed() {
        e_2 container;
        synchronized (this) {
            container = attached;
        }
        if (container != null && !container.y0()) {
            container.w0(null);
        }
    }
}
