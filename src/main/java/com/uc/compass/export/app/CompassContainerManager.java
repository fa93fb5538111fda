package com.uc.compass.export.app;

import android.content.Context;

import com.uc.compass.app.CompassContainer;
import com.uc.compass.preheat.DataPrefetchManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Makes the containers that hosts embed, and keeps the live ones until they are removed. */
public class CompassContainerManager {
    private static final CompassContainerManager sInstance = new CompassContainerManager();

    private final List<CompassContainer> mContainers = new CopyOnWriteArrayList<>();

    public static CompassContainerManager getInstance() {
        return sInstance;
    }

    /** A new container for url; null without a context. */
    public CompassContainer createContainer(Context context, String url) {
        if (context == null) {
            return null;
        }
        CompassContainer container = new CompassContainer(context, url);
        mContainers.add(container);
        return container;
    }

    /** Forgets a container that is being destroyed. */
    public void removeContainer(CompassContainer container) {
        mContainers.remove(container);
    }

    public List<CompassContainer> getContainers() {
        return mContainers;
    }

    /** Drops the data prefetched for url. */
    public void clearContainerDataPrefetch(String url) {
        DataPrefetchManager.getInstance().clearDataPrefetch(url);
    }
}
