/*
 * Stand-in for the download engine (com.uc.quark.filedownloader), which no public registry serves.
 * The task records the engine keeps on disk, read into memory before the download service is
 * connected. Without the engine's service there are no records to read, so loading yields none.
 */
package com.uc.quark.filedownloader;

import com.uc.quark.filedownloader.model.a_2;

import java.util.ArrayList;
import java.util.List;

public final class CachedManifest {
    private static final CachedManifest INSTANCE = new CachedManifest();

    private final List<a_2> records = new ArrayList<>();
    private volatile boolean loaded;

    private CachedManifest() {
    }

    public static CachedManifest getInstance() {
        return INSTANCE;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public synchronized void load() {
        loaded = true;
    }

    public synchronized int size() {
        return records.size();
    }

    public synchronized List<a_2> getRecords() {
        return new ArrayList<>(records);
    }
}
