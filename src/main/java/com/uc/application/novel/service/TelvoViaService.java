package com.uc.application.novel.service;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Process;
import android.text.TextUtils;

import com.uc.application.novel.adapter.NovelSDKEngine;
import com.uc.application.novel.model.domain.QuavaNex;
import com.uc.application.novel.model.domain.TelvoViaItem;
import com.uc.application.novel.model.manager.QuavaNexManager;

import java.io.File;
import java.util.List;

import catalog.NovelCatalogInfo;
import hashutil.Md5Utils;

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
                handlerThread = new HandlerThread(TelvoViaService.class.getSimpleName(), Process.THREAD_PRIORITY_DEFAULT);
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

    /**
     * The current user's book whose catalog key is the given name. A book's catalog (and the
     * files stored for it) is keyed by the MD5 of the user id followed by the source book id, or
     * the book id when it has no source id. Null when no book of the user matches.
     */
    private QuavaNex findBookByCatalogKey(String catalogKey) {
        if (TextUtils.isEmpty(catalogKey)) {
            return null;
        }
        String userId = NovelSDKEngine.getInstance().getSessionService().getUserId();
        List<QuavaNex> books = QuavaNexManager.getInstance().getBooksByUser(userId);
        if (books == null) {
            return null;
        }
        for (QuavaNex book : books) {
            if (book == null) {
                continue;
            }
            String id = !TextUtils.isEmpty(book.getSourceBookId()) ? book.getSourceBookId() : book.getBookId();
            if (catalogKey.equalsIgnoreCase(Md5Utils.md5(userId + id))) {
                return book;
            }
        }
        return null;
    }

    /**
     * Name and author of the book the catalog key (a 32-character file or directory name found on
     * the SD card) belongs to; null when the key is unknown. The catalog type (1 text, 2 store
     * offline file) does not change the lookup.
     */
    public NovelCatalogInfo queryCatalogInfo(String catalogKey, int catalogType) {
        QuavaNex book = findBookByCatalogKey(catalogKey);
        if (book == null) {
            return null;
        }
        NovelCatalogInfo info = new NovelCatalogInfo();
        info.bookName = book.getTitle();
        info.author = book.getAuthor();
        return info;
    }

    /** The id of the book a stored file belongs to (its name without extension is the catalog key); "" when unknown. */
    public String getBookId(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        QuavaNex book = findBookByCatalogKey(dot > 0 ? name.substring(0, dot) : name);
        return book == null || book.getBookId() == null ? "" : book.getBookId();
    }

    /** The pay mode the user's book of that id keeps; 0 when the book is unknown. */
    public int getPayMode(String bookId) {
        QuavaNex book = TextUtils.isEmpty(bookId) ? null : QuavaNexManager.getInstance().getBookForUser(bookId);
        return book == null ? 0 : book.getPayMode();
    }

}
