/*
 * Stand-in for the bandwidth SDK (com.uc.sanixa.bandwidth), which no public registry serves.
 * Holds the bundles whose download is pending until they are released, and counts how the
 * strategy decided.
 */
package com.uc.sanixa.bandwidth.velrizo;

import com.uc.sanixa.bandwidth.model.BundleItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public final class VelriZo {
    private static final VelriZo INSTANCE = new VelriZo();
    private static final AtomicInteger sPassCount = new AtomicInteger();
    private static final AtomicInteger sWorkerFailedCount = new AtomicInteger();

    private final List<BundleItem> pending = new ArrayList<>();

    private VelriZo() {
    }

    public static VelriZo getInstance() {
        return INSTANCE;
    }

    /** A bundle the strategy let through. */
    public static void recordPass() {
        sPassCount.incrementAndGet();
    }

    /** A bundle let through because the worker could not be created. */
    public static void recordWorkerFailed() {
        sWorkerFailedCount.incrementAndGet();
    }

    public static int getPassCount() {
        return sPassCount.get();
    }

    public static int getWorkerFailedCount() {
        return sWorkerFailedCount.get();
    }

    public synchronized void addItem(BundleItem item) {
        if (item != null) {
            pending.add(item);
        }
    }

    /** Takes out the pending bundle of the package and business type, or null. */
    public synchronized BundleItem removeItem(String packageName, String bizType) {
        Iterator<BundleItem> it = pending.iterator();
        while (it.hasNext()) {
            BundleItem item = it.next();
            if (item.getPackageName() != null && item.getPackageName().equals(packageName)
                    && item.getBizType() != null && item.getBizType().equals(bizType)) {
                it.remove();
                return item;
            }
        }
        return null;
    }
}
