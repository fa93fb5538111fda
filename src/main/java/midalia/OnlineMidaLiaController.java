/*
 * Extends the reader SDK delegate so that chapter content, the catalog and the chapter-info map
 * come from a pluggable ChapterDataSource. When loadPageData or getPagesFor finds no content in
 * the source, it asks the source to load it, passing a result object built by the ChapterLoader,
 * and returns null meanwhile. Chapter info that passes isValid is stored in the source's map
 * through cacheChapterInfo, and getChapterCount counts that map. setDataSource must be called
 * before loadPageData or getPagesFor, because both dereference the source without a null check.
 */
package midalia;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bravadex.android.readsdk.bean.Bookmark;
import com.bravadex.android.readsdk.bean.CatalogInfo;
import com.bravadex.android.readsdk.bean.ChapterData;
import com.bravadex.android.readsdk.bean.PageContent;
import com.bravadex.android.readsdk.bean.OpenBookInfo;
import com.bravadex.android.readsdk.bean.ReadPageInfo;
import com.bravadex.android.readsdk.bean.ReaderChapterInfo;
import com.bravadex.android.readsdk.controller.ReadControllerDelegate;
import com.bravadex.android.readsdk.controller.ReadPosition;
import com.bravadex.android.readsdk.controller.ReadController;
import com.bravadex.athena.Athena;

import java.util.concurrent.ConcurrentHashMap;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import logging.Logger2;
import app.reader.core.MarkInfoProvider;
import u7.ChapterLoader;

public class OnlineMidaLiaController extends ReadControllerDelegate {

    /**
     * Created with this controller, it builds the result objects handed to the source. It is
     * cancelled on onDestroy, and in clearCache before either cache is cleared.
     */
    protected final ChapterLoader chapterLoader;

    /**
     * May be null. Most methods check it, but loadPageData and getPagesFor do not.
     */
    protected ChapterDataSource<ChapterData> dataSource2;

    public OnlineMidaLiaController() {
        super();
        chapterLoader = new ChapterLoader(this);
    }

    @Override
    public void loadChapter(int chapterIndex, int pageIndex, @NonNull ChapterData readPageInfo) {
        // Data that is not a ReadPageInfo is wrapped with ReaderChapterInfo.of, so the map only
        // receives ReadPageInfo. The entry is recorded before the base class loads.
        cacheChapterInfo(chapterIndex, readPageInfo instanceof ReadPageInfo
                ? (ReadPageInfo) readPageInfo : ReaderChapterInfo.of(readPageInfo));
        super.loadChapter(chapterIndex, pageIndex, readPageInfo);
    }

    public int getCurrentCatalogIndex() {
        int index = getReaderConfig().getCurrentChapterIndex();

        // 章节未加载
        if (index < 0) return 0;

        // Clamps the index into the catalog. For example, index 7 with 5 entries gives 4. With an
        // empty catalog and an index of 0 or more, the result is -1.
        return index >= getCatalogList().size() - 1?  getCatalogList().size() - 1: index;
    }

    public void openBook(Object target, @Nullable Bookmark bookmark, @Nullable OpenBookInfo catalogInfo) {
        // Any other target type makes the cast throw.
        ChapterTarget chapterTarget = (ChapterTarget) target;
        // 根据跳转的章节和偏移定位
        scrollTo(indexOfChapter(chapterTarget.getChapterId()), 0, chapterTarget.getOffset());
        Logger2.i("OnlineMidaLiaController", "open virtual book,  bookmark = " + bookmark);
        // 添加书签
        if (bookmark != null) addBookmark(bookmark);

    }

    public void setDataSource(ChapterDataSource<ChapterData> dataSource) {
        this.dataSource2 = dataSource;
    }

    public void jumpSpecifiedCatalog(int catalogIndex) {
        Logger2.i("OnlineMidaLiaController", "jumpSpecifiedCatalog catalogIndex = " + catalogIndex + " catalog size = " + getCatalogList().size());
        // Negative, too-large and empty-catalog cases are ignored.
        if (getCatalogList().isEmpty() ||catalogIndex < 0 || catalogIndex >= getCatalogList().size()) return;

        CatalogInfo sdkCatalogInfo = getCatalogList().get(catalogIndex);
        if (sdkCatalogInfo == null)  {
            Logger2.i("OnlineMidaLiaController", "jumpSpecifiedCatalog catalogIndex = " + catalogIndex + " sdkCatalogInfo is null ");
            return;
        }

        // Navigates by the entry's own chapter index, which need not equal its position in the
        // list.
        gotoChapter(sdkCatalogInfo.getIndex());
    }

    @Nullable
    public ReadPageInfo requestChapterInfo(int chapterIndex) {
        // Calls the base method directly, skipping this class's data-source fallback. Only a valid
        // ReadPageInfo is cached and returned; anything else yields null.
        ChapterData chapterData = super.getChapterData(chapterIndex);
        ReadPageInfo readPageInfo = chapterData instanceof ReadPageInfo ? (ReadPageInfo) chapterData : null;
        if (readPageInfo != null && readPageInfo.isValid()) {
            cacheChapterInfo(chapterIndex, readPageInfo);
            return readPageInfo;
        }
        return null;
    }

    @Override
    public boolean isChapterCached(int index) {
        // A chapter ready in the source counts as cached even if the base cache lacks it.
        if (dataSource2 != null && dataSource2.isChapterReady(index)) return true;
        return super.isChapterCached(index);
    }

    @Override
    @Nullable
    public ChapterData loadPageData(@NonNull ReadPosition position, @Nullable MarkInfoProvider options) {
        ReadController readController = ReadController.of(position);
        ChapterData chapterData = dataSource2.getChapterData(readController);
        Logger2.i("OnlineMidaLiaController", "start compose chapter, chapter data is "+ chapterData+" markInfo is " + readController);

        ReadPageInfo readPageInfo = null;
        // With content present, the base class composes the page. Without it, a load starts with a
        // chapter result and this call returns null.
        if (chapterData != null) {
            ChapterData composed = super.loadPageData(position, options);
            // A null result stays null, and any other non-ReadPageInfo result is wrapped so it can
            // be validated and cached.
            readPageInfo = composed == null || composed instanceof ReadPageInfo ? (ReadPageInfo) composed : ReaderChapterInfo.of(composed);
        } else {
            ChapterLoader.ChapterLoadResult chapterLoadResult = chapterLoader.createChapterResult(readController);
            Logger2.i("OnlineMidaLiaController", "start compose chapter, start load chapter data  markInfo is " + readController);
            dataSource2.loadChapterData(readController, chapterLoadResult);
        }

        // Invalid composed info is neither cached nor returned, just like the loading path.
        if (readPageInfo != null && readPageInfo.isValid()) {
            cacheChapterInfo(readController.getChapterIndex(), readPageInfo);
            return readPageInfo;
        }

        return null;
    }

    @Override
    public List<PageContent> getPagesFor(@NonNull ReadPosition position) {
        ReadController readController = ReadController.of(position);
        List<PageContent> result = null;
        ChapterData chapterData = dataSource2.getChapterData(readController);
        // Same check-or-load pattern as loadPageData, but the load reports through a pages result;
        // null is returned while loading.
        if (chapterData != null) {
            result = super.getPagesFor(position);
        } else {
            ChapterLoader.ChapterLoadResult chapterLoadResult = chapterLoader.createPagesResult(readController);
            dataSource2.loadChapterData(readController, chapterLoadResult);
        }
        return result;
    }

    protected void clearDataSource(){
        if (dataSource2 != null) dataSource2.clear();
    }

    @Override
    public int getChapterCount() {
        // Chapters that never passed through cacheChapterInfo are not counted. Without a source
        // the count is 0.
        return getChapterMap().size();
    }

    @Override
    public ChapterData getChapterData(int chapterIndex) {
        // Checks the base cache first, then the source's chapter info, and returns null when
        // neither has it.
        ChapterData cache = super.getChapterData(chapterIndex);
        if (cache != null) return cache;
        if (dataSource2 != null) return dataSource2.getChapterInfo(chapterIndex);
        return null;
    }

    @NonNull
    public List<CatalogInfo> getCatalogList() {
        if (dataSource2 != null) {
            List<CatalogInfo> result = dataSource2.getCatalogList();
            if (result != null) return result;
        }
        // A fresh list on each call, so anything added to it is not kept.
        return new ArrayList<>();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Loads are cancelled after the base teardown has run.
        chapterLoader.cancel();
    }

    @Override
    public void clearCache() {
        // Cancelled before either cache is cleared, then the base cache and the source are cleared
        // in turn.
        chapterLoader.cancel();
        super.clearCache();
        clearDataSource();
    }

    public Map<Integer, ReadPageInfo> getChapterMap() {
        if (dataSource2 != null) {
            Map<Integer, ReadPageInfo> chapterMap = dataSource2.getChapterMap();
            if (chapterMap != null) return chapterMap;
        }
        // A new map on each call, so without a source, writes made by cacheChapterInfo are lost.
        return new ConcurrentHashMap<>();
    }

    public void cacheChapterInfo(int chapterIndex, @NonNull ReadPageInfo readPageInfo) {
        // Writes into the source's own map, replacing any earlier entry for the same index.
        getChapterMap().put(chapterIndex, readPageInfo);
    }
}
