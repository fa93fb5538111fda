/*
 * Builds shelf records (ShelfItem) from JSON payloads or stored QuavaNex books, normalises them,
 * and writes them to the bookshelf. Each addFrom* entry point rejects null input at once, then
 * posts the parse step to Threads.runInSingleThread. That step calls addItem, which posts
 * doAddItem. doAddItem runs prepareShelfItem, refreshes chapter data, applies the builder
 * settings, checks the shelf size limit (possibly via a dialog), and writes through the bookshelf
 * facade. The single AddShelfCallback from the Builder receives the outcome, and showAddSuccess
 * emits the stat and toast. addItems is a batch path that runs on the caller's thread and writes a
 * filtered list in one update.
 */
package com.uc.application.novel.model.usecase;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.bookshelf.facade.BookShelfFacadeManager;
import app.bookshelf.BookShelfItemsKt;
import app.config3.ConfigReader;
import com.norveza.platform.reader.dataprovider.bookinfo.data.model.BookInfo;
import com.norveza.platform.reader.dataprovider.bookinfo.domain.BookInfoFacade;
import com.uc.application.novel.adapter.NovelSDKEngine;
import com.uc.application.novel.bookshelf.accs.BookShelfDataUploadHelper;
import com.uc.application.novel.cloudsync.BookmarkExceedHandler;
import com.uc.application.novel.model.domain.QuavaNex;
import com.uc.application.novel.model.domain.NovelReadingProgress;
import com.uc.application.novel.model.domain.ShelfItem;
import com.uc.application.novel.model.manager.BookShelfManager;
import com.uc.application.novel.model.manager.QuavaNexManager;
import com.uc.application.novel.model.manager.ShelfPositionRecorder;
import com.uc.application.novel.model.mechanism.Threads;
import com.uc.application.novel.user.NovelUserIdRepository;
import com.uc.application.novel.util.NovelUtils;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.msg.MessageDef;

import java.util.Objects;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import quark.novel.util.NovelCryptoUtils;

import org.json.JSONObject;

import auth.sms.NovelShareInfo;
import auth.sms.NovelStatListener;
import util.StringUtils2;
import messaging.MessageBus;
import login.LoginManager;

/**
 * One instance carries one caller's settings (from, force, bind source, toast, position, callback)
 * and can add any number of items, each reporting to the same callback.
 */
public class AddShelfUseCase {

    /**
     * Stat tag copied into the missing-params report, the add2shelf_add_success event and the
     * toast expose event.
     */
    private String from;
    /**
     * When true, doAddItem skips the shelf size limit check, so no book is removed and no exceed
     * dialog is shown.
     */
    private boolean forceAdd = false;
    /**
     * Stays null unless set on the Builder; notifyCallbackFailed and the success paths test for
     * null before calling it.
     */
    private @Nullable AddShelfCallback callback;
    /**
     * Copied onto an item only when the item has no bind source of its own; a value starting with
     * "SC_read_add2shelf" suppresses the exceed dialog.
     */
    private String bindSource; //绑定源
    /**
     * Defaults to false here but true in Builder, so only an instance built from a null Builder is
     * silent by default.
     */
    private boolean showToast;
    /**
     * Values of 0 or below leave the item's own shelf position; a positive value overrides it in
     * doAddItem.
     */
    private long shelfPosition = -1;

    /**
     * The success and failure paths in this class deliver the result through
     * Threads.runOnUiThread. The exceed-dialog result arrives however BookmarkExceedHandler calls
     * it.
     */
    public interface AddShelfCallback {

        /**
         * 回调
         *
         * @param success true表示执行成功;false表示执行失败
         */
        void onResult(boolean success);
    }

    /** The same callback under the name some of its implementers use. */
    public interface Callback2 extends AddShelfCallback {
    }

    /**
     * A null builder leaves every field at its default and does not start the event service.
     */
    public AddShelfUseCase(Builder builder) {
        if (builder != null) {
            NovelSDKEngine.getInstance().getEventService().start();
            forceAdd = builder.forceAdd;
            callback = builder.callback;
            bindSource = builder.bindSource;
            from = builder.from;
            showToast = builder.showToast;
            shelfPosition = builder.shelfPosition;
        }
    }

    /**
     * Defaults: showToast true, forceAdd false, shelfPosition -1 (keep the item's own), no
     * callback; e.g. new Builder().setFrom("x").withoutToast() gives a silent add tagged "x".
     */
    public static class Builder {
        private String from;
        private boolean forceAdd = false;
        private String bindSource; //数据绑定源
        private @Nullable AddShelfCallback callback;
        private boolean showToast = true;
        private long shelfPosition = -1;

        public Builder withoutToast() {
            this.showToast = false;
            return this;
        }

        public Builder setShelfPosition(long shelfPosition) {
            this.shelfPosition = shelfPosition;
            return this;
        }

        public Builder setFrom(String from) {
            this.from = from;
            return this;
        }

        public Builder setForce(boolean force) {
            this.forceAdd = force;
            return this;
        }

        public Builder setBindSource(String bindSource) {
            this.bindSource = bindSource;
            return this;
        }

        public Builder setCallback(AddShelfCallback callback) {
            this.callback = callback;
            return this;
        }
    }

    /**
     * Validates and normalises an item in place, and returns false without changing it when bookId
     * is empty, bookType is 0 or type is 0 or negative. For example, an item parsed from JSON with
     * no "type" key has type 0 and is rejected here.
     */
    public static boolean prepareShelfItem(String from, @NonNull ShelfItem shelfItem) {
        if (TextUtils.isEmpty(shelfItem.getBookId()) || shelfItem.getBookType() == 0 || shelfItem.getType() <= 0) {
            return false;
        }

        // Types 4, 23, 7 and 39 collapse to 4 before the source is derived. A type-23 item with no
        // source therefore gets the type-4 source, not "norveza_trial".
        if (shelfItem.getType() == 4 || shelfItem.getType() == 23 || shelfItem.getType() == 7
                || shelfItem.getType() == 39) {
            shelfItem.setType(4);
        }

        // Only an empty source is derived, so a source already set by a parser survives the type
        // collapse above.
        if (TextUtils.isEmpty(shelfItem.getSource())) {
            shelfItem.setSource(getSourceByType(shelfItem.getType()));
        }
        // Missing sourceBookId or coverUrl on a type-4 item is only reported; the item is still
        // accepted.
        if (shelfItem.getType() == 4 && TextUtils.isEmpty(shelfItem.getSourceBookId())) {
            logMissingParams(from, new String[]{"sourceBookId"});
        }
        if (shelfItem.getType() == 4 && TextUtils.isEmpty(shelfItem.getCoverUrl())) {
            logMissingParams(from, new String[]{"coverUrl"});
        }

        //清理部分内容
        if (isImportedType(shelfItem)) {
            // Runs before the shelf lookup below, so imported books (type 3 or 6) are always
            // looked up under the empty user id.
            shelfItem.setUserId(""); //本地的，书籍无归属;
        }

        // Read once here and used only to choose optStatus; doAddItem performs its own lookup
        // later.
        boolean isInBookShelf = BookShelfFacadeManager.Companion.getFacadeForUser(shelfItem.getUserId()).isInBookShelf(shelfItem.getBookId(), shelfItem.getReadType());

        //初始化部分内容
        if (shelfItem.getLastAddTime() == 0) {
            // Each of these three timestamps is filled only when it is 0, so values already set by
            // a parser or caller are kept.
            shelfItem.setLastAddTime(System.currentTimeMillis()); //书架添加时间 没有则设置为当前时间
        }
        if (shelfItem.getLastOptTime() == 0) {
            shelfItem.setLastOptTime(System.currentTimeMillis()); //最后操作时间 没有则设置为当前时间
        }
        if (shelfItem.getShelfPosition() == 0) {
            shelfItem.setShelfPosition(System.currentTimeMillis()); //书架位置 没有则设置为当前时间
            ShelfPositionRecorder.record("check_valid_auto_correct", shelfItem.getTitle(), shelfItem.getShelfPosition());
        }
        // Imported books, bookType 2 and type 49 keep their existing sync and op status. All
        // others are reset to unsynced, with optStatus 2 for a book already on the shelf and 0 for
        // a new one.
        if (!isImportedType(shelfItem) && shelfItem.getBookType() != 2 && shelfItem.getType() != 49) { //非导入类型且bookType非2、type非49时重置同步状态
            shelfItem.setSyncStatus(0);
            shelfItem.setOptStatus(isInBookShelf ? 2 : 0);
        }

        return true;
    }

    /**
     * Maps a raw (uncollapsed) type to a source label, e.g. 81 gives "himalaya" and 5 gives
     * "other".
     */
    public static String getSourceByType(int type) {
        //数据来源映射：
        //4,7 --> 书旗
        //2 --> web
        //3,6 --> 本地
        //23,39 --> 试读
        //66 --> 云盘
        //97 --> 短篇
        //其他来源 -- > other
        String source;
        // Type 23 and 39 get distinct trial labels here, which is why callers pass the original
        // type rather than the collapsed one.
        if (type == 4 || type == 7) {
            source = "书旗";
        } else if (type == 2) {
            source = "web";
        } else if (type == 3 || type == 6) {
            source = "local";
        } else if (type == 23) {
            source = "norveza_trial";
        } else if (type == 39) {
            source = "norveza_epub_trial";
        } else if (type == 66) {
            source = "cloud_alvania";
        } else if (type == 81) {
            source = "himalaya";
        } else if (type == 97) {
            source = "short_story";
        } else if (type == 98) {
            source = "podcast";
        } else if (type == 115) {
            source = "comic_video";
        } else {
            source = "other";
        }
        return source;
    }

    /**
     * 从JSON解析书架条目;
     */
    public static @Nullable ShelfItem createItemFromJson(JSONObject json) {
        // Returns null only for a null object; every other input yields an item, with optString
        // giving an empty string for absent keys.
        if (json == null) {
            return null;
        }
        String bookName = json.optString("book_name");
        String authorName = json.optString("author_name");
        String bookId = json.optString("book_id");
        String coverUri = json.optString("cover_url");
        // sourceType defaults to -1 when absent, while readType defaults to 0 and type to 0 (which
        // prepareShelfItem later rejects).
        int sourceType = json.optInt("sourceType", -1);
        int readType = json.optInt("readType", 0);
        String superBookId = json.optString("source_book_id");
        int type = json.optInt("type");
        String userId = LoginManager.getInstance().getUserId();

        ShelfItem shelfItem = new ShelfItem();
        shelfItem.setTitle(bookName);
        shelfItem.setAuthor(authorName);
        shelfItem.setBookId(bookId);
        shelfItem.setSourceBookId(superBookId);
        shelfItem.setCoverUrl(coverUri);
        shelfItem.setBookType(1);
        shelfItem.setReadType(readType);
        shelfItem.setSourceType(sourceType);
        shelfItem.setType(type);
        shelfItem.setUserId(userId);
        // The source comes from the raw type, so a type-23 payload keeps "norveza_trial" after
        // prepareShelfItem collapses the type to 4.
        shelfItem.setSource(getSourceByType(type));//数据来源汇报
        shelfItem.setLastAddTime(System.currentTimeMillis());
        shelfItem.setLastOptTime(System.currentTimeMillis());
        shelfItem.setShelfPosition(System.currentTimeMillis()); //书架位置
        ShelfPositionRecorder.record("parse_from_json", shelfItem.getTitle(), shelfItem.getShelfPosition());
        return shelfItem;
    }

    /**
     * 使用NovelBook对象创建书架条目
     */
    public static @Nullable ShelfItem createItemFromBook(QuavaNex quavaNex) {
        // Returns null only for null input, so addFromBook, which checks first, always receives an
        // item.
        if (quavaNex == null) {
            return null;
        }

        //type 98 单独处理
        if (quavaNex.getType() == 98) {
            // Type 98 gets a reduced record: no catalog URL, download state, progress, chapter
            // counts or lastAddTime, and the last one is filled later by prepareShelfItem.
            ShelfItem shelfItem = new ShelfItem();
            shelfItem.setUserId(quavaNex.getUserId());
            shelfItem.setBookId(quavaNex.getBookId());
            shelfItem.setBookType(1);
            shelfItem.setReadType(quavaNex.getReadType());
            shelfItem.setTitle(StringUtils2.isNotEmpty(quavaNex.getTitle()) ? quavaNex.getTitle() : "无名小说");
            shelfItem.setAuthor(quavaNex.getAuthor());
            shelfItem.setType(quavaNex.getType());
            shelfItem.setCoverUrl(quavaNex.getCover());
            shelfItem.setSourceType(0);
            if (quavaNex.getLastAccessTime() != 0) {
                shelfItem.setLastOptTime(quavaNex.getLastAccessTime());
            } else {
                shelfItem.setLastOptTime(System.currentTimeMillis());
            }
            shelfItem.setShelfPosition(System.currentTimeMillis()); //书架位置
            ShelfPositionRecorder.record("parse_from_novel_book", shelfItem.getTitle(),
                    shelfItem.getShelfPosition());
            shelfItem.setSyncStatus(0);
            shelfItem.setOptStatus(0);
            shelfItem.setSourceBookId(quavaNex.getSourceBookId());
            shelfItem.setSource(getSourceByType(shelfItem.getType()));//数据来源汇报
            return shelfItem;
        }

        ShelfItem shelfItem = new ShelfItem();
        shelfItem.setUserId(quavaNex.getUserId());
        shelfItem.setBookId(quavaNex.getBookId());
        shelfItem.setBookType(1);
        shelfItem.setReadType(quavaNex.getReadType());

        // Title fallback order is the book title, then the last read chapter's name, then the
        // fixed placeholder.
        String title = "无名小说";
        if (StringUtils2.isNotEmpty(quavaNex.getTitle())) {
            title = quavaNex.getTitle();
        } else if (quavaNex.getLastReadingChapter() != null) {
            title = quavaNex.getLastReadingChapter().getChapterName();
        }
        shelfItem.setTitle(title);
        shelfItem.setAuthor(quavaNex.getAuthor());
        // Collapsed here the same way prepareShelfItem does, while the source further down is
        // still taken from the book's original type.
        if (quavaNex.getType() == 4 || quavaNex.getType() == 23 || quavaNex.getType() == 7
                || quavaNex.getType() == 39) {
            shelfItem.setType(4);
        } else {
            shelfItem.setType(quavaNex.getType());
        }
        if (!TextUtils.isEmpty(quavaNex.getCatalogUrl())) {
            shelfItem.setCatalogUrl(quavaNex.getCatalogUrl());
        }
        shelfItem.setCoverUrl(quavaNex.getCover());
        shelfItem.setPayMode(quavaNex.getPayMode());
        // Keeps only the first "|"-separated segment of the NovelUtils.encryptString result, and
        // falls back to "0" when that result is empty.
        String montylyBookType = "0";
        String enMonthlyBookType = NovelUtils.encryptString(quavaNex.getMontylyBookType());
        if (!StringUtils2.isEmpty(enMonthlyBookType)) {
            String[] monthlyBookTypeInfo = enMonthlyBookType.split("\\|");
            if (monthlyBookTypeInfo != null && monthlyBookTypeInfo.length > 0)
                montylyBookType = monthlyBookTypeInfo[0];
        }
        shelfItem.setMonthlyBookType(montylyBookType);
        // The ad book type is reduced to its first segment by NovelCryptoUtils.decodeFirstSegment.
        shelfItem.setAdvBookType(NovelCryptoUtils.decodeFirstSegment(quavaNex.getAdvBookType()));

        //下载信息
        shelfItem.setDownloadProgress(quavaNex.getDownloadProgress());
        shelfItem.setDownloadStatus(quavaNex.getDownloadStatus());

        shelfItem.setReadProgress(quavaNex.getReadingProgress());//书籍的阅读进度
        shelfItem.setLastUpdateChapterName(quavaNex.getLastUpdateCatalogChapterName());
        // A last access time of 0 means never accessed, so the current time is used instead.
        if (quavaNex.getLastAccessTime() != 0) {
            shelfItem.setLastOptTime(quavaNex.getLastAccessTime());
        } else {
            shelfItem.setLastOptTime(System.currentTimeMillis());
        }
        // Shelf position is always the current time here; each build is logged through
        // ShelfPositionRecorder with its origin tag.
        shelfItem.setShelfPosition(System.currentTimeMillis()); //书架位置
        ShelfPositionRecorder.record("parse_from_novel_book", shelfItem.getTitle(),
                shelfItem.getShelfPosition());
        shelfItem.setGuid("");
        shelfItem.setSyncStatus(0);
        shelfItem.setOptStatus(0);
        shelfItem.setBookFrom(quavaNex.getBookFrom());
        shelfItem.setSourceBookId(quavaNex.getSourceBookId());

        Object object = quavaNex.getLastReadingChapter();
        if (object != null) {
            shelfItem.setLastReadChapterId(((NovelReadingProgress) object).getChapterId());
            shelfItem.setLastReadChapterName(((NovelReadingProgress) object).getChapterName());
            shelfItem.setLastReadChapterProgress(((NovelReadingProgress) object).getItemIndex());
        }
        // The source comes from the book's own type, not the collapsed type set above. A type-23
        // book is stored as type 4 with source "norveza_trial".
        shelfItem.setSource(getSourceByType(quavaNex.getType()));//数据来源汇报
        shelfItem.setSourceType(quavaNex.getSourceType());
        shelfItem.setState(quavaNex.getState());

        // With a sourceBookId the chapter count comes from cached BookInfo. For example,
        // chapterNum 120 and chapterMax 0 set both to 120, while chapterNum 0 changes neither.
        if (!TextUtils.isEmpty(shelfItem.getSourceBookId())) {
            BookInfo info = BookInfoFacade.getInstance().getBookInfo(shelfItem.getUserId(), shelfItem.getSourceBookId(), "", false);
            if (info != null) {
                int chapterNum = info.getChapterNum();
                // chapterMax only grows, so a smaller count from BookInfo never lowers it.
                if (chapterNum > 0 && chapterNum > shelfItem.getChapterMax()) {
                    shelfItem.setChapterMax(chapterNum);
                }
                if (chapterNum > 0) {
                    shelfItem.setRealtimeCatalogCount(chapterNum);
                }
            }
        } else {
            //没有sourceBookId时使用书籍自身的章节数
            int chapterNum = quavaNex.getChapterNum();
            // Without a sourceBookId the book's own count is used; only type 81 also takes it as
            // chapterMax.
            if (chapterNum > 0) {
                shelfItem.setRealtimeCatalogCount(chapterNum);
                if (quavaNex.getType() == 81) {
                    shelfItem.setChapterMax(chapterNum);
                }
            }
        }

        //阅读进度
        if (object != null) {
            // The word and chapter indices come from the same last-reading record as the last-read
            // chapter fields above.
            shelfItem.setWordIndex(((NovelReadingProgress) object).getReadingIndex());
            shelfItem.setChapterIndex(((NovelReadingProgress) object).getItemIndex());
        }
        return shelfItem;
    }

    /**
     * Types 3 and 6 are the imported kinds; a null item counts as not imported.
     */
    public static boolean isImportedType(ShelfItem shelfItem) {
        if (shelfItem == null) {
            return false;
        }
        // Used to clear the owner, to skip the status reset and to exempt these books from the
        // shelf limit.
        return shelfItem.getType() == 3 || shelfItem.getType() == 6;
    }

    /**
     * 更新章节数和阅读进度信息, 返回是否有更新;
     */
    public static boolean refreshChapterInfo(ShelfItem shelfItem) {
        // Returns true when any field was written, even when the written value equals the old one.
        boolean modified = false;
        // Web novels are returned unchanged with false.
        if (shelfItem == null || shelfItem.isWebNovel()) {
            return false;
        }

        QuavaNex quavaNex = null;
        // Local books are stored without an owner, so they are looked up with an empty user id.
        if (shelfItem.isLocalBook()) {
            quavaNex = QuavaNexManager.getInstance().getBookWithFallback("", shelfItem.getBookId());
        } else {
            quavaNex = QuavaNexManager.getInstance().getBookForUser(shelfItem.getBookId());
        }

        //1)章节数
        if (!TextUtils.isEmpty(shelfItem.getSourceBookId())) {
            BookInfo info = BookInfoFacade.getInstance().getBookInfo(shelfItem.getUserId(), shelfItem.getSourceBookId(), "", false);
            if (info != null) {
                // Same rule as createItemFromBook: chapterMax only rises, and the realtime count
                // is set whenever the count is positive, which also marks the item modified.
                int chapterNum = info.getChapterNum();
                if (chapterNum > 0 && chapterNum > shelfItem.getChapterMax()) {
                    shelfItem.setChapterMax(chapterNum);
                    modified = true;
                }
                if (chapterNum > 0) {
                    shelfItem.setRealtimeCatalogCount(chapterNum);
                    modified = true;
                }
            }
        }

        //2）阅读进度
        if (quavaNex != null) {
            // Progress is copied only when the stored book has a last-reading record; otherwise
            // the item's indices are left as they are.
            NovelReadingProgress lastReadingChapter = quavaNex.getLastReadingChapter();
            if (lastReadingChapter != null) {
                shelfItem.setWordIndex(lastReadingChapter.getReadingIndex());
                shelfItem.setChapterIndex(lastReadingChapter.getItemIndex());
                modified = true;
            }
        }
        return modified;
    }

    //上报参数
    private static void logMissingParams(String from, String[] params) {
        // Any exception while reporting is swallowed so a logging problem never blocks an add.
        try {
            // The config flag defaults to true, so reporting is on unless the config turns it off.
            if (ConfigReader.getBoolean("log_when_add_shelf_error", true)) {
                HashMap<String, String> map = new HashMap<>();
                map.put("from", from);
                map.put("missingParams", Arrays.toString(params));
                // missingParams is rendered by Arrays.toString, e.g. "[sourceBookId]".
                NovelSDKEngine.getInstance().getPageService().onRequestError("add_shelf_error", 19999, map);
            }
        } catch (Exception e) {
        }
    }

    /**
     * 通知失败回调
     */
    private static void notifyFailed(AddShelfUseCase uc) {
        // Static bridge so the anonymous Runnables can trigger the instance's failure path.
        uc.notifyCallbackFailed();
    }

    /**
     * 从JSONObject中添加一本书
     *
     * @param object
     */
    public void addFromChapterJson(JSONObject object) {
        Objects.toString(object);
        if (object == null) {
            notifyCallbackFailed();
            return;
        }
        // Parsing happens on the Threads.runInSingleThread target, and addItem then posts
        // doAddItem there again as a separate task.
        Threads.runInSingleThread(new Runnable() {
            @Override
            public void run() {
                // Uses the chapter parser, which records the chapter name as the last read chapter
                // and forces readType 0.
                ShelfItem item = parseShelfItemFromJsonForChapter(object);
                Objects.toString(item);
                if (item == null) {
                    notifyFailed(AddShelfUseCase.this);
                    return;
                }
                addItem(item);
            }
        });
    }

    /**
     * 检查不存在才添加
     */
    public void addFromJsonIfNotExists(JSONObject object) {
        // A null object fails at once on the caller's side, with no work posted.
        if (object == null) {
            notifyCallbackFailed();
            return;
        }
        // The JSON item is built first only to learn its id, read type and whether it is local.
        Threads.runInSingleThread(new Runnable() {
            @Override
            public void run() {
                ShelfItem item = AddShelfUseCase.createItemFromJson(object);
                if (item == null) {
                    notifyFailed(AddShelfUseCase.this);
                    return;
                }
                QuavaNex book;
                // Local books are searched under the empty user id, others under the logged-in
                // user.
                if (item.isLocalBook()) {
                    book = QuavaNexManager.getInstance().findBook("", item.getBookId(), item.getReadType());
                } else {
                    String userId = LoginManager.getInstance().getUserId();
                    book = QuavaNexManager.getInstance().findBook(userId, item.getBookId(), item.getReadType());
                }
                // 图书已经存在，转而使用 addFromBook 添加
                if (book != null) {
                    // An existing stored book wins: the item is rebuilt from it (progress,
                    // downloads, chapter data) and the JSON item is discarded.
                    addFromBook(book);
                } else {
                    addItem(item); //图书不存在，直接添加
                }
            }
        });
    }

    /**
     * 从NovelBook中添加一本书
     *
     * @param quavaNex
     */
    public void addFromBook(final QuavaNex quavaNex) {
        // The null check happens before posting, so the posted task never sees a null book.
        if (quavaNex == null) {
            notifyCallbackFailed();
            return;
        }
        // The item is built inside the posted task, so createItemFromBook's BookInfo lookup
        // happens off the caller's thread.
        Threads.runInSingleThread(new Runnable() {
            @Override
            public void run() {
                // Never null here, because quavaNex was checked before posting.
                ShelfItem item = createItemFromBook(quavaNex);
                addItem(item);
            }
        });
    }

    /**
     * 从JSONObject中添加一本书
     *
     * @param object
     */
    public void addFromProgressJson(JSONObject object) {
        // Same flow as addFromChapterJson, but the item carries a read progress string instead of
        // a chapter name.
        if (object == null) {
            notifyCallbackFailed();
            return;
        }
        Threads.runInSingleThread(new Runnable() {
            @Override
            public void run() {
                // Called through the class name because the parser is static; a null result only
                // happens for null JSON.
                ShelfItem item = AddShelfUseCase.parseShelfItemFromJsonForProgress(object);
                if (item == null) {
                    notifyFailed(AddShelfUseCase.this);
                    return;
                }
                addItem(item);
            }
        });
    }

    /**
     * Parses a progress payload with state 2 and sourceType 0, stamped with the current time for
     * add, op and shelf position.
     */
    private static @Nullable ShelfItem parseShelfItemFromJsonForProgress(JSONObject json) {
        if (json == null) {
            return null;
        }
        String bookName = json.optString("book_name");
        String bookId = json.optString("book_id");
        String coverUri = json.optString("cover_url");
        String progress = json.optString("progress", "");
        // Normalises progress to a percentage: "35" becomes "35%", "35%" stays as is, and an empty
        // or absent value stays "".
        if (!TextUtils.isEmpty(progress) && !progress.endsWith("%")) {
            progress += "%";
        }
        int readType = json.optInt("readType", 0);
        int type = json.optInt("type");

        String userId = LoginManager.getInstance().getUserId();

        ShelfItem item = new ShelfItem();
        item.setTitle(bookName);
        item.setBookId(bookId);
        item.setCoverUrl(coverUri);
        item.setBookType(1);
        item.setReadType(readType);
        item.setSourceType(0);
        item.setType(type);
        item.setState(2);
        item.setUserId(userId);
        item.setReadProgress(progress);
        item.setSource(getSourceByType(type));//数据来源汇报
        item.setLastAddTime(System.currentTimeMillis());
        item.setLastOptTime(System.currentTimeMillis());
        item.setShelfPosition(System.currentTimeMillis()); //书架位置
        ShelfPositionRecorder.record("parse_from_json", item.getTitle(), item.getShelfPosition());
        return item;
    }

    /**
     * Like the progress parser, but it stores chapter_name as the last read chapter and has no
     * progress field.
     */
    private static @Nullable ShelfItem parseShelfItemFromJsonForChapter(JSONObject json) {
        if (json == null) {
            return null;
        }
        String bookName = json.optString("book_name");
        String bookId = json.optString("book_id");
        String coverUri = json.optString("cover_url");
        String chapterName = json.optString("chapter_name");
        int type = json.optInt("type");

        String userId = LoginManager.getInstance().getUserId();

        ShelfItem item = new ShelfItem();
        item.setTitle(bookName);
        item.setBookId(bookId);
        item.setCoverUrl(coverUri);
        item.setBookType(1);
        item.setSourceType(0);
        item.setType(type);
        item.setLastReadChapterName(chapterName);
        // readType is fixed at 0 here and not read from the payload.
        item.setReadType(0);
        item.setState(2);
        item.setUserId(userId);
        item.setSource(getSourceByType(type));//数据来源汇报
        item.setLastAddTime(System.currentTimeMillis());
        item.setLastOptTime(System.currentTimeMillis());
        item.setShelfPosition(System.currentTimeMillis()); //书架位置
        ShelfPositionRecorder.record("parse_from_json", item.getTitle(), item.getShelfPosition());
        return item;
    }

    /**
     * Hands the item straight to BookShelfManager with the shared callback, with no prepare,
     * chapter refresh, limit check, toast or stat event.
     */
    public void updateItem(ShelfItem item) {
        BookShelfManager.getInstance().addItemAsync(item, callback);
    }

    /**
     * Always refreshes chapter info; call doAddItem directly with false to refresh only the
     * realtime catalog count.
     */
    public void addItem(ShelfItem item) {
        Threads.runInSingleThread(new Runnable() {
            @Override
            public void run() {
                doAddItem(item, true);
            }
        });
    }

    /**
     * 执行添加;
     *
     * @param item           书籍信息
     * @param refreshChapter true则刷新章节数和阅读进度，否则只刷新实时章节数
     */
    public void doAddItem(ShelfItem item, boolean refreshChapter) {
        // A null item or one rejected by prepareShelfItem ends here with a failure callback,
        // before any lookup or write.
        if (item == null || !prepareShelfItem(from, item)) {
            notifyCallbackFailed();
            return;
        }
        // The full refresh also copies reading progress from the stored book; the short path only
        // updates the realtime count, and only for a positive count.
        if (refreshChapter) {
            refreshChapterInfo(item);
        } else {
            if (!TextUtils.isEmpty(item.getSourceBookId())) {
                BookInfo info = BookInfoFacade.getInstance().getBookInfo(item.getUserId(), item.getSourceBookId(), "", false);
                if (info != null && info.getChapterNum() > 0) {
                    item.setRealtimeCatalogCount(info.getChapterNum());
                }
            }
        }
        // An item's own bind source takes priority over the instance's.
        if (TextUtils.isEmpty(item.getBindSource()) && !TextUtils.isEmpty(bindSource)) {
            item.setBindSource(bindSource);
        }
        // The instance default of -1 keeps the position set by the parser or by prepareShelfItem.
        if (shelfPosition > 0) {
            item.setShelfPosition(shelfPosition);
            ShelfPositionRecorder.record("update_manually", item.getTitle(), item.getShelfPosition());
        }

        String userId = item.getUserId();
        String bookId = item.getBookId();
        // Decides the rest of the flow: new books are sent the added event, get the toast and the
        // cloud sync, and are the only ones subject to the limit.
        boolean isInBookShelf = BookShelfFacadeManager.Companion.getFacadeForUser(userId).isInBookShelf(bookId, item.getReadType());

        // 先提前发送一个已添加事件
        if (!isInBookShelf) {
            // The added event is sent before the limit check and the write.
            BookShelfDataUploadHelper.sendAddedItem(item);
        }

        // Decided per item, so the instance setting is kept for later adds through this instance.
        final boolean showToastForItem = !isInBookShelf;

        // Despite its name, this flag only marks the item as subject to the limit check: not
        // forced, not yet on the shelf, not bookType 2, not type 49 and not imported.
        boolean exceedMaxCount = !forceAdd
                && !isInBookShelf
                && item.getBookType() != 2
                && item.getType() != 49
                && !isImportedType(item);

        ShelfItem toRemove = null;
        if (exceedMaxCount) {
            // The count is taken from the item owner's shelf, while the write below goes through
            // getFacade().
            List<ShelfItem> items = BookShelfFacadeManager.Companion.getFacadeForUser(item.getUserId()).getAllBooks();
            int maxCount = BookmarkExceedHandler.getMaxShelfCount();
            if (items != null && items.size() >= maxCount) {
                // The list is processed by BookShelfItemsKt.removeBooks before cloud drive books
                // are counted.
                BookShelfItemsKt.removeBooks(items);
                //超过上限时，只有云盘书籍数量也达到上限才移除最后一本云盘书籍
                int cloudCount = 0;
                // toRemove ends up as the last cloud drive book in list order.
                for (ShelfItem tmpItem : items) {
                    if (tmpItem != null && tmpItem.isCloudDriveBook()) {
                        cloudCount++;
                        toRemove = tmpItem;
                    }
                }
                // A removal candidate survives only when cloud books alone reach the limit. With
                // maxCount 100 and 100 cloud books, the last one is chosen; with 99, toRemove
                // becomes null and the book is added with nothing removed.
                if (cloudCount < maxCount) {
                    toRemove = null;
                }
            }
        }

        // The dialog needs a removal candidate and is skipped when the bind source starts with
        // "SC_read_add2shelf"; in that case the write below removes the candidate without asking.
        boolean needShowExceedDialog = !forceAdd
                && exceedMaxCount
                && toRemove != null
                && !(!TextUtils.isEmpty(item.getBindSource())
                && item.getBindSource().startsWith("SC_read_add2shelf"));


        // An item without a cover takes the stored record's cover, so re-adding a book keeps its
        // known cover.
        ShelfItem dbItem = (ShelfItem) BookShelfFacadeManager.Companion.getFacadeForUser(item.getUserId()).getBook(item.getBookId(), item.getReadType());
        if (dbItem != null && TextUtils.isEmpty(item.getCoverUrl()) && !TextUtils.isEmpty(dbItem.getCoverUrl())) {
            item.setCoverUrl(dbItem.getCoverUrl());
        }

        // After the dialog the result goes only through the dialog's callback, and the cloud sync
        // message and add2shelf_add_success event below are not sent from here.
        if (needShowExceedDialog) {
            final ShelfItem removeItem = toRemove;
            // A successful dialog result shows the success toast through showAddSuccess, which
            // still checks showToast.
            BookmarkExceedHandler.showExceedDialog(item, removeItem, new AddShelfUseCase.AddShelfCallback() {
                @Override
                public void onResult(boolean success) {
                    if (getCallback(AddShelfUseCase.this) != null) {
                        getCallback(AddShelfUseCase.this).onResult(success);
                    }
                    if (success) {
                        showAddSuccess(AddShelfUseCase.this, item);
                    }
                }
            });
            return;
        }

        // Writes the item and removes toRemove when it is non-null; a false result goes to the
        // failure callback.
        boolean added = BookShelfFacadeManager.Companion.getFacade().addBookAndRemoveEldest(item, toRemove);
        if (added) {
            // The callback and toast run on the UI thread; the toast is only for books that were
            // not already on the shelf.
            Threads.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (getCallback(AddShelfUseCase.this) != null) {
                        getCallback(AddShelfUseCase.this).onResult(true);
                    }
                    if (showToastForItem) {
                        showAddSuccess(AddShelfUseCase.this, item);
                    }
                }
            });
            // Cloud sync is requested only for newly added books that are neither local nor
            // recommended.
            if (!isInBookShelf && !item.isLocalBook() && !item.isRecommendBook()) {
                MessageBus.getInstance().sendMessage(MessageDef.NOVEL_CLOUDSYNC); //云同步
            }

            // The local copy of from feeds the add2shelf_add_success stat map along with type,
            // source type, cached user id, book id and title.
            String from = this.from;
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("type", String.valueOf(item.getType()));
            map.put("source_type", String.valueOf(item.getSourceType()));
            map.put("from", from);
            map.put("sq_user_id", NovelUserIdRepository.getInstance().getCachedUserId());
            map.put("book_id", item.getBookId());
            map.put("book_name", item.getTitle());
            // Local books also report their offline file path; any failure in that lookup is
            // ignored so the stat is still sent.
            if (item.isLocalBook()) {
                try {
                    QuavaNex quavaNex = QuavaNexManager.getInstance().findBook("", item.getBookId(), item.getReadType());
                    if (quavaNex != null) {
                        map.put("path", quavaNex.getOfflineFilePath());
                    }
                } catch (Throwable e) {

                }
            }
            // The stat event follows the write without waiting for the UI-thread callback.
            NovelSDKEngine.getInstance().getPageService().trackCustomEvent("page_virtual", 19999, "add2shelf_add_success", "", "", "", map);
        } else {
            // Reached only when the facade reports that the book was not added.
            notifyCallbackFailed();
        }
    }

    /**
     * Runs synchronously on the caller's thread and skips the limit check, the dialog, the added
     * event and the per-item stat.
     */
    public void addItems(List<ShelfItem> items, boolean syncToCloud) {
        // An empty or null list fails immediately.
        if (items == null || items.size() == 0) {
            notifyCallbackFailed();
            return;
        }
        // Filters the caller's list in place: null items and items rejected by prepareShelfItem
        // are removed from it.
        Iterator<ShelfItem> iterator = items.iterator();
        while (iterator.hasNext()) {
            ShelfItem item = iterator.next();
            // Accepted items are also normalised in place by prepareShelfItem before chapter info
            // is refreshed.
            if (item == null || !prepareShelfItem(from, item)) {
                iterator.remove();
            }
            // refreshChapterInfo returns false for a null item, so the call is harmless for a
            // removed null entry.
            refreshChapterInfo(item);
        }
        //过滤后，可能为空
        if (items.size() == 0) {
            // Fails when every entry was filtered out.
            notifyCallbackFailed();
            return;
        }
        // Double-checked creation: peek without the lock, then peek again under
        // BookShelfFacadeManager.getLock() so only one manager is created and set.
        BookShelfFacadeManager manager = BookShelfFacadeManager.peekInstance();
        if (manager == null) {
            synchronized (BookShelfFacadeManager.getLock()) {
                manager = BookShelfFacadeManager.peekInstance();
                if (manager == null) {
                    manager = new BookShelfFacadeManager(null);
                    BookShelfFacadeManager.setInstance(manager);
                }
            }
        }
        // All remaining items are written in one updateBooks call.
        manager.getFacade2().updateBooks(items);
        // The callback runs on the UI thread; showAddSuccess gets a null item here, so no toast or
        // stat follows a batch add.
        Threads.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (getCallback(AddShelfUseCase.this) != null) {
                    getCallback(AddShelfUseCase.this).onResult(true);
                }
                showAddSuccess(AddShelfUseCase.this, null);
            }
        });
        // Cloud sync is requested only when the caller asks for it.
        if (syncToCloud) {
            MessageBus.getInstance().sendMessage(MessageDef.NOVEL_CLOUDSYNC); //云同步
        }
    }

    /**
     * 保证在主线程
     */
    private void notifyCallbackFailed() {
        // Nothing is posted when there is no callback.
        if (callback != null) {
            // Posting to the UI thread lets callers on worker threads, such as the posted add
            // tasks, report failure safely.
            Threads.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    getCallback(AddShelfUseCase.this).onResult(false);
                }
            });
        }
    }

    /**
     * Static accessor used from the anonymous classes to read the current callback at the time
     * they run.
     */
    private static AddShelfCallback getCallback(AddShelfUseCase uc) {
        return uc.callback;
    }

    /**
     * @desc 弹提示成功
     */
    private static void showAddSuccess(AddShelfUseCase self, ShelfItem item) {
        // Nothing is shown or reported without an item. The toast also requires showToast, and
        // doAddItem skips this call for books already on the shelf.
        if (item == null) {
            return;
        }
        // The instance's showToast gates both the expose event and the toast, so withoutToast()
        // suppresses both.
        if (self.showToast) {
            String bookId = item.getBookId();
            HashMap<String, String> map = new HashMap<>();
            map.put("book_id", bookId);
            map.put("from", self.from);
            map.put("sq_user_id", NovelUserIdRepository.getInstance().getCachedUserId());
            NovelStatListener pageService = NovelSDKEngine.getInstance().getPageService();
            // The stat event travels in NovelShareInfo, as BookShelfStatHelper builds it: page,
            // event name, page name, spm c/d/a/b and the params.
            NovelShareInfo.Builder builder = new NovelShareInfo.Builder();
            builder.setBookId("page_virtual");
            builder.setBookTitle("add2shelf_guide_toast_expose");
            builder.setChapterTitle("page_virtual");
            builder.setChapterId("0");
            builder.setCoverUrl("0");
            builder.setAuthor("kknovel");
            builder.setSource("kknovel_shelf");
            builder.setExtras(map);
            pageService.trackExpose(new NovelShareInfo(builder));
            // Shown after the expose event has been tracked.
            ToastManager.getInstance().showCommonToast("加入书架成功", 1);
        }
    }
}
