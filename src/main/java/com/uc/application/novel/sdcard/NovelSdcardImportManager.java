/*
 * Singleton front for imported-book records, wrapping one NovelSdcardImportDatabase. It turns
 * stored rows into ImportItem objects that carry their shelf status. It also saves scan results
 * and removes single entries. Removing an entry queues a delete task and then asks the media
 * scanner to rescan the path.
 */
package com.uc.application.novel.sdcard;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.uc.application.novel.model.domain.QuavaNex;
import com.uc.application.novel.model.manager.QuavaNexManager;
import com.uc.util.base.assistant.CrashLogger;
import com.uc.util.base.thread.ThreadManager;
import appcontext.AppContextHolder;
import app.bookshelf.DelegatingBookShelfFacade;
import app.bookshelf.facade.BookShelfFacadeManager;
import app.shelf.identifier.ShelfBookIdentifier;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class NovelSdcardImportManager {
    /**
     * Volatile, so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile NovelSdcardImportManager instance = null;
    /**
     * Created with the application context when the singleton is built.
     */
    private NovelSdcardImportDatabase database = new NovelSdcardImportDatabase(AppContextHolder.getAppContext());

    public static NovelSdcardImportManager getInstance() {
        if (instance == null) {
            synchronized (NovelSdcardImportManager.class) {
                if (instance == null) {
                    instance = new NovelSdcardImportManager();
                }
            }
        }
        return instance;
    }

    /**
     * Does nothing with a null context; any exception is logged rather than thrown.
     */
    public static void scanMediaFile(Context context, String path) {
        if (context != null) {
            try {
                Uri uri;
                // Tries the path under /mnt/ first, then the path as given, and if neither exists
                // parses the string itself as a Uri.
                File file = new File("/mnt/" + path);
                if (!file.exists()) {
                    File file2 = new File(path);
                    uri = !file2.exists() ? Uri.parse(path) : Uri.fromFile(file2);
                } else {
                    uri = Uri.fromFile(file);
                }
                context.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", uri));
            } catch (Exception e) {
                CrashLogger.logException(e);
            }
        }
    }

    public void removeImport(String path) {
        NovelSdcardImportDatabase novelSdcardImportDatabase = this.database;
        novelSdcardImportDatabase.getClass();
        // The row delete is handed to ThreadManager; the media scan below does not wait for it.
        ThreadManager.execute(new DeleteImportPathTask(novelSdcardImportDatabase, path));
        scanMediaFile(AppContextHolder.getAppContext(), path);
    }

    /**
     * Returns null, not an empty list, when no rows are stored, so callers must check for it.
     */
    public List<ImportItem> getImportedBooks() {
        List<ScannedFile> list = ((ArrayList) this.database.queryImports());
        List<ImportItem> importedBooks = null;
        if (list.size() > 0) {
            importedBooks = new ArrayList();
            for (ScannedFile scannedFile : list) {
                ImportItem importBook = new ImportItem();
                // Stored rows are always files, never directories.
                importBook.setDirectory(false);
                importBook.setLastModified(scannedFile.getLastModified());
                importBook.setPath(scannedFile.getPath());
                importBook.setDisplayName(scannedFile.getName());
                importBook.setSize(scannedFile.getSize());
                boolean inBookShelf = false;
                // The shelf check runs only when a QuavaNex is stored for this exact file path.
                // It asks the shelf of that book's own user.
                QuavaNex bookByFile = QuavaNexManager.getInstance().queryByOfflineFilePath(scannedFile.getPath());
                if (bookByFile != null) {
                    String userId = bookByFile.getUserId();
                    DelegatingBookShelfFacade bookShelf = BookShelfFacadeManager.getFacadeForUser(userId);
                    ShelfBookIdentifier.Builder builder = new ShelfBookIdentifier.Builder();
                    builder.setBookId(bookByFile.getBookId());
                    inBookShelf = bookShelf.isInBookShelf(builder.build());
                }
                // Books with no stored QuavaNex for their path are reported as not on the shelf.
                importBook.setInBookShelf(inBookShelf);
                importedBooks.add(importBook);
            }
        }
        return importedBooks;
    }

    /**
     * Replaces every stored record with this list.
     */
    public void saveImportedBooks(List<ScannedFile> list) {
        this.database.saveImports(list);
    }
}
