/*
 * Converts bookshelf entries between the local database form and a cloud-sync record, in both
 * directions. convertFrom reads one cursor row into a ShelfItem and a QuavaNex, then derives the
 * sync fields from them: ids, action, source, type, book type and reading position.
 * writeToQuavaNex, writeToProgress and writeToShelfItem go the other way and fill local objects
 * from those fields, using localWebBookId for a web novel's id. Three switch tables map local
 * shelf types to sync book type and source, and back. The "no progress" pattern, a norvezaCid that
 * is empty, "0" or "-1" with all three indices 0, links convertFrom to the progress and shelf
 * writers.
 */
package com.uc.application.novel.cloudsync;

import android.database.Cursor;
import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import app.bookshelf.facade.BookShelfFacadeManager;
import hashing.HashUtil;
import app.shelf.identifier.ShelfBookIdentifier;
import app.reader.webnovel.WebNovelUtils;
import com.norveza.platform.reader.dataprovider.bookinfo.data.model.BookInfo;
import com.norveza.platform.reader.dataprovider.bookinfo.domain.BookInfoFacade;
import com.uc.application.novel.model.domain.Book;
import com.uc.application.novel.model.domain.QuavaNex;
import com.uc.application.novel.model.domain.NovelReadingProgress;
import com.uc.application.novel.model.domain.ShelfItem;
import com.uc.application.novel.model.manager.QuavaNexManager;
import com.uc.application.novel.model.manager.ShelfPositionRecorder;
import com.uc.application.novel.util.NovelUtils;

@Keep
public class SyncBookmark {
    private static final int UNDEFINED_WORD_INDEX = -1;

    /**
     * Local book id. For web novels (shelf type 2) convertFrom sets it to a hash of the catalog
     * URL, not to the shelf item's own id.
     */
    private String bookId;
    /**
     * For web novels this is a hash of the last chapter's CDN URL, or empty when there is none.
     * Otherwise it is the shelf item's last read chapter id.
     */
    private String chapterId;
    private int state;
    private int action;
    private int source;//1 书旗小说， 2 网文， 4 网盘， 5 喜马拉雅， 6 短篇， 7 播客， 8 漫画视频
    /**
     * Sync read type: 4 for shelf types 81 and 98, 6 for 115, and otherwise the shelf item's read
     * type.
     */
    private int type;
    private String norvezaBid;//对应书旗的bid
    private String norvezaCid;//对应书旗的cid
    private long lastOptTime;//时间
    private long shelfPosition;
    private String chapterUrl;
    private String catalogUrl;
    /**
     * Read progress string. writeToShelfItem writes "0%" instead when it is empty or the book is a
     * short story.
     */
    private String progress; //进度
    private int chapterIndex; //章节索引
    /**
     * convertFrom fills pageIndex and wordIndex from the same reading index. When wordIndex is -1,
     * writeToProgress uses pageIndex instead and writeToShelfItem leaves the word index unset.
     */
    private int pageIndex;  //页面索引
    private int wordIndex; // 章节进度

    private int bookType;
    private int format; //格式
    /**
     * 1 when the shelf item switches source automatically, 0 otherwise; writeToShelfItem treats
     * only 1 as on.
     */
    private int changeSource;
    private String bindSource;
    private String author;
    private String bookName;
    private String cover;
    private String chapterName;
    /**
     * Chapter count. writeToShelfItem writes it only when it is positive.
     */
    private int chapterMax;
    private String lastChapterId;
    private String lastNorvezaCid;

    /**
     * Sync book types differ from local shelf types. The local shelf types used here are 2, 66,
     * 81, 97, 98 and 115, and everything else is treated as a Norveza novel.
     */
    private static final int BOOK_TYPE_SQ_NOVEL = 0;
    /**
     * Sync book type values, as stored in bookType. getSyncBookType and covertSyncBookType
     * translate them from and to local shelf types.
     */
    private static final int BOOK_TYPE_CLOUD_DRIVE = 3;
    private static final int BOOK_TYPE_COMICS = 2;

    public static final int BOOK_TYPE_WEB_NOVEL = 1;
    public static final int BOOK_TYPE_VOICE_HIMALAYA = 4;
    public static final int BOOK_TYPE_SHORT_STORY = 5;
    public static final int BOOK_TYPE_PODCAST = 6;
    public static final int BOOK_TYPE_COMIC_VIDEO = 7;

    /**
     * Sync source values, from getSyncSource. They follow the same shelf types as the book types
     * but use other numbers: cloud drive is book type 3 and source 4.
     */
    private static final int BOOK_SOURCE_SQ_NOVEL = 1;
    public static final int BOOK_SOURCE_WEB_NOVEL = 2;
    private static final int BOOK_SOURCE_CLOUD_DRIVE = 4;
    public static final int BOOK_SOURCE_VOICE_HIMALAYA = 5;
    public static final int BOOK_SOURCE_SHORT_STORY = 6;
    public static final int BOOK_SOURCE_VOICE_PODCAST = 7;
    public static final int BOOK_SOURCE_COMIC_VIDEO = 8;

    /*
     * 同步书籍类型转换为本地书架类型(2 网文 66 网盘 81 喜马拉雅 97 短篇 98 播客 115 漫画视频 4 其他)
     * */
    private int covertSyncBookType(int readType) {
        // Norveza novels (0), comics (2) and any unknown value all map to local type 4. A comic sent
        // through this and back through getSyncBookType therefore comes back as 0.
        int type;
        // Example: bookType 3 (cloud drive) gives 66, which writeToShelfItem stores as the shelf
        // type before deriving its source name from it.
        switch (readType) {
            case BOOK_TYPE_WEB_NOVEL:
                type = 2;
                break;
            case BOOK_TYPE_CLOUD_DRIVE:
                type = 66;
                break;
            case BOOK_TYPE_VOICE_HIMALAYA:
                type = 81;
                break;
            case BOOK_TYPE_SHORT_STORY:
                type = 97;
                break;
            case BOOK_TYPE_PODCAST:
                type = 98;
                break;
            case BOOK_TYPE_COMIC_VIDEO:
                type = 115;
                break;
            default:
                type = 4;
                break;
        }
        return type;
    }

    /**
     * 本地书架类型转换为同步书籍类型
     */
    private int getSyncBookType(@NonNull ShelfItem shelfItem) {
        // The reverse of covertSyncBookType for the six listed shelf types. Shelf type 4 and any
        // other value give 0; for example, shelf type 66 gives 3.
        int type = shelfItem.getType();
        int syncType = BOOK_TYPE_SQ_NOVEL;
        switch (type) {
            case 2:
                syncType = BOOK_TYPE_WEB_NOVEL;
                break;
            case 66:
                syncType = BOOK_TYPE_CLOUD_DRIVE;
                break;
            case 81:
                syncType = BOOK_TYPE_VOICE_HIMALAYA;
                break;
            case 97:
                syncType = BOOK_TYPE_SHORT_STORY;
                break;
            case 98:
                syncType = BOOK_TYPE_PODCAST;
                break;
            case 115:
                syncType = BOOK_TYPE_COMIC_VIDEO;
                break;
            default:
                syncType = BOOK_TYPE_SQ_NOVEL;
                break;
        }
        return syncType;
    }

    /**
     * Same shelf types as getSyncBookType, mapped to the source numbering in the source field's
     * comment. For example, 98 gives source 7 while its book type is 6. Unknown types give 1.
     */
    private int getSyncSource(@NonNull ShelfItem shelfItem) {
        int type = shelfItem.getType();

        int source = BOOK_SOURCE_SQ_NOVEL;
        switch (type) {
            case 2:
                source = BOOK_SOURCE_WEB_NOVEL;
                break;
            case 66:
                source = BOOK_SOURCE_CLOUD_DRIVE;
                break;
            case 81:
                source = BOOK_SOURCE_VOICE_HIMALAYA;
                break;
            case 97:
                source = BOOK_SOURCE_SHORT_STORY;
                break;
            case 98:
                source = BOOK_SOURCE_VOICE_PODCAST;
                break;
            case 115:
                source = BOOK_SOURCE_COMIC_VIDEO;
                break;
            default:
                source = BOOK_SOURCE_SQ_NOVEL;
                break;
        }
        return source;
    }

    /**
     * Fills the sync fields from one cursor row that holds both shelf and book columns. It returns
     * false when the cursor has no column names or a web novel has no catalog URL; both checks
     * come before any field is set.
     */
    public boolean convertFrom(Cursor c) {
        if (c.getColumnNames() == null) {
            return false;
        }
        // Both objects read the same row. The shelf item supplies most fields. The book supplies
        // the last reading chapter, and its catalog URL and source book id are tried before the
        // shelf item's.
        ShelfItem shelfItem = new ShelfItem();
        shelfItem.convertFrom(c, false);

        QuavaNex book = new QuavaNex();
        book.convertFrom(c, false);

        // A missing last reading chapter is replaced by a fresh progress object, so the calls
        // below never run on null.
        NovelReadingProgress lastReadProgress = book.getLastReadingChapter();
        if (lastReadProgress == null) {
            lastReadProgress = new NovelReadingProgress();
        }
        boolean readTypeIsWeb = shelfItem.getType() == 2;
        boolean readTypeIsPdf = shelfItem.getType() == 66;
        boolean readTypeIsVoiceHimalaya = shelfItem.getType() == 81;
        boolean readTypeIsPodcast = shelfItem.getType() == 98;
        boolean readTypeIsShortStory = shelfItem.getType() == 97;
        boolean readTypeIsComicVideo = shelfItem.getType() == 115;

        // Only web novels use a catalog URL: the book's value first, then the shelf item's.
        String catalogUrl = "";
        if (readTypeIsWeb) {
            catalogUrl = book.getCatalogUrl();
            if (TextUtils.isEmpty(catalogUrl)) {
                catalogUrl = shelfItem.getCatalogUrl();
            }
        }

        // The web novel id is built from the catalog URL, so a web row without one is rejected.
        if (readTypeIsWeb && TextUtils.isEmpty(catalogUrl)) {
            return false;
        }
        String bId = "";
        if (readTypeIsWeb) {
            String bookId = shelfItem.getBookId();
            // The hash is lowercased only when the stored id contains a letter from a to z; a
            // stored id of digits or upper-case letters keeps the hash as it comes.
            boolean hasLowerCase = !TextUtils.isEmpty(bookId) && bookId.matches(".*[a-z].*");
            bId = HashUtil.hash(catalogUrl.getBytes());
            if (hasLowerCase) {
                bId = bId.toLowerCase();
            }
        } else {
            bId = shelfItem.getBookId();
        }
        this.bookId = bId;

        String cid = "";
        // The chapter hash is computed for every type, but only web novels use it as chapterId; an
        // empty CDN URL leaves it empty.
        String cdnUrl = lastReadProgress.getCDNUrl();
        if (!TextUtils.isEmpty(cdnUrl)) {
            cid = HashUtil.hash(cdnUrl.getBytes());
        }
        this.chapterId = readTypeIsWeb ? cid : shelfItem.getLastReadChapterId();
        this.state = shelfItem.getState();

        int opt_status = shelfItem.getOptStatus();
        // Opt status 2 maps to action 2, 0 maps to 1, and any other value maps to 3, including the
        // -1 that writeToShelfItem writes.
        action = 1;
        if (opt_status == 2) {
            action = 2;
        } else if (opt_status == 0) {
            action = 1;
        } else {
            action = 3;
        }
        this.source = getSyncSource(shelfItem);
        if (readTypeIsVoiceHimalaya || readTypeIsPodcast) {
            // 喜马拉雅/podcast都转成同一类sync type
            this.type = 4;
        } else if (readTypeIsComicVideo) {
            this.type = 6;
        } else {

            this.type = shelfItem.getReadType();
        }
        // Takes the book's source book id first and falls back to the shelf item's when it is
        // empty.
        String sourceBookId = book.getSourceBookId();
        if (TextUtils.isEmpty(sourceBookId)) {
            sourceBookId = shelfItem.getSourceBookId();
        }
        // norvezaBid is set only for Norveza novels and stays null for every other type.
        if (!readTypeIsWeb && !readTypeIsPdf && !readTypeIsVoiceHimalaya && !readTypeIsShortStory && !readTypeIsPodcast && !readTypeIsComicVideo) {
            this.norvezaBid = sourceBookId;
        }
        this.lastOptTime = shelfItem.getLastOptTime();
        this.shelfPosition = shelfItem.getShelfPosition();
        // Only web novels keep their URLs; every other type uploads empty strings here.
        this.chapterUrl = readTypeIsWeb ? cdnUrl : "";
        this.catalogUrl = readTypeIsWeb ? catalogUrl : "";

        this.progress = shelfItem.getReadProgress();
        // An item index of -1 means there is no reading position. It is uploaded as norvezaCid "-1"
        // with all indices 0, the pattern the write methods read back as "no progress".
        if (lastReadProgress.getItemIndex() == -1) {
            this.norvezaCid = "-1";
            this.chapterIndex = 0;
            this.pageIndex = 0;
            this.wordIndex = 0;
        } else {
            // For web, Himalaya, short story, podcast and comic video, norvezaCid stays null.
            if (!readTypeIsWeb && !readTypeIsVoiceHimalaya && !readTypeIsShortStory && !readTypeIsPodcast && !readTypeIsComicVideo) {
                this.norvezaCid = lastReadProgress.getSourceChapterId();
            }
            this.chapterIndex = lastReadProgress.getItemIndex();
            this.pageIndex = lastReadProgress.getReadingIndex();
            this.wordIndex = lastReadProgress.getReadingIndex();
        }

        // bookType is the value the write methods branch on, while type carries the read type.
        this.bookType = getSyncBookType(shelfItem);
        this.format = 0;
        this.changeSource = shelfItem.isAutoSwitchSource() ? 1 : 0;
        this.bindSource = shelfItem.getBindSource();
        this.author = shelfItem.getAuthor();
        this.bookName = shelfItem.getTitle();
        this.cover = shelfItem.getCoverUrl();
        // Comic video uploads an empty chapter name; every other type sends the shelf item's last
        // read chapter name.
        this.chapterName = readTypeIsComicVideo ? "" : shelfItem.getLastReadChapterName();
        this.chapterMax = shelfItem.getChapterMax();
        this.lastChapterId = shelfItem.getLastChapterId();
        this.lastNorvezaCid = shelfItem.getLastSqChapterId();

        return true;
    }

    public int getAction() {
        return action;
    }

    /**
     * These String getters return "" for null. getLastChapterId, getLastNorvezaCid, getNorvezaBid
     * and getNorvezaCid return null as they are, for example norvezaBid for a web novel.
     */
    @NonNull
    public String getAuthor() {
        return author == null ? "" : author;
    }

    @NonNull
    public String getBindSource() {
        return bindSource == null ? "" : bindSource;
    }

    @NonNull
    public String getBookId() {
        return bookId == null ? "" : bookId;
    }

    @NonNull
    public String getBookName() {
        return bookName == null ? "" : bookName;
    }

    public int getBookType() {
        return bookType;
    }

    @NonNull
    public String getCatalogUrl() {
        return catalogUrl == null ? "" : catalogUrl;
    }

    public int getChangeSource() {
        return changeSource;
    }

    @NonNull
    public String getChapterId() {
        return chapterId == null ? "" : chapterId;
    }

    public int getChapterIndex() {
        return chapterIndex;
    }

    public int getChapterMax() {
        return this.chapterMax;
    }

    @NonNull
    public String getChapterName() {
        return chapterName == null ? "" : chapterName;
    }

    @NonNull
    public String getChapterUrl() {
        return chapterUrl == null ? "" : chapterUrl;
    }

    @NonNull
    public String getCover() {
        return cover == null ? "" : cover;
    }

    public int getFormat() {
        return format;
    }

    public String getLastChapterId() {
        return lastChapterId;
    }

    public long getLastOptTime() {
        return lastOptTime;
    }

    public String getLastNorvezaCid() {
        return lastNorvezaCid;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    @NonNull
    public String getProgress() {
        return progress == null ? "" : progress;
    }

    public long getShelfPosition() {
        return shelfPosition;
    }

    public String getNorvezaBid() {
        return norvezaBid;
    }

    public String getNorvezaCid() {
        return norvezaCid;
    }

    public int getSource() {
        return source;
    }

    public int getState() {
        return state;
    }

    public int getType() {
        return type;
    }

    public int getWordIndex() {
        return wordIndex;
    }

    /**
     * Only web novels need a non-empty catalog URL, the same check convertFrom makes before it
     * accepts a row. Every other book type is valid.
     */
    public boolean isValid() {
        if (getBookType() == BOOK_TYPE_WEB_NOVEL) {
            return !TextUtils.isEmpty(getCatalogUrl());
        } else {
            return true;
        }
    }

    /**
     * Setters store values as given, with no null or range checks. The write methods read the
     * fields directly, so a null set here reaches them as null, not as the "" the getters would
     * return.
     */
    public void setAction(int action) {
        this.action = action;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setBindSource(String bindSource) {
        this.bindSource = bindSource;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public void setBookType(int bookType) {
        this.bookType = bookType;
    }

    public void setCatalogUrl(String catalogUrl) {
        this.catalogUrl = catalogUrl;
    }

    public void setChangeSource(int changeSource) {
        this.changeSource = changeSource;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public void setChapterIndex(int chapterIndex) {
        this.chapterIndex = chapterIndex;
    }

    public void setChapterMax(int chapterMax) {
        this.chapterMax = chapterMax;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    public void setChapterUrl(String chapterUrl) {
        this.chapterUrl = chapterUrl;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setFormat(int format) {
        this.format = format;
    }

    public void setLastChapterId(String lastChapterId) {
        this.lastChapterId = lastChapterId;
    }

    public void setLastOptTime(long lastOptTime) {
        this.lastOptTime = lastOptTime;
    }

    public void setLastNorvezaCid(String lastNorvezaCid) {
        this.lastNorvezaCid = lastNorvezaCid;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public void setProgress(String progress) {
        this.progress = progress;
    }

    public void setShelfPosition(long shelfPosition) {
        this.shelfPosition = shelfPosition;
    }

    public void setNorvezaBid(String norvezaBid) {
        this.norvezaBid = norvezaBid;
    }

    public void setNorvezaCid(String norvezaCid) {
        this.norvezaCid = norvezaCid;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setWordIndex(int wordIndex) {
        this.wordIndex = wordIndex;
    }

    @Override
    @NonNull
    public String toString() {
        // Lists every field with its raw value, nulls included.
        return "SyncBookmark{" +
                "bookId='" + bookId + '\'' +
                ", chapterId='" + chapterId + '\'' +
                ", state=" + state +
                ", action=" + action +
                ", source=" + source +
                ", type=" + type +
                ", norvezaBid=" + norvezaBid +
                ", norvezaCid=" + norvezaCid +
                ", lastOptTime=" + lastOptTime +
                ", shelfPosition=" + shelfPosition +
                ", chapterUrl='" + chapterUrl + '\'' +
                ", catalogUrl='" + catalogUrl + '\'' +
                ", progress='" + progress + '\'' +
                ", chapterIndex=" + chapterIndex +
                ", pageIndex=" + pageIndex +
                ", wordIndex=" + wordIndex +
                ", bookType=" + bookType +
                ", format=" + format +
                ", changeSource=" + changeSource +
                ", bindSource='" + bindSource + '\'' +
                ", author='" + author + '\'' +
                ", bookName='" + bookName + '\'' +
                ", cover='" + cover + '\'' +
                ", chapterName='" + chapterName + '\'' +
                ", chapterMax=" + chapterMax + '\'' +
                ", lastChapterId=" + lastChapterId + '\'' +
                ", lastNorvezaCid=" + lastNorvezaCid +
                '\'' +
                '}';
    }

    /**
     * Fills a book record for user uid from the sync fields. Short story, podcast and comic video
     * return right after the user id is set, so nothing else is written for them.
     */
    public void writeToQuavaNex(@NonNull QuavaNex quavaNex, String uid) {
        quavaNex.setUserId(uid);
        boolean readTypeIsWeb = this.bookType == BOOK_TYPE_WEB_NOVEL;
        boolean readTypeIsPdf = this.bookType == BOOK_TYPE_CLOUD_DRIVE;
        boolean readTypeIsVoiceHimalaya = this.bookType == BOOK_TYPE_VOICE_HIMALAYA;
        boolean readTypeIsShortStory = this.bookType == BOOK_TYPE_SHORT_STORY;
        boolean readTypeIsPodcast = this.bookType == BOOK_TYPE_PODCAST;
        boolean readTypeIsComicVideo = this.bookType == BOOK_TYPE_COMIC_VIDEO;
        if (readTypeIsShortStory || readTypeIsPodcast || readTypeIsComicVideo) {
            return;
        }
        // Web novels get the id from localWebBookId, the same one writeToShelfItem writes for
        // them.
        if (readTypeIsWeb) {
            quavaNex.setBookId(localWebBookId());
        } else {
            quavaNex.setBookId(this.bookId);
        }
        // The 4 that convertFrom uploads for these voice books is not used locally; they are
        // stored with read type 1.
        if (readTypeIsVoiceHimalaya) {
            quavaNex.setReadType(1);
        } else {
            quavaNex.setReadType(this.type);
        }
        quavaNex.getId();
        quavaNex.setCatalogUrl(this.catalogUrl);
        quavaNex.setCover(this.cover);
        try {
            quavaNex.setLastChapterId(Integer.parseInt(this.chapterId));
        } catch (Exception e) {
            // 章节id不是数字时不设置
        }
        quavaNex.setReadingProgress(progress);
        quavaNex.setSourceBookId(norvezaBid);
        quavaNex.setState(state);
        quavaNex.setAuthor(author);
        quavaNex.setTitle(bookName);
        // Every book written from a sync record is marked as added to the bookshelf.
        quavaNex.setIsAddBookshelf(true);
        // The type and source name are set only for web, cloud drive and Himalaya. Other types
        // keep whatever the QuavaNex already had.
        if (readTypeIsWeb) {
            quavaNex.setType(2);
            // The source name is derived from the type just set, so setType must come first.
            quavaNex.setSource(NovelUtils.sourceTypeName(quavaNex.getType()));
        } else if (readTypeIsPdf) {
            quavaNex.setType(66);
            quavaNex.setSource(NovelUtils.sourceTypeName(quavaNex.getType()));
        } else if (readTypeIsVoiceHimalaya) {
            quavaNex.setType(81);
            quavaNex.setSource(NovelUtils.sourceTypeName(quavaNex.getType()));
        }
        // Looks up the user's existing book by the id set above. If that book has a web novel id,
        // its web ext data is copied onto the record being filled.
        QuavaNex localBook = QuavaNexManager.getInstance().getBookForUser(quavaNex.getBookId());
        if (localBook != null && localBook.getWebNovelId() != null) {
            quavaNex.putWebExt(localBook.getWebExt());
        }
    }

    /**
     * Fills a reading progress record. Podcast and comic video return before anything is set,
     * including the user id. Short stories are written here, unlike in writeToQuavaNex.
     */
    public void writeToProgress(@NonNull NovelReadingProgress progress, String uid) {
        boolean readTypeIsWeb = this.bookType == BOOK_TYPE_WEB_NOVEL;
        boolean readTypeIsVoiceHimalaya = this.bookType == BOOK_TYPE_VOICE_HIMALAYA;
        boolean readTypeIsPodcast = this.bookType == BOOK_TYPE_PODCAST;
        boolean readTypeIsComicVideo = this.bookType == BOOK_TYPE_COMIC_VIDEO;

        if (readTypeIsPodcast || readTypeIsComicVideo) {
            return;
        }

        progress.setUserId(uid);
        // Himalaya uses type 1 so that the generated id matches the read type writeToQuavaNex
        // stores.
        int type;
        if (readTypeIsVoiceHimalaya) {
            type = 1;
        } else
            type = this.type;

        // Web novels use the same local id as writeToQuavaNex, so the generated book id points at
        // the book record that method writes.
        String localBookId = readTypeIsWeb ? localWebBookId() : bookId;
        progress.setBId(Book.generateId(uid, localBookId, type));
        progress.getId();
        // Only web novels carry a CDN URL; other types get an empty string, not null.
        String cdnUrl = "";
        if (readTypeIsWeb) {
            cdnUrl = chapterUrl;
        }
        progress.setCDNUrl(cdnUrl);

        // An empty, "0" or "-1" norvezaCid with all three indices 0 is the "no progress" pattern,
        // for example the record convertFrom builds from item index -1. It is restored as item
        // index -1.
        if (TextUtils.isEmpty(norvezaCid) || TextUtils.equals("0", norvezaCid) || TextUtils.equals("-1", norvezaCid)) {
            if (this.chapterIndex == 0 && this.pageIndex == 0 && this.wordIndex == 0) {
                progress.setItemIndex(-1);
                progress.setReadingIndex(0);
                progress.setSourceChapterId("");
            } else {
                // At least one index is non-zero, so the position is kept without a chapter id.
                // For example, norvezaCid "0" with chapterIndex 3 and wordIndex 120 gives item
                // index 3 and reading index 120.
                progress.setItemIndex(this.chapterIndex);
                progress.setSourceChapterId((readTypeIsWeb || readTypeIsVoiceHimalaya) ? "" : norvezaCid);
                // wordIndex -1 means there is no word offset, so pageIndex is used instead.
                if (this.wordIndex == -1) {
                    progress.setReadingIndex(this.pageIndex);
                } else {
                    progress.setReadingIndex(this.wordIndex);
                }
            }
        } else {
            // With a real norvezaCid the indices are copied even when all are 0, so chapter 0 at
            // offset 0 is kept as a position.
            progress.setItemIndex(this.chapterIndex);
            progress.setSourceChapterId((readTypeIsWeb || readTypeIsVoiceHimalaya) ? "" : norvezaCid);
            if (this.wordIndex == -1) {
                progress.setReadingIndex(this.pageIndex);
            } else {
                progress.setReadingIndex(this.wordIndex);
            }
        }

        // Web novels store no chapter id, and their content key is the Base64 of the chapter URL.
        // Other types use chapterId for both.
        progress.setChapterId(readTypeIsWeb ? "" : this.chapterId);
        progress.setChapterName(this.chapterName);
        progress.setContentKey(readTypeIsWeb ? NovelUtils.base64Encode(this.chapterUrl) : this.chapterId);
    }

    /**
     * Returns false and leaves progress untouched for a web novel with no chapter URL. true only
     * means that writeToProgress was called, which still writes nothing for podcast or comic
     * video.
     */
    public boolean writeToProgressWithStatus(@NonNull NovelReadingProgress progress, String uid) {
        if (bookType == BOOK_TYPE_WEB_NOVEL && TextUtils.isEmpty(chapterUrl)) {
            return false;
        }
        writeToProgress(progress, uid);
        return true;
    }

    /**
     * The local id of this web novel: the hash of its catalog URL, lowercased only when bookId
     * holds a lowercase letter, the same rule as convertFrom.
     */
    private String localWebBookId() {
        String bId = WebNovelUtils.hashUrlDirectory(this.catalogUrl);
        boolean hasLowerCase = !TextUtils.isEmpty(bookId) && bookId.matches(".*[a-z].*");
        return hasLowerCase ? bId.toLowerCase() : bId;
    }

    /**
     * Fills a shelf item for uid from the sync fields and marks it as synced. It also fills the
     * realtime catalog count from chapterMax or book info when the stored shelf entry has none.
     */
    public void writeToShelfItem(@NonNull ShelfItem shelfItem, String uid) {
        shelfItem.setUserId(uid);
        boolean readTypeIsWeb = this.bookType == BOOK_TYPE_WEB_NOVEL;
        boolean readTypeIsShortStory = this.bookType == BOOK_TYPE_SHORT_STORY;

        // For web novels chapterId is a hash of the chapter URL, so it is not written as the last
        // read chapter id.
        if (!readTypeIsWeb) {
            shelfItem.setLastReadChapterId(chapterId);
        }
        // Uses the same id rule as writeToQuavaNex, so the shelf item and the book agree on the
        // web novel id.
        if (readTypeIsWeb) {
            shelfItem.setBookId(localWebBookId());
            shelfItem.setCatalogUrl(this.catalogUrl);
        } else {
            shelfItem.setBookId(bookId);
        }
        // Book type 1, opt status -1 and sync status 2 are fixed for every item written here.
        // convertFrom would read opt status -1 back as action 3.
        shelfItem.setBookType(1);
        shelfItem.setState(state);
        shelfItem.setOptStatus(-1);
        shelfItem.setSyncStatus(2);
        shelfItem.setLastOptTime(lastOptTime);
        shelfItem.setShelfPosition(shelfPosition);
        // An empty progress, or any short story, gets "0%".
        if (!TextUtils.isEmpty(progress) && !readTypeIsShortStory) {
            shelfItem.setReadProgress(progress);
        } else {
            shelfItem.setReadProgress("0%");
        }
        shelfItem.setType(covertSyncBookType(bookType));
        // The source name is derived from the shelf type just set, so the two lines must stay in
        // this order.
        shelfItem.setSource(NovelUtils.sourceTypeName(shelfItem.getType()));
        shelfItem.setAutoSwitchSource(changeSource == 1 ? true : false);
        shelfItem.setBindSource(bindSource);
        shelfItem.setAuthor(author);
        shelfItem.setTitle(bookName);
        shelfItem.setCoverUrl(cover);
        shelfItem.setLastReadChapterName(chapterName);
        // Shelf types 81 and 98 get read type 1 and comic video gets 0; the rest keep the sync
        // type field.
        if (this.bookType == BOOK_TYPE_VOICE_HIMALAYA || this.bookType == BOOK_TYPE_PODCAST) {
            shelfItem.setReadType(1);
        } else if (this.bookType == BOOK_TYPE_COMIC_VIDEO) {
            shelfItem.setReadType(0);
        } else {
            shelfItem.setReadType(this.type);
        }
        shelfItem.setSourceBookId(norvezaBid);
        // A chapterMax of zero or less leaves the item's chapter count as it is.
        if (this.chapterMax > 0) {
            shelfItem.setChapterMax(this.chapterMax);
        }
        // The lookup key uses the book id and read type set above, so those assignments must stay
        // before it.
        ShelfBookIdentifier.Builder identifierBuilder = new ShelfBookIdentifier.Builder();
        identifierBuilder.setBookId(shelfItem.getBookId());
        identifierBuilder.setReadType(shelfItem.getReadType());
        ShelfItem originalItem = (ShelfItem) BookShelfFacadeManager.Companion.getFacadeForUser(shelfItem.getUserId())
                .getBook(identifierBuilder.build());

        // The catalog count is filled only when there is no stored item or its count is 0 or less.
        // chapterMax goes in first, then the book info chapter count replaces it when positive;
        // chapterMax 120 and book info 130 give 130.
        if (originalItem == null || originalItem.getRealtimeCatalogCount() <= 0) {
            if (this.chapterMax > 0) {
                shelfItem.setRealtimeCatalogCount(this.chapterMax);
            }

            BookInfo bookInfo = BookInfoFacade.getInstance().getBookInfo(uid, this.bookId, "", false);
            if (bookInfo != null) {
                int quavaNexCount = bookInfo.getChapterNum();
                if (quavaNexCount > 0) {
                    shelfItem.setRealtimeCatalogCount(quavaNexCount);
                }
            }
        }

        // Empty last chapter ids leave the item's current values in place.
        if (!TextUtils.isEmpty(lastChapterId)) {
            shelfItem.setLastChapterId(lastChapterId);
        }
        if (!TextUtils.isEmpty(lastNorvezaCid)) {
            shelfItem.setLastSqChapterId(lastNorvezaCid);
        }
        // Same no-progress test as writeToProgress; here it gives chapter index -1 and word index
        // 0.
        if (TextUtils.isEmpty(norvezaCid) || TextUtils.equals("0", norvezaCid) || TextUtils.equals("-1", norvezaCid)) {
            if (this.chapterIndex == 0 && this.pageIndex == 0 && this.wordIndex == 0) {
                shelfItem.setChapterIndex(-1);
                shelfItem.setWordIndex(0);
            } else {
                // Chapter 0 with page 1 and word 0 copies the page into wordIndex, so the item
                // gets word index 1. This also changes this object's own field.
                if (this.chapterIndex == 0 && this.pageIndex == 1 && this.wordIndex == 0) {
                    this.wordIndex = this.pageIndex;
                }
                // A word index of -1 is not written, which leaves the item's value in place.
                if (-1 != this.wordIndex) {
                    shelfItem.setWordIndex(this.wordIndex);
                }
                shelfItem.setChapterIndex(this.chapterIndex);
            }
        } else {
            if (this.chapterIndex == 0 && this.pageIndex == 1 && this.wordIndex == 0) {
                this.wordIndex = this.pageIndex;
            }
            if (-1 != this.wordIndex) {
                shelfItem.setWordIndex(this.wordIndex);
            }
            shelfItem.setChapterIndex(this.chapterIndex);
        }
        // Passes the title and shelf position to ShelfPositionRecorder with the reason
        // update_from_cloud_sync.
        ShelfPositionRecorder.record("update_from_cloud_sync", shelfItem.getTitle(), shelfItem.getShelfPosition());
    }
}
