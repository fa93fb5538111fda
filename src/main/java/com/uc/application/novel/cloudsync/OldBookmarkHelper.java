/*
 * Moves a user's shelf items, QuavaNex records and reading progress from one user id to another.
 * Each step is gated by a boolean flag in the "novel" preference store and runs as a Runnable on
 * Threads.runInSingleThread. The visitor-copy step clones online shelf items to the new account.
 * The primary-key, bind and local-book steps work in place: they recompute ids with
 * ShelfItem.generateId, Book.generateId or NovelReadingProgress.generateId and rewrite rows
 * through BookShelfManager and QuavaNexManager. Every step clears its own flag and reloads the
 * user shelf. Some also clear DomainCache entries or post NOVEL_CLOUDSYNC on the MessageBus.
 * bindUserId also clears the visitor-copy flag, which ties it to onDownloadResult.
 */
package com.uc.application.novel.cloudsync;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.uc.application.novel.adapter.NovelSDKEngine;
import com.uc.application.novel.model.domain.Book;
import com.uc.application.novel.model.domain.QuavaNex;
import com.uc.application.novel.model.domain.NovelReadingProgress;
import com.uc.application.novel.model.domain.ShelfItem;
import com.uc.application.novel.model.manager.BookShelfManager;
import com.uc.application.novel.model.manager.QuavaNexManager;
import com.uc.application.novel.model.mechanism.Threads;
import com.ucweb.common.util.msg.MessageDef;

import account.listener.DownloadResultListener;
import app.bookshelf.facade.BookShelfFacadeManager;
import app.domaincache.DomainCache;
import app.callback7.NoArgCallback;
import novel.shelf.ShelfPositionCheckTask;
import component.ComponentLocator;
import quark.novel.util.NovelLogger;
import login.LoginManager;
import message.MessageBus;
import gv2.PreferenceManager2;
import locator.ServiceLocator;
import novel.shelf.listener.ShelfItemListLoadListener;
import app.service.api.TrackerService;

import java.util.Objects;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Listens for download results; that callback runs the visitor-to-account copy.
 */
public class OldBookmarkHelper implements DownloadResultListener {

  /**
   * Copies the visitor's shelf items and reading progress over to the newly logged-in account.
   */
  @Override
  public void onDownloadResult(String oldUserId, String newUserId, int login_type,
      String login_id) {
    // The flag and login state are checked on the caller's thread. If the flag is unset, oldUserId
    // is empty or the session is not logged in, nothing is queued and the flag keeps its value.
    boolean needCopyVisitor = PreferenceManager2.get("novel")
        .getBoolean("novel_bookmark_need_copy_visitor", false);
    if (!needCopyVisitor || TextUtils.isEmpty(oldUserId) || !NovelSDKEngine.getInstance()
        .getSessionService().isLogin()) {
      NovelLogger.log("novel", "onSqAccountChanged not need deal");
      return;
    }
    Threads.runInSingleThread(new Runnable() {
      @Override
      public void run() {
        NovelLogger.log("novel",
            "onSqAccountChanged start oldUserId=" + oldUserId + ",newUserId=" + newUserId);
        ArrayList arrayList = null;
        boolean flag = false;
        // Rows are read through the old user's facade and cloned, so the visitor's own rows are
        // left in place beside the new account's copies.
        List<ShelfItem> items = BookShelfFacadeManager.getFacadeForUser(oldUserId).getAllBooks();
        if (items != null && !items.isEmpty()) {
          arrayList = new ArrayList();
          for (ShelfItem itemOld : items) {
            // Local books are skipped, so only online items are copied; an item whose clone throws
            // is left out of the list.
            if (itemOld != null && !itemOld.isLocalBook()) {
              try {
                ShelfItem item = itemOld.clone();
                // The id is rebuilt from newUserId, bookId and readType, which makes the clone a
                // separate row; sync and operation status are reset to 0.
                item.setId(ShelfItem.generateId(newUserId, item.getBookId(), item.getReadType()));
                item.setSyncStatus(0);
                item.setOptStatus(0);
                item.setUserId(newUserId);
                arrayList.add(item);
              } catch (CloneNotSupportedException e) {
              }
            }
          }
          if (!arrayList.isEmpty()) {
            NovelLogger.log("novel",
                "onSqAccountChanged clone count=" + arrayList.size());
            // Saved only when at least one clone exists. The flag records this, so the shelf
            // reload and notifications below run only after a save.
            BookShelfManager.getInstance().saveItems(arrayList, false);
            flag = true;
          }
        }
        // Unlike shelf items, QuavaNex records are changed in place: the objects returned for
        // oldUserId get the new user and id and are saved back. Each last-reading progress is
        // re-keyed in DomainCache under the new book id.
        List<QuavaNex> books = QuavaNexManager.getInstance().getBooksByUser(oldUserId);
        if (books != null && !books.isEmpty()) {
          for (QuavaNex quavaNex : books) {
            if (quavaNex != null && !quavaNex.isLocalBook()) {
              quavaNex.setUserId(newUserId);
              int newBookIdGen = Book.generateId(newUserId, quavaNex.getBookId(), quavaNex.getReadType());
              quavaNex.setId(newBookIdGen);
              NovelReadingProgress progress = quavaNex.getLastReadingChapter();
              if (progress != null) {
                progress.setUserId(newUserId);
                progress.setBId(newBookIdGen);
                DomainCache.cacheFor(NovelReadingProgress.class).put(newBookIdGen, progress);
              }
            }
          }
          QuavaNexManager.getInstance().saveBooks(books);
        }
        // When nothing was cloned, only the flag clear and the NOVEL_CLOUDSYNC message below still
        // run.
        if (flag) {
          BookShelfManager shelfManager = BookShelfManager.getInstance();
          shelfManager.reloadUserShelf();
          shelfManager.refreshDefaultShelf();
          ServiceLocator.get(ShelfItemListLoadListener.class).onItemsLoaded(arrayList);
          Objects.toString(arrayList);
          ComponentLocator.get(TrackerService.class).postDelayed(new ShelfPositionCheckTask());
        }
        // Cleared after both copies, so one set flag leads to at most one copy.
        PreferenceManager2.get("novel")
            .putBoolean("novel_bookmark_need_copy_visitor", false);
        MessageBus.getInstance().send(MessageDef.NOVEL_CLOUDSYNC);
        NovelLogger.log("novel",
            "onSqAccountChanged end oldUserId=" + oldUserId + ",newUserId=" + newUserId);
      }
    });
  }

  /**
   * The flag is checked before the task is queued. Every shelf item's id is then regenerated under
   * its owner's user id, and QuavaNexManager migrates the book ids afterwards.
   */
  public void changePrimaryKey() {
    if (!PreferenceManager2.get("novel")
        .getBoolean("novel_bookmark_need_change_primarykey", false)) {
      NovelLogger.log("novel", "not need change primary key");
      return;
    }
    Threads.runInSingleThread(new Runnable() {
       @Override
       public void run() {
          String currentUserId = LoginManager.getInstance().getUserId();
          NovelLogger.log("novel", "start change primarykey=====");
          List<ShelfItem> oldShelfItems = BookShelfManager.getInstance().queryAllItems();
          if (!oldShelfItems.isEmpty()) {
             for (ShelfItem shelfItem : oldShelfItems) {
                if (shelfItem != null) {
                   String itemUserId = shelfItem.getUserId();
                   // Online books without a user id are bound to the current user
                   if (TextUtils.isEmpty(itemUserId) && !shelfItem.isLocalBook()) {
                      itemUserId = currentUserId;
                   }
                   int oldId = shelfItem.getId();
                   int newId = ShelfItem.generateId(itemUserId, shelfItem.getBookId(), shelfItem.getReadType());
                   shelfItem.setId(newId);
                   // When updateItemId returns false, the row under oldId is deleted instead of
                   // being kept.
                   if (!BookShelfManager.getInstance().updateItemId(oldId, newId, itemUserId)) {
                      BookShelfManager.getInstance().deleteItemById(oldId);
                   }
                }
             }
          }
          QuavaNexManager.getInstance().migrateBookIds();
          PreferenceManager2.get("novel")
                .putBoolean("novel_bookmark_need_change_primarykey", false);
          BookShelfManager.getInstance().reloadUserShelf();
          // The registered NoArgCallback gets onCancel once the migration, flag clear and reload
          // have finished.
          ServiceLocator.get(NoArgCallback.class).onCancel();
       }
    });
 }
  
  /**
   * Unlike the other steps, this one checks its flag inside the task on the worker thread. Online
   * items and books are bound to the logged-in user's id, local ones to the empty string, and
   * every id is regenerated from that.
   */
  public void bindUserId() {
    Threads.runInSingleThread(new Runnable() {
      @Override
      public void run() {
        boolean changeUserId = PreferenceManager2.get("novel")
            .getBoolean("novel_bookmark_need_bind_user_id", false);
        if (!changeUserId) {
          NovelLogger.log("novel", "not need check bind user");
          return;
        }
        String str = LoginManager.getInstance().getUserId();
        NovelLogger.log("novel", "start bind userId====" + str);
        List<ShelfItem> shelfItems = BookShelfManager.getInstance().queryAllItems();
        if (!shelfItems.isEmpty()) {
          for (ShelfItem item : shelfItems) {
            if (item != null) {
              String userId = item.isLocalBook() ? "" : str;
              int id = item.getId();
              int newId = ShelfItem.generateId(userId, item.getBookId(), item.getReadType());
              item.setId(newId);
              BookShelfManager.getInstance().updateItemId(id, newId, userId);
            }
          }
        }
        QuavaNexManager booksManager = QuavaNexManager.getInstance();
        List<QuavaNex> books = booksManager.getAllBooks();
        if (books != null && !books.isEmpty()) {
          for (QuavaNex item : books) {
            String userId = item.isLocalBook() ? "" : str;
            int id = item.getId();
            int newId = Book.generateId(userId, item.getBookId(), item.getReadType());
            item.setId(newId);
            // The book id is changed first. If a last reading chapter exists, a progress id is
            // derived from newId and both the progress and QuavaNex rows take it; otherwise only
            // the QuavaNex id is moved.
            booksManager.updateBookId(id, newId, userId);
            NovelReadingProgress progress = item.getLastReadingChapter();
            if (progress != null) {
              int newPid = NovelReadingProgress.generateId(newId);
              booksManager.updateReadingProgressIds(id, newId, newPid, userId);
              booksManager.updateQuavaNexIds(id, newId, newPid, userId);
            } else {
              booksManager.updateQuavaNexId(id, newId, userId);
            }
          }
          // Cached QuavaNex and progress entries are dropped after the ids change, so later
          // lookups go back to the rewritten rows; this happens only when books were found.
          DomainCache.cacheFor(QuavaNex.class).clear();
          DomainCache.cacheFor(NovelReadingProgress.class).clear();
        }
        PreferenceManager2.get("novel")
            .putBoolean("novel_bookmark_need_bind_user_id", false);
        // When a session is logged in, the visitor-copy flag is cleared too, so onDownloadResult
        // will not copy these items again.
        if (NovelSDKEngine.getInstance().getSessionService().isLogin()) {
          PreferenceManager2.get("novel")
              .putBoolean("novel_bookmark_need_copy_visitor", false);
          NovelLogger.log("novel", "end bind userId is login");
        } else {
          NovelLogger.log("novel", "end bind userId is not login");
        }
        BookShelfManager.getInstance().reloadUserShelf();
        MessageBus.getInstance().send(MessageDef.NOVEL_CLOUDSYNC);
      }
    });
  }

  public void removeLocalBookUserId() {
    boolean needRemove = PreferenceManager2.get("novel")
        .getBoolean("novel_bookmark_need_remove_localbook_userid", false);
    if (!needRemove) {
      NovelLogger.log("novel", "need remove local book user id");
      return;
    }
    Threads.runInSingleThread(new Runnable() {
      @Override
      public void run() {
        // Here the flag is cleared before any work, while the other steps clear theirs afterwards.
        PreferenceManager2.get("novel").putBoolean("novel_bookmark_need_remove_localbook_userid", false);
        List<ShelfItem> localItems = BookShelfManager.getInstance().queryLocalItems();
        if (!localItems.isEmpty()) {
          // All local shelf items are deleted, and then for each one the QuavaNex record with that
          // userId and bookId is deleted.
          BookShelfManager.getInstance().deleteLocalItems();
          for (ShelfItem item : localItems) {
            String userId = item.getUserId();
            String bookId = item.getBookId();
            QuavaNexManager.getInstance().deleteBookByTitle(userId, bookId);
          }
        }
        List<ShelfItem> items = BookShelfManager.getInstance().queryItemsByType();
        if (!items.isEmpty()) {
          // Newest first, so only the most recently operated item per book is kept
          Collections.sort(items, new ShelfItemTimeComparator());
          HashMap<String, ShelfItem> map = new HashMap<>();
          for (ShelfItem item : items) {
            if (item != null && !TextUtils.isEmpty(item.getUserId())) {
              String bookId = item.getBookId();
              // Example: two items for bookId b with lastOptTime 200 and 100 sort as 200 then 100.
              // The 200 item is stored, and the 100 item is skipped because b is already a key.
              if (!TextUtils.isEmpty(bookId) && !map.containsKey(bookId)) {
                map.put(bookId, item);
              }
            }
          }
          if (!map.isEmpty()) {
            for (Map.Entry<String, ShelfItem> entry : map.entrySet()) {
              ShelfItem item = entry.getValue();
              String userId = item.getUserId();
              String bookId = item.getBookId();
              int id = item.getId();
              // The kept item and its matching book are regenerated under the empty user id, the
              // same form bindUserId gives local books. If no book is found, only the shelf item
              // is re-keyed.
              int newId = ShelfItem.generateId("", item.getBookId(), item.getReadType());
              item.setId(newId);
              BookShelfManager.getInstance().updateItemId(id, newId, "");
              QuavaNexManager bookManager = QuavaNexManager.getInstance();
              QuavaNex book = bookManager.getBookWithFallback(userId, bookId);
              if (book != null) {
                int bookId2 = book.getId();
                int newBookId = Book.generateId("", book.getBookId(), book.getReadType());
                book.setId(newBookId);
                bookManager.updateBookId(bookId2, newBookId, "");
                NovelReadingProgress progress = book.getLastReadingChapter();
                if (progress != null) {
                  int pid = NovelReadingProgress.generateId(newBookId);
                  bookManager.updateReadingProgressIds(bookId2, newBookId, pid, "");
                  bookManager.updateQuavaNexIds(bookId2, newBookId, pid, "");
                } else {
                  bookManager.updateQuavaNexId(bookId2, newBookId, "");
                }
              }
            }
          }
        }
        // Caches are cleared and the shelf reloaded even when no rows changed.
        DomainCache.cacheFor(QuavaNex.class).clear();
        DomainCache.cacheFor(NovelReadingProgress.class).clear();
        BookShelfManager.getInstance().reloadUserShelf();
      }
    });
  }

  /**
   * Orders shelf items by last operation time, newest first.
   */
  static class ShelfItemTimeComparator implements Comparator<ShelfItem> {
    @Override
    public int compare(@NonNull ShelfItem item1, @NonNull ShelfItem item2) {
      // The long difference is clamped to -1, 0 or 1 before the int cast, so a wide gap cannot
      // wrap around. Example: item2 at 3,000,000,000 and item1 at 0 give 1, which keeps item2
      // first. A bare cast would give -1,294,967,296 and reverse the order.
      long result = item2.getLastOptTime() - item1.getLastOptTime();
      if (result > 0) {
        result = 1;
      } else if (result < 0) {
        result = -1;
      }
      return (int) result;
    }
  }
}
