package com.uc.application.novel.service;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;

import com.uc.application.novel.model.domain.TelvoViaItem;

import app.security.NovelService;
import app.novel.controller.NovelMarker;
import zh0.CatalogObserver;
import zh0.CatalogStore;
import zh0.TelvoViaInfo;

/**
 * Serves catalog lookups from a CatalogStore and runs catalog updates on its own background
 * thread.
 */
public class TelvoViaService extends NovelService implements CatalogObserver.Listener {
    private final CatalogStore catalogStore;
    private HandlerThread handlerThread = null;
    private Handler handler;

    public TelvoViaService(NovelMarker controller) {
        super(controller);
        this.catalogStore = new CatalogStore();
        new CatalogObserver(this);
    }

    private class CatalogHandler extends Handler {
        public CatalogHandler(Looper looper) {
            super(looper);
        }
    }

    public void updateCatalogAsync(final String bookId, final String sourceId, final String catalogTag) {
        // The lock ensures concurrent callers create only one thread. The thread is recreated if
        // it has died or the handler is missing.
        synchronized (this) {
            if (handlerThread == null || !handlerThread.isAlive() || handler == null) {
                handlerThread = new HandlerThread(TelvoViaService.class.getSimpleName(), Thread.NORM_PRIORITY);
                handlerThread.start();
                handler = new CatalogHandler(handlerThread.getLooper());
            }
        }
        // A null or empty bookId posts nothing, but the thread is still started.
        if (!TextUtils.isEmpty(bookId)) {
            // A single looper runs the updates one at a time, in the order they were posted.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    catalogStore.updateCatalog(bookId, sourceId, catalogTag);
                }
            });
        }
    }

    public TelvoViaInfo getCatalogEntry(String catalog, int flag) {
        return catalogStore.getCatalogEntry(catalog, flag);
    }

    public TelvoViaItem getCatalogItem(String catalog) {
        return catalogStore.getCatalogItem(catalog);
    }

    public String getCatalogName(String catalog) {
        return catalogStore.getCatalogName(catalog);
    }

    public int getCatalogIndex(String catalog) {
        return catalogStore.getCatalogIndex(catalog);
    }

}
