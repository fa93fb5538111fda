/*
 * Reads and writes bookshelf rows stored in the QuavaNex table, joined with the Book and
 * NovelReadingProgress tables, and keeps the DomainCache entries for QuavaNex and
 * NovelReadingProgress aligned with those rows. Row ids come from Book.generateId(userId, bookId,
 * readType), and progress ids come from NovelReadingProgress.generateId(rowId). Lookups try the
 * cache by that id before falling back to SQL, while writes either go to the Threads single worker
 * thread or run on the caller's worker thread. migrateBookIds rewrites stored ids to this scheme
 * and then clears both caches. Listeners obtained from ServiceLocator are notified after deletes,
 * saves and batch writes.
 */
package com.uc.application.novel.model.manager;

import login.LoginManager;

import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import androidx.annotation.WorkerThread;

import novel.shelf.listener.QuavaNexListListener;
import novel.shelf.listener.QuavaNexOpenListener;
import novel.shelf.listener.QuavaNexCloseListener;

import com.uc.application.novel.model.domain.Book;
import com.uc.application.novel.model.domain.Domain;
import com.uc.application.novel.model.domain.QuavaNex;
import com.uc.application.novel.model.domain.NovelReadingProgress;
import com.uc.application.novel.model.domain.ShelfItem;
import com.uc.application.novel.model.mechanism.Threads;
import com.uc.application.novel.util.NovelUtils;

import util.CursorCloser;

import app.domaincache.DomainCache;

import java.util.Objects;

import java.util.ArrayList;
import java.util.List;

import novel.shelf.NovelDbHelper;

import locator.ServiceLocator;

import util.StringUtils2;

import app.reader.webnovel.WebNovelUtils;

/**
 * Single point for QuavaNex reads and writes. Keeps the QuavaNex and NovelReadingProgress
 * DomainCache entries in step with the tables. There is one instance, set by install; getInstance
 * returns null before install.
 */
public class QuavaNexManager {
    /**
     * Set only by install, and replaced on every install call.
     */
    private static QuavaNexManager instance;
    /**
     * Helper whose readable and writable databases back every query and write in this class.
     */
    private NovelDbHelper database;

    /**
     * Static accessor that the anonymous worker job in removeBook uses to reach the helper of the
     * given manager.
     */
    static NovelDbHelper getDatabase(QuavaNexManager quavaNexManager) {
        return quavaNexManager.database;
    }

    /**
     * Builds a new manager each time, so any earlier instance returned by getInstance is dropped.
     */
    public static void install(NovelDbHelper novelDbHelper) {
        QuavaNexManager quavaNexManager = new QuavaNexManager();
        quavaNexManager.database = novelDbHelper;
        instance = quavaNexManager;
    }

    /**
     * Queues a job on the single worker thread that finds an existing row with the same type,
     * title and author and deletes it. saveBook then queues the save of the same book, so the
     * delete job is submitted first. A null book or empty title skips the lookup, but saveBook is
     * still called, and saveBookAsync returns early for null.
     */
    public void removeBook(final QuavaNex quavaNex) {
        Threads.runInSingleThread(new Runnable() {
            @Override
            public void run() {
                if (quavaNex != null && StringUtils2.isNotEmpty(quavaNex.getTitle())) {
                    QuavaNexManager manager = QuavaNexManager.this;
                    QuavaNex queryByTitleAndAuthor = manager.queryByTitleAndAuthor(quavaNex.getType(), quavaNex.getTitle(), quavaNex.getAuthor());
                    if (queryByTitleAndAuthor != null) {
                        queryByTitleAndAuthor.delete(QuavaNexManager.getDatabase(manager).getWritableDatabase());
                    }
                }
            }
        });
        saveBook(quavaNex);
    }

    @WorkerThread
    private boolean hasReadingProgress(int bId) {
        // Uses a bound parameter, and returns true when at least one progress row has this bId. A
        // null cursor counts as no progress.
        Cursor cursor = this.database.getReadableDatabase().rawQuery("SELECT bId FROM NovelReadingProgress WHERE bId = (?)", new String[]{String.valueOf(bId)});
        try {
            return cursor != null && cursor.moveToFirst();
        } finally {
            CursorCloser.close(cursor);
        }
    }

    /**
     * Any failure is swallowed. Because setTransactionSuccessful is then not reached,
     * endTransaction rolls the delete back.
     */
    @WorkerThread
    private void deleteQuavaNexById(int id) {
        SQLiteDatabase writableDatabase = this.database.getWritableDatabase();
        try {
            writableDatabase.beginTransactionNonExclusive();
            writableDatabase.execSQL("DELETE FROM QuavaNex WHERE id = (?) ", new String[]{String.valueOf(id)});
            writableDatabase.setTransactionSuccessful();
        } catch (Exception unused) {
        } finally {
            writableDatabase.endTransaction();
        }
    }

    /**
     * Deletes by id only, through a fresh QuavaNex that carries just the id. The cache entry is
     * dropped and the open listener is told only when a row was actually deleted. The progress row
     * and its cache entry are removed either way. A null book or an empty bookId does nothing.
     */
    public void deleteQuavaNex(QuavaNex quavaNex) {
        if (quavaNex != null && !StringUtils2.isEmpty(quavaNex.getBookId())) {
            QuavaNex quavaNex2 = new QuavaNex();
            quavaNex2.setId(quavaNex.getId());
            // Taken from the argument before the delete, because quavaNex2 carries only the id and
            // has no progress attached.
            Domain lastReadingChapter = quavaNex.getLastReadingChapter();
            SQLiteOpenHelper database = this.database;
            if (quavaNex2.delete(database.getWritableDatabase()) > 0) {
                DomainCache.cacheFor(QuavaNex.class).remove(quavaNex2.getId());
                ServiceLocator.get(QuavaNexOpenListener.class).onBookOpened(quavaNex2);
            }
            if (lastReadingChapter != null) {
                lastReadingChapter.delete(database.getWritableDatabase());
            }
            // Runs whether or not a row was deleted, so a stale progress entry cannot outlive the
            // book.
            DomainCache.cacheFor(NovelReadingProgress.class).remove(NovelReadingProgress.generateId(quavaNex2.getId()));
            return;
        }
        new Exception("deleteQuavaNex");
    }

    /** Deletes the book through the manager, for the single worker thread. */
    public static final class DeleteBookTask implements Runnable {
        private final QuavaNexManager manager;
        private final QuavaNex book;

        public DeleteBookTask(QuavaNexManager manager, QuavaNex book) {
            this.manager = manager;
            this.book = book;
        }

        @Override
        public void run() {
            manager.deleteQuavaNex(book);
        }
    }

    /**
     * Looks the book up by bookId with readType 0 and deletes it. The cache is checked by
     * generated id first, then the database through queryQuavaNex. An empty bookId or an unfound
     * book does nothing.
     */
    @WorkerThread
    public void deleteBookByTitle(String userId, String bookId) {
        if (!TextUtils.isEmpty(bookId)) {
            QuavaNex bookById = getBookById(Book.generateId(userId, bookId, 0));
            if (bookById == null) {
                bookById = queryQuavaNex(userId, bookId, 0);
            }
            if (bookById != null) {
                deleteQuavaNex(bookById);
            }
        }
    }

    /**
     * Returns the first row only, or null when there is no row, the cursor is null or reading
     * fails. A null userId is queried as the empty string. The progress table is left-joined, so a
     * book without progress is still found. A successful result is put into the QuavaNex cache.
     */
    private QuavaNex queryQuavaNex(String userId, String bookId, int readType) {
        if (TextUtils.isEmpty(bookId)) {
            return null;
        }
        if (userId == null) {
            userId = "";
        }
        StringBuilder sb = new StringBuilder("SELECT ");
        sb.append(QuavaNex.getAllQueryFields());
        sb.append(" ,");
        sb.append(Book.getAllQueryFields());
        sb.append(" , ");
        sb.append(NovelReadingProgress.getAllQueryFields());
        // For an inner join, the filters placed in the ON clause act like a WHERE clause. Each
        // returned row needs a Book row matching on bookId, userId and id, and the Book row must
        // have the requested readType.
        sb.append(" FROM Book INNER JOIN QuavaNex ON QuavaNex.bookId = Book.bookId AND QuavaNex.userId = Book.userId AND QuavaNex.id = Book.id AND QuavaNex.userId =(?)  AND QuavaNex.bookId =(?)  AND Book.");
        sb.append("readType");
        sb.append(" =(?) ");
        sb.append(" LEFT JOIN ");
        sb.append("NovelReadingProgress");
        sb.append(" ON ");
        sb.append("NovelReadingProgress");
        sb.append(".");
        sb.append("bId");
        sb.append("=");
        sb.append("QuavaNex");
        sb.append(".");
        sb.append("id");
        // The three placeholders bind, in order, userId, bookId and readType as a string.
        Cursor rawQuery = this.database.getReadableDatabase().rawQuery(sb.toString(), new String[]{userId, bookId, String.valueOf(readType)});
        if (rawQuery != null) {
            try {
                if (!rawQuery.moveToFirst()) {
                    CursorCloser.close(rawQuery);
                    return null;
                }
                QuavaNex quavaNex = new QuavaNex();
                quavaNex.convertFrom(rawQuery);
                int defaultType = NovelUtils.defaultType;
                // Repairs a row stored without a bookId. An empty source is filled from the type
                // name. For type 2, the bookId is rebuilt by hashing the catalog URL. For any
                // other type the bookId is set back to the same empty value.
                if (!StringUtils2.isNotEmpty(quavaNex.getBookId())) {
                    int type = quavaNex.getType();
                    if (StringUtils2.isEmpty(quavaNex.getSource())) {
                        quavaNex.setSource(NovelUtils.sourceTypeName(type));
                    }
                    String queriedBookId = quavaNex.getBookId();
                    if (type == 2) {
                        queriedBookId = WebNovelUtils.hashUrlDirectory(quavaNex.getCatalogUrl());
                    }
                    quavaNex.setBookId(queriedBookId);
                }
                NovelReadingProgress novelReadingProgress = new NovelReadingProgress();
                novelReadingProgress.convertFrom(rawQuery);
                // An empty contentKey is treated as no progress row from the LEFT JOIN, and then
                // no chapter is attached. Otherwise the progress is tied to this book's id and
                // user.
                if (StringUtils2.isNotEmpty(novelReadingProgress.getContentKey())) {
                    novelReadingProgress.setBId(quavaNex.getId());
                    novelReadingProgress.setUserId(quavaNex.getUserId());
                    quavaNex.setLastReadingChapter(novelReadingProgress);
                }
                // Cached under the row id, so the next findBook with the same key is answered by
                // getBookById without SQL.
                DomainCache.cacheFor(QuavaNex.class).put(quavaNex.getId(), quavaNex);
                CursorCloser.close(rawQuery);
                return quavaNex;
            } catch (Throwable unused) {
                CursorCloser.close(rawQuery);
                return null;
            }
        }
        CursorCloser.close(rawQuery);
        return null;
    }

    /**
     * Returns only the first match, or null. Progress comes from getReadingProgressById, which
     * reads only the cache. The result is not cached. String.valueOf turns a null title or author
     * into the text "null", so a null author only matches a row whose author is that literal text.
     */
    public QuavaNex queryByTitleAndAuthor(int type, String title, String author) {
        String sql = "SELECT " + QuavaNex.getAllQueryFields() + "," + Book.getAllQueryFields() + " FROM QuavaNex INNER JOIN Book ON QuavaNex.id= Book.id AND Book.title = (?) AND Book.author = (?) AND Book.type = (?)";
        Cursor rawQuery = this.database.getReadableDatabase().rawQuery(sql, new String[]{String.valueOf(title), String.valueOf(author), String.valueOf(type)});
        if (rawQuery != null) {
            try {
                if (!rawQuery.moveToFirst()) {
                    CursorCloser.close(rawQuery);
                    return null;
                }
                QuavaNex quavaNex = new QuavaNex();
                quavaNex.convertFrom(rawQuery);
                quavaNex.setLastReadingChapter(getReadingProgressById(quavaNex.getId()));
                CursorCloser.close(rawQuery);
                return quavaNex;
            } catch (Throwable unused) {
                CursorCloser.close(rawQuery);
                return null;
            }
        }
        CursorCloser.close(rawQuery);
        return null;
    }

    /**
     * Same pattern as queryByTitleAndAuthor, but keyed on the stored offline file path. It returns
     * the first match, takes progress from the cache only, and leaves the result uncached.
     */
    public QuavaNex queryByOfflineFilePath(String offlineFilePath) {
        String sql = "SELECT " + QuavaNex.getAllQueryFields() + "," + Book.getAllQueryFields() + " FROM QuavaNex INNER JOIN Book ON QuavaNex.id= Book.id AND QuavaNex.offlineFilePath = (?)";
        Cursor rawQuery = this.database.getReadableDatabase().rawQuery(sql, new String[]{String.valueOf(offlineFilePath)});
        if (rawQuery != null) {
            try {
                if (!rawQuery.moveToFirst()) {
                    CursorCloser.close(rawQuery);
                    return null;
                }
                QuavaNex quavaNex = new QuavaNex();
                quavaNex.convertFrom(rawQuery);
                quavaNex.setLastReadingChapter(getReadingProgressById(quavaNex.getId()));
                CursorCloser.close(rawQuery);
                return quavaNex;
            } catch (Throwable unused) {
                CursorCloser.close(rawQuery);
                return null;
            }
        }
        CursorCloser.close(rawQuery);
        return null;
    }

    /**
     * Saves in the background, notifying the close listener on change, with no completion
     * callback.
     */
    public void saveBook(QuavaNex quavaNex) {
        saveBookAsync(quavaNex, true, null);
    }

    /**
     * An invalid book (null, empty bookId or negative type) is not written, but the callback still
     * runs at once on the caller's thread. For a valid book, the queued work uses quavaNex2, a new
     * object filled by cloneFrom, with its source reset from the type name. quavaNex2 is put into
     * the cache immediately, so reads made before the write finishes already see it. The callback
     * then runs on the worker thread after updateBook.
     */
    public void saveBookAsync(final QuavaNex quavaNex, final boolean notifyChange, final Runnable runnable) {
        if (quavaNex == null || StringUtils2.isEmpty(quavaNex.getBookId()) || quavaNex.getType() < 0) {
            if (runnable != null) {
                runnable.run();
                return;
            }
            return;
        }
        final QuavaNex quavaNex2 = new QuavaNex();
        quavaNex2.cloneFrom(quavaNex);
        quavaNex2.setSource(NovelUtils.sourceTypeName(quavaNex2.getType()));
        DomainCache.cacheFor(QuavaNex.class).put(quavaNex2.getId(), quavaNex2);
        quavaNex2.toString();
        Threads.runInSingleThread(new Runnable() {
            @Override
            public void run() {
                // Points the progress at this book's row id before writing, so the
                // NovelReadingProgress row joins back to it.
                if (quavaNex2.getLastReadingChapter() != null) {
                    quavaNex2.getLastReadingChapter().setBId(quavaNex2.getId());
                }
                QuavaNexManager.this.updateBook(quavaNex2, notifyChange);
                if (runnable != null) {
                    runnable.run();
                }
            }
        });
    }

    /**
     * Writes the book and keeps its readType 0 and readType 1 rows in step. With readType 1, a
     * copy with id generateId(user, book, 0) and readType 0 is always written as well. With any
     * other readType, the readType 1 row is overwritten with the same data, but only if findBook
     * finds one. Each written id has its progress cache entry removed so the next read reloads it.
     * Invalid input does nothing.
     */
    public void updateBook(QuavaNex quavaNex, boolean notifyChange) {
        if (quavaNex != null && !StringUtils2.isEmpty(quavaNex.getBookId()) && quavaNex.getType() >= 0) {
            QuavaNex quavaNex2 = new QuavaNex();
            quavaNex2.cloneFrom(quavaNex);
            String bookId = quavaNex2.getBookId();
            String userId = quavaNex2.getUserId();
            int readType = quavaNex2.getReadType();
            SQLiteOpenHelper database = this.database;
            if (readType == 1) {
                QuavaNex quavaNex3 = new QuavaNex();
                quavaNex3.cloneFrom(quavaNex2);
                quavaNex3.setId(Book.generateId(userId, bookId, 0));
                if (quavaNex3.getLastReadingChapter() != null) {
                    quavaNex3.getLastReadingChapter().setBId(Book.generateId(userId, bookId, 0));
                }
                quavaNex3.setReadType(0);
                DomainCache.cacheFor(NovelReadingProgress.class).remove(NovelReadingProgress.generateId(quavaNex3.getId()));
                // The QuavaNex cache is refreshed only when the write changed at least one row.
                if (0L < quavaNex3.updateOrReplaceAll(database.getWritableDatabase())) {
                    DomainCache.cacheFor(QuavaNex.class).put(quavaNex3.getId(), quavaNex3);
                }
            } else {
                // Only an existing readType 1 row is mirrored; none is created here.
                QuavaNex quavaNex3 = instance.findBook(userId, bookId, 1);
                if (quavaNex3 != null) {
                    quavaNex3.cloneFrom(quavaNex2);
                    quavaNex3.setId(Book.generateId(userId, bookId, 1));
                    if (quavaNex3.getLastReadingChapter() != null) {
                        quavaNex3.getLastReadingChapter().setBId(Book.generateId(userId, bookId, 1));
                    }
                    quavaNex3.setReadType(1);
                    DomainCache.cacheFor(NovelReadingProgress.class).remove(NovelReadingProgress.generateId(quavaNex3.getId()));
                    if (0L < quavaNex3.updateOrReplaceAll(database.getWritableDatabase())) {
                        DomainCache.cacheFor(QuavaNex.class).put(quavaNex3.getId(), quavaNex3);
                    }
                }
            }
            DomainCache.cacheFor(NovelReadingProgress.class).remove(NovelReadingProgress.generateId(quavaNex2.getId()));
            // Writes the caller's object itself, not the clone. The close listener is told only
            // when the write changed rows and notifyChange is true.
            if (0L < quavaNex.updateOrReplaceAll(database.getWritableDatabase()) && notifyChange) {
                quavaNex.toString();
                ServiceLocator.get(QuavaNexCloseListener.class).onBookClosed(quavaNex);
            }
        }
    }

    /**
     * Moves every progress row with bId oldId to newId, also setting userId and the row's own id
     * to progressId. It returns false only on SQLiteConstraintException, which migrateBookIds
     * answers by deleting the old rows. Any other exception returns true, and the transaction ends
     * without being marked successful.
     */
    @WorkerThread
    public boolean updateReadingProgressIds(int oldId, int newId, int progressId, String userId) {
        SQLiteDatabase writableDatabase = this.database.getWritableDatabase();
        try {
            writableDatabase.beginTransactionNonExclusive();
            writableDatabase.execSQL("update NovelReadingProgress set bId = ? , userId = ? , id = ?  where bId = ? ", new Object[]{Integer.valueOf(newId), userId, Integer.valueOf(progressId), Integer.valueOf(oldId)});
            writableDatabase.setTransactionSuccessful();
            return true;
        } catch (SQLiteConstraintException unused) {
            return false;
        } catch (Exception unused2) {
            return true;
        } finally {
            writableDatabase.endTransaction();
        }
    }

    /**
     * Renames the QuavaNex row oldId to newId, setting userId and pointing lastReadingChapter at
     * progressId. Return values follow updateReadingProgressIds.
     */
    @WorkerThread
    public boolean updateQuavaNexIds(int oldId, int newId, int progressId, String userId) {
        SQLiteDatabase writableDatabase = this.database.getWritableDatabase();
        try {
            writableDatabase.beginTransactionNonExclusive();
            writableDatabase.execSQL("update QuavaNex set id = ? , userId = ? , lastReadingChapter = ?  where id = ? ", new Object[]{Integer.valueOf(newId), userId, Integer.valueOf(progressId), Integer.valueOf(oldId)});
            writableDatabase.setTransactionSuccessful();
            return true;
        } catch (SQLiteConstraintException unused) {
            return false;
        } catch (Exception unused2) {
            return true;
        } finally {
            writableDatabase.endTransaction();
        }
    }

    /**
     * Same as updateQuavaNexIds, but lastReadingChapter is left alone. Used for books with no
     * progress row.
     */
    @WorkerThread
    public boolean updateQuavaNexId(int oldId, int newId, String userId) {
        SQLiteDatabase writableDatabase = this.database.getWritableDatabase();
        try {
            writableDatabase.beginTransactionNonExclusive();
            writableDatabase.execSQL("update QuavaNex set id = ? , userId = ?  where id = ? ", new Object[]{Integer.valueOf(newId), userId, Integer.valueOf(oldId)});
            writableDatabase.setTransactionSuccessful();
            return true;
        } catch (SQLiteConstraintException unused) {
            return false;
        } catch (Exception unused2) {
            return true;
        } finally {
            writableDatabase.endTransaction();
        }
    }

    /**
     * Renames the Book row oldId to newId and sets its userId. It returns false only on a
     * constraint conflict, such as when newId is already taken.
     */
    @WorkerThread
    public boolean updateBookId(int oldId, int newId, String userId) {
        SQLiteDatabase writableDatabase = this.database.getWritableDatabase();
        try {
            writableDatabase.beginTransactionNonExclusive();
            writableDatabase.execSQL("update Book set id = ? , userId = ?  where id = ? ", new Object[]{Integer.valueOf(newId), userId, Integer.valueOf(oldId)});
            writableDatabase.setTransactionSuccessful();
            return true;
        } catch (SQLiteConstraintException unused) {
            return false;
        } catch (Exception unused2) {
            return true;
        } finally {
            writableDatabase.endTransaction();
        }
    }

    /**
     * Rewrites every stored book under the id Book.generateId(userId, bookId, readType). An empty
     * userId is replaced by the logged-in user's id, except for local books, which keep the empty
     * userId. When a rename hits a constraint conflict, the rows under the old id are deleted
     * instead, so only the row already holding the new id remains.
     */
    @WorkerThread
    public void migrateBookIds() {
        String currentUserId = LoginManager.getInstance().getUserId();
        // getAllBooks clears both caches before reading, and null or empty results end the
        // migration with nothing changed.
        List<QuavaNex> allBooks = getAllBooks();
        if (allBooks == null || allBooks.isEmpty()) {
            return;
        }
        for (QuavaNex quavaNex : allBooks) {
            String userId = quavaNex.getUserId();
            if (TextUtils.isEmpty(userId) && !quavaNex.isLocalBook()) {
                userId = currentUserId;
            }
            int id = quavaNex.getId();
            int generateId = Book.generateId(userId, quavaNex.getBookId(), quavaNex.getReadType());
            // Changes only the in-memory object; the tables are updated by the calls below, all
            // keyed on the old id.
            quavaNex.setId(generateId);
            if (!updateBookId(id, generateId, userId)) {
                NovelDbHelper novelDbHelper = this.database;
                SQLiteDatabase writableDatabase = novelDbHelper.getWritableDatabase();
                try {
                    writableDatabase.beginTransactionNonExclusive();
                    writableDatabase.execSQL("DELETE FROM Book WHERE id = (?) ", new String[]{String.valueOf(id)});
                    writableDatabase.setTransactionSuccessful();
                } catch (Exception unused) {
                } finally {
                    writableDatabase.endTransaction();
                }
            }
            // Checked under the old id, because progress rows are renamed below and the Book
            // rename does not touch them.
            if (hasReadingProgress(id)) {
                int generateId2 = NovelReadingProgress.generateId(generateId);
                if (!updateQuavaNexIds(id, generateId, generateId2, userId)) {
                    deleteQuavaNexById(id);
                }
                if (!updateReadingProgressIds(id, generateId, generateId2, userId)) {
                    NovelDbHelper novelDbHelper2 = this.database;
                    SQLiteDatabase writableDatabase2 = novelDbHelper2.getWritableDatabase();
                    try {
                        writableDatabase2.beginTransactionNonExclusive();
                        writableDatabase2.execSQL("DELETE FROM NovelReadingProgress WHERE bId = (?) ", new String[]{String.valueOf(id)});
                        writableDatabase2.setTransactionSuccessful();
                    } catch (Exception unused2) {
                    } finally {
                        writableDatabase2.endTransaction();
                    }
                }
            } else if (!updateQuavaNexId(id, generateId, userId)) {
                deleteQuavaNexById(id);
            }
        }
        // Cleared because the cache entries are keyed by ids that may no longer exist.
        DomainCache.cacheFor(QuavaNex.class).clear();
        DomainCache.cacheFor(NovelReadingProgress.class).clear();
    }

    /**
     * Uses the logged-in user's id, trying readTypes through getBookWithFallback.
     */
    public QuavaNex getBookForUser(String bookId) {
        return getBookWithFallback(LoginManager.getInstance().getUserId(), bookId);
    }

    /**
     * Tries up to four lookups, in this order: the cache under userId, the cache under the empty
     * user, the database under userId, and the database under the empty user. The empty-user steps
     * run only when userId is not empty. For userId "u" all four can run; for an empty userId only
     * the first and third run. An empty bookId returns null.
     */
    public QuavaNex findBook(String userId, String bookId, int readType) {
        QuavaNex quavaNex;
        if (TextUtils.isEmpty(bookId)) {
            return null;
        }
        QuavaNex bookById = getBookById(Book.generateId(userId, bookId, readType));
        if (bookById != null) {
            return bookById;
        }
        boolean isEmpty = TextUtils.isEmpty(userId);
        if (!isEmpty && (quavaNex = getBookById(Book.generateId("", bookId, readType))) != null) {
            return quavaNex;
        }
        QuavaNex queryQuavaNex = queryQuavaNex(userId, bookId, readType);
        if (queryQuavaNex != null) {
            return queryQuavaNex;
        }
        if (isEmpty) {
            return null;
        }
        return queryQuavaNex("", bookId, readType);
    }

    /**
     * Tries readType 0, then 1, then 2, returning the first hit. A readType 0 result whose type is
     * 81 is discarded, so the search continues with readType 1.
     */
    public QuavaNex getBookWithFallback(String userId, String bookId) {
        QuavaNex findBook = findBook(userId, bookId, 0);
        if (findBook != null && findBook.getType() == 81) {
            findBook = null;
        }
        if (findBook == null) {
            findBook = findBook(userId, bookId, 1);
        }
        return findBook == null ? findBook(userId, bookId, 2) : findBook;
    }

    /**
     * Reads the cache only and never queries the database. A missing progress is filled from the
     * progress cache, which may also return null.
     */
    public QuavaNex getBookById(int id) {
        QuavaNex quavaNex;
        if (!DomainCache.cacheFor(QuavaNex.class).contains(id) || (quavaNex = (QuavaNex) DomainCache.cacheFor(QuavaNex.class).get(id)) == null) {
            return null;
        }
        if (quavaNex.getLastReadingChapter() == null) {
            quavaNex.setLastReadingChapter(getReadingProgressById(quavaNex.getId()));
        }
        return quavaNex;
    }

    /**
     * Clears both caches first, so every later lookup is reloaded. Progress is taken from
     * getReadingProgressById. The rows read are not put back into the cache. Returns null on a
     * null cursor or any read failure, and an empty list when there are no rows.
     */
    @WorkerThread
    public List<QuavaNex> getAllBooks() {
        ArrayList<QuavaNex> arrayList;
        DomainCache.cacheFor(QuavaNex.class).clear();
        DomainCache.cacheFor(NovelReadingProgress.class).clear();
        String sql = "SELECT " + QuavaNex.getAllQueryFields() + "," + Book.getAllQueryFields() + " FROM QuavaNex INNER JOIN Book ON QuavaNex.id= Book.id";
        Cursor rawQuery = this.database.getReadableDatabase().rawQuery(sql, new String[0]);
        if (rawQuery != null) {
            try {
                arrayList = new ArrayList<>();
                while (rawQuery.moveToNext()) {
                    QuavaNex quavaNex = new QuavaNex();
                    quavaNex.convertFrom(rawQuery);
                    quavaNex.setLastReadingChapter(getReadingProgressById(quavaNex.getId()));
                    arrayList.add(quavaNex);
                }
            } catch (Throwable unused) {
                CursorCloser.close(rawQuery);
                return null;
            }
            CursorCloser.close(rawQuery);
            return arrayList;
        }
        CursorCloser.close(rawQuery);
        return null;
    }

    /**
     * Like getAllBooks, but restricted to one userId, with QuavaNex and Book also matched on
     * userId and bookId. It leaves the caches as they are.
     */
    @WorkerThread
    public List<QuavaNex> getBooksByUser(String userId) {
        ArrayList<QuavaNex> arrayList;
        String sql = "SELECT " + QuavaNex.getAllQueryFields() + "," + Book.getAllQueryFields() + " FROM QuavaNex INNER JOIN Book ON QuavaNex.id= Book.id AND QuavaNex.userId= Book.userId AND QuavaNex.bookId= Book.bookId AND QuavaNex.userId = (?)";
        Cursor rawQuery = this.database.getReadableDatabase().rawQuery(sql, new String[]{userId});
        if (rawQuery != null) {
            try {
                arrayList = new ArrayList<>();
                while (rawQuery.moveToNext()) {
                    QuavaNex quavaNex = new QuavaNex();
                    quavaNex.convertFrom(rawQuery);
                    quavaNex.setLastReadingChapter(getReadingProgressById(quavaNex.getId()));
                    arrayList.add(quavaNex);
                }
            } catch (Throwable unused) {
                CursorCloser.close(rawQuery);
                return null;
            }
            CursorCloser.close(rawQuery);
            return arrayList;
        }
        CursorCloser.close(rawQuery);
        return null;
    }

    public NovelReadingProgress getReadingProgressForUser(String bookId, int readType) {
        return queryReadingProgress(LoginManager.getInstance().getUserId(), bookId, readType);
    }

    /**
     * Looks up progress for the book row generateId(userId, bookId, readType). The cache is
     * checked under NovelReadingProgress.generateId of that row id first. On a miss the database
     * is queried by bId and the result is cached. Returns null when no row exists.
     */
    public NovelReadingProgress queryReadingProgress(String userId, String bookId, int readType) {
        int generateId = Book.generateId(userId, bookId, readType);
        NovelReadingProgress novelReadingProgress = (NovelReadingProgress) DomainCache.cacheFor(NovelReadingProgress.class).get(NovelReadingProgress.generateId(generateId));
        if (novelReadingProgress != null) {
            return novelReadingProgress;
        }
        StringBuilder sb = new StringBuilder("SELECT ");
        sb.append(NovelReadingProgress.getAllQueryFields());
        sb.append(" FROM ");
        sb.append("NovelReadingProgress");
        sb.append(" WHERE ");
        sb.append("NovelReadingProgress");
        sb.append(".");
        sb.append("bId");
        sb.append(" = ");
        // An int produced by Book.generateId, appended directly into the SQL rather than bound.
        sb.append(generateId);
        Cursor rawQuery = this.database.getReadableDatabase().rawQuery(sb.toString(), new String[0]);
        if (rawQuery == null || !rawQuery.moveToFirst()) {
            CursorCloser.close(rawQuery);
            return null;
        }
        NovelReadingProgress novelReadingProgress2 = new NovelReadingProgress();
        novelReadingProgress2.convertFrom(rawQuery);
        CursorCloser.close(rawQuery);
        DomainCache.cacheFor(NovelReadingProgress.class).put(NovelReadingProgress.generateId(generateId), novelReadingProgress2);
        return novelReadingProgress2;
    }

    /**
     * Takes a book row id, not a progress id, and reads only the cache.
     */
    public NovelReadingProgress getReadingProgressById(int id) {
        return (NovelReadingProgress) DomainCache.cacheFor(NovelReadingProgress.class).get(NovelReadingProgress.generateId(id));
    }

    /**
     * Writes all books in one transaction, going from the last list element to the first. Books
     * missing a bookId or userId are skipped, and each written book has its progress cache entry
     * removed. The list listener receives the whole list, skipped entries included. If a write
     * throws, nothing is committed and the listener is not called. If only the listener throws,
     * the transaction is already marked successful and commits in finally.
     */
    public void saveBooks(List<QuavaNex> list) {
        if (list == null || list.size() <= 0) {
            return;
        }
        SQLiteDatabase writableDatabase = this.database.getWritableDatabase();
        try {
            writableDatabase.beginTransactionNonExclusive();
            for (int size = list.size() - 1; size >= 0; size--) {
                QuavaNex quavaNex = list.get(size);
                Objects.toString(quavaNex);
                if (StringUtils2.isEmpty(quavaNex.getBookId()) || StringUtils2.isEmpty(quavaNex.getUserId())) {
                    quavaNex.toString();
                } else {
                    quavaNex.updateOrReplaceAll(writableDatabase);
                    DomainCache.cacheFor(NovelReadingProgress.class).remove(NovelReadingProgress.generateId(quavaNex.getId()));
                }
            }
            writableDatabase.setTransactionSuccessful();
            ServiceLocator.get(QuavaNexListListener.class).onBookListChanged(list);
        } catch (Exception unused) {
        } finally {
            writableDatabase.endTransaction();
        }
    }

    /**
     * The DomainCache instance is obtained for the readable database. ModuleManager$1 calls this
     * after DomainCache.register.
     */
    public void initShelfCache() {
        // The ShelfItem cache is built with QuavaNexCacheFactory.
        DomainCache.getInstance(this.database.getReadableDatabase()).registerBuilder(ShelfItem.class, new QuavaNexCacheFactory());
    }

    /**
     * Returns null until install has run.
     */
    public static QuavaNexManager getInstance() {
        return instance;
    }
}
