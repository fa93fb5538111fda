/*
 * Drives an EpubEngine for one book through a single ReadSession that is passed to every engine
 * call. insertBookmark is the entry point and must run off the main thread. It loads bundled
 * dictionary assets into the engine, sets the session's file path and engine key, and applies an
 * optional bookmark. It then asks the primary controller to open the book and builds
 * chapterIndexMap. openBook fills chapterMap with chapters from index 0 and then the catalog list,
 * which scrollToPage and chapterIndexMap are built from. The reader refreshes chapters later
 * through loadChapter and setPageData.
 */
package app.reader4;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.bravadex.android.readsdk.api.SdkConfig;
import com.bravadex.android.readsdk.bean.Bookmark;
import com.bravadex.android.readsdk.bean.BookmarkMeta;
import com.bravadex.android.readsdk.bean.CatalogInfo;
import com.bravadex.android.readsdk.bean.ChapterData;
import com.bravadex.android.readsdk.bean.ReadPageInfo;
import com.bravadex.android.readsdk.bean.ReaderChapterInfo;
import com.bravadex.android.readsdk.controller.HorizontalReadController;
import com.bravadex.android.readsdk.controller.PageController;
import com.bravadex.android.readsdk.controller.ReadBookData;
import com.bravadex.android.readsdk.controller.ReadSession;
import com.bravadex.android.readsdk.engine.EpubEngine;
import com.bravadex.android.readsdk.exception.ReadSdkException;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import readutil.Logger2;

public class ChapterLoadController extends HorizontalReadController {
    /**
     * One engine per controller; every engine call goes through getEngine, so a subclass
     * overriding it changes the engine for every step.
     */
    private final EpubEngine engine = new EpubEngine();
    /**
     * The same session object is returned by getController and getPageController, so both share
     * the file path, book key and current chapter.
     */
    private final ReadSession session = new ReadSession(null);

    /**
     * Catalog entries in engine order. The copy-on-write list lets readers iterate while openBook
     * clears and refills it; positions in it are what scrollToPage takes and what chapterIndexMap
     * stores.
     */
    private final List<CatalogInfo> chapterCatalog = new CopyOnWriteArrayList<>();

    // 当前的章节内容
    private final Map<Integer, ChapterData> chapterMap = new ConcurrentHashMap<>();

    // 页索引 章节索引对应
    private int[] chapterIndexMap;

    // 表示hyph词典内置数组的类型
    private static final Integer[] resourceTypes = {
            2,
            3
    };
    /**
     * Paired by position with resourceTypes; loadDictionaries reads entry i of both, so the two
     * arrays must keep the same length and order.
     */
    private static final String[] dictionaryFiles = {
            "hyph_en_us.dic",
            "txt_regex.dic"
    };
    /**
     * The key is computed from the same path that was just stored; a ReadSdkException from the
     * engine propagates to insertBookmark, which attaches the path.
     */
    @WorkerThread
    protected void openBookFile(String bookPath) throws ReadSdkException {
        getController().setFilePath(bookPath);
        getController().setBookKey(getEngine().getBookKey(bookPath));
    }

    /**
     * The loop bound of 2 matches both arrays. An asset that cannot be read (null) is skipped, so
     * the book still opens without that resource.
     */
    protected void loadDictionaries(){
        for (int i = 0; i < 2; i++) {
            byte[] resourceData = Logger2.readAsset(SdkConfig.getContext(), dictionaryFiles[i]);
            if (resourceData != null) {
                getEngine().addResource(resourceTypes[i], resourceData);
            }
        }
    }

    /**
     * Takes a catalog position, not a chapter index; an empty catalog, an out-of-range position or
     * a null entry does nothing. Example: entry 3 pointing at chapter 5, whose anchor the engine
     * finds on page 2, gives scrollTo(5, 2, 0); with no anchor, or with an anchor that is not
     * found, it falls back to gotoChapter(5).
     */
    public void scrollToPage(int chapterIndex) {
        if (chapterCatalog.isEmpty() || chapterIndex < 0 || chapterIndex >= chapterCatalog.size()) {
            return;
        }
        CatalogInfo chapter = chapterCatalog.get(chapterIndex);
        if (chapter == null) {
            return;
        }
        if (TextUtils.isEmpty(chapter.getAnchor())) {
            gotoChapter(chapter.getChapterIndex());
            return;
        }
        // A negative result means the anchor was not found in the session's book.
        int pageIndex = getEngine().findAnchorPage(getController(), chapter.getAnchor());
        if (pageIndex < 0) {
            gotoChapter(chapter.getChapterIndex());
            return;
        }
        scrollTo(chapter.getChapterIndex(), pageIndex, 0);
    }

    /**
     * 加载章节和书籍目录
     */
    @Override
    public void openBook() throws ReadSdkException {
        // The map is cleared before the refill so entries of a previous book do not survive. The
        // loop stops at the first null, so the map holds only indices 0..k-1. Example: a count of
        // 10 where info 4 is null leaves 0..3, and the catalog is then asked for with a count of
        // 4.
        int totalPageCount = getEngine().loadChapterCount(getController());
        chapterMap.clear();
        // 加载章节
        for (int i = 0; i < totalPageCount; i++) {
            ReadPageInfo data = getEngine().loadChapterInfo(getController(), i);
            if (data == null) {
                break;
            }
            chapterMap.put(i, data);
        }
        chapterCatalog.clear();
        // Runs after the chapter loop because getChapterCount is the size of the map just filled.
        List<CatalogInfo> list = getEngine().loadCatalog(getController(), getChapterCount());
        if (!list.isEmpty()) {
            chapterCatalog.addAll(list);
        }
    }

    /**
     * Entries put by this class are always stored as ReadPageInfo, so the cast holds for them; a
     * missing key gives null.
     */
    @Override
    public @Nullable
    ReadPageInfo getChapterData(int position) {
        return (ReadPageInfo) chapterMap.get(position);
    }

    @Override
    public Map<Integer, ChapterData> getPageDataMap() {
        return chapterMap;
    }

    @Override
    public int getChapterCount() {
        // Counts the stored entries, which openBook makes contiguous from 0; later loadChapter
        // calls can add further keys.
        return chapterMap.size();
    }
    public List<CatalogInfo> getCatalogList() {
        return chapterCatalog;
    }

    /**
     * Returns the catalog ordinal recorded in chapterIndexMap for the session's current chapter,
     * and 0 before buildChapterCatalogIndex has run or when the chapter lies outside the array.
     */
    public int getPageCount() {
        int index = getController().getChapterIndex();
        if (index < 0 || chapterIndexMap == null) {
            return 0;
        }
        if (index >= chapterIndexMap.length) {
            return 0;
        }
        return chapterIndexMap[ index ];
    }

    /**
     * Stores the chapter first, wrapped through ReaderChapterInfo.of when needed so that
     * getChapterData's cast holds, then hands the original object to the superclass.
     */
    @Override
    public void loadChapter(int pageIndex, int score, @NonNull ChapterData readPageInfo) {
        //进行存储
        chapterMap.put(pageIndex, readPageInfo instanceof ReadPageInfo
                ? (ReadPageInfo) readPageInfo : ReaderChapterInfo.of(readPageInfo));
        super.loadChapter(pageIndex, score, readPageInfo);
    }

    /**
     * Same storage as loadChapter but without the superclass handling.
     */
    @Override
    public void setPageData(int pageIndex, @NonNull ChapterData readPageInfo) {
        //进行存储
        chapterMap.put(pageIndex, readPageInfo instanceof ReadPageInfo
                ? (ReadPageInfo) readPageInfo : ReaderChapterInfo.of(readPageInfo));
    }

    /**
     * 打开书籍并加载章节
     *
     * @param bookPath    书籍文件路径
     * @param bookmark 书签
     */
    @WorkerThread
    @Override
    public void insertBookmark(Object bookPath, @Nullable Bookmark bookmark, @Nullable BookmarkMeta options)
            throws ReadSdkException {
        // The cast happens before the empty check, so a non-String argument fails with
        // ClassCastException rather than ReadSdkException.
        String bookPathStr = (String) bookPath;
        if (TextUtils.isEmpty(bookPathStr)) {
            throw new ReadSdkException("传入书籍路径为空");
        }
        // The steps run in this order: resources, then path and key, then bookmark, then open,
        // then the index. buildChapterCatalogIndex needs the chapter map and catalog that opening
        // fills.
        try {
            loadDictionaries();
            openBookFile(bookPathStr);
            if (bookmark != null) {
                setBookmark(bookmark);
            }
            getPrimaryController().openBook();
            buildChapterCatalogIndex();
        } catch (ReadSdkException e) {
            e.setBookPath(bookPathStr);
            throw e;
        }
    }

    /**
     * Gives each chapter the ordinal of the first catalog entry at or after it; chapters after the
     * last entry get the catalog size. Example: 6 chapters with entries at chapters 1 and 3 give
     * [0, 0, 1, 1, 2, 2]. An empty chapter map gives an empty array, so getPageCount returns 0.
     */
    private void buildChapterCatalogIndex() {
        ReadBookData config = getController();
        Logger2.log("initChapterCatalogArray filePath = " + (config == null ? " " : config.getFilePath()));
        int pageCount = getChapterCount();
        Logger2.log("initChapterCatalogArray chapterCount = " + pageCount);
        if (pageCount > 0) {
            chapterIndexMap = new int[pageCount];
            int pageIndex = 0;
            int i = 0;

            for (CatalogInfo item : chapterCatalog) {
                for(; i<=item.getChapterIndex(); i++) {
                    chapterIndexMap[i] = pageIndex;
                }
                // Restarts filling just past this entry's chapter, so the next entry covers the
                // chapters that follow it.
                i = item.getChapterIndex() + 1 ;
                pageIndex ++;
            }

            // Fills the chapters after the last catalog entry with the final ordinal, which equals
            // the catalog size.
            for(; i < pageCount; chapterIndexMap[i++] = pageIndex) {
            }
        } else {
            chapterIndexMap = new int[0];
        }

    }
    @Override
    public void onDestroy() {
        // After the superclass teardown the catalog is emptied, so scrollToPage returns at once
        // from then on.
        super.onDestroy();
        chapterCatalog.clear();
    }

    /** The native epub engine reading the book. */
    protected EpubEngine getEngine() {
        return engine;
    }

    /** The reading session: the book's file, its engine key and the position read. */
    public ReadSession getController() {
        return session;
    }

    @Override
    public PageController getPageController() {
        return session;
    }

    /** The chapter read, as the session holds it. */
    @Override
    public int getChapterIndex() {
        return session.getChapterIndex();
    }

    @Override
    public void setChapterIndex(int chapterIndex) {
        session.setCurrentChapterIndex(chapterIndex);
    }
}
