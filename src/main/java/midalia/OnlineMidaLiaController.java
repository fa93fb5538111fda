package midalia;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bravadex.android.readsdk.bean.Bookmark;
import com.bravadex.android.readsdk.bean.CatalogInfo;
import com.bravadex.android.readsdk.bean.ChapterData;
import com.bravadex.android.readsdk.bean.ComposedPage;
import com.bravadex.android.readsdk.bean.OpenBookInfo;
import com.bravadex.android.readsdk.bean.ReadPageInfo;
import com.bravadex.android.readsdk.controller.BaseReadController;
import com.bravadex.android.readsdk.controller.ReadController;
import com.bravadex.athena.Athena;

import java.util.concurrent.ConcurrentHashMap;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import logging.Logger2;
import app.reader.core.ComposeOptions;
import u7.ChapterLoader;
import x7.ChapterContent;

/**
 * Reader controller whose chapter content comes from a ChapterDataSource, loading missing chapters
 * through a ChapterLoader.
 */
public class OnlineMidaLiaController extends BaseReadController {

    protected final ChapterLoader chapterLoader;

    protected ChapterDataSource<ChapterData> dataSource2;

    public OnlineMidaLiaController() {
        super();
        chapterLoader = new ChapterLoader(this);
    }

    @Override
    public void updateChapterInfo(int chapterIndex, int pageIndex, @NonNull ReadPageInfo readPageInfo) {
        cacheChapterInfo(chapterIndex, readPageInfo);
        super.updateChapterInfo(chapterIndex, pageIndex, readPageInfo);
    }

    @Override
    public int getCurrentCatalogIndex() {
        int index = getBookInfo().getCurrentChapterIndex();

        // 章节未加载
        if (index < 0) return 0;

        // Clamps to the last catalog entry, e.g. index 7 with 5 entries gives 4; an empty catalog
        // yields -1.
        return index >= getCatalogList().size() - 1?  getCatalogList().size() - 1: index;
    }

    @Override
    public void openBook(Object target, @Nullable Bookmark bookmark, @Nullable OpenBookInfo catalogInfo) {
        // target must be a ChapterTarget; the start position is computed from its chapter id and
        // offset.
        ChapterTarget chapterTarget = (ChapterTarget) target;
        // 根据跳转的章节和偏移定位
        getBookInfo().setChapterId(chapterTarget.getChapterId());
        getBookInfo().setPosition(getReadEngine().computePosition(chapterTarget.getChapterId(),0, chapterTarget.getOffset()));

        // The book is prepared up front only when placeholders are enabled.
        if (getReadEngine().getSettings().isPlaceholderEnabled()) {
            getReadEngine().prepareBook(getBookInfo(), true);
            Athena.athSetPlaceHolderBackgroundColor(0,0);
        }
        Logger2.i("OnlineMidaLiaController", "open virtual book,  bookmark = " + bookmark);
        // 添加书签
        if (bookmark != null) addBookmark(bookmark);

    }

    public void setDataSource(ChapterDataSource<ChapterData> dataSource) {
        this.dataSource2 = dataSource;
    }

    @Override
    public void jumpSpecifiedCatalog(int catalogIndex) {
        Logger2.i("OnlineMidaLiaController", "jumpSpecifiedCatalog catalogIndex = " + catalogIndex + " catalog size = " + getCatalogList().size());
        // Empty catalog or out-of-range index is ignored without jumping.
        if (getCatalogList().isEmpty() ||catalogIndex < 0 || catalogIndex >= getCatalogList().size()) return;

        CatalogInfo sdkCatalogInfo = getCatalogList().get(catalogIndex);
        if (sdkCatalogInfo == null)  {
            Logger2.i("OnlineMidaLiaController", "jumpSpecifiedCatalog catalogIndex = " + catalogIndex + " sdkCatalogInfo is null ");
            return;
        }

        // Jumps by the entry's own index, which may differ from its position in the list.
        jumpToPage(sdkCatalogInfo.getIndex());
    }

    @Override
    @Nullable
    public ReadPageInfo requestChapterInfo(int chapterIndex) {
        // Only valid chapter info is cached and returned; anything else yields null.
        ReadPageInfo readPageInfo = super.requestChapterInfo(chapterIndex);
        if (readPageInfo != null && readPageInfo.isValid()) {
            cacheChapterInfo(chapterIndex, readPageInfo);
            return readPageInfo;
        }
        return null;
    }

    @Override
    public boolean isChapterReady(int index) {
        // Data source readiness is checked first, then the base controller's.
        if (dataSource2 != null && dataSource2.isChapterReady(index)) return true;
        return super.isChapterReady(index);
    }

    @Override
    @Nullable
    public ReadPageInfo composeChapter(@NonNull ReadController readController, @Nullable ComposeOptions options) {
        // Requires setDataSource to have been called. When content is missing, a load is started
        // and null is returned for now.
        ChapterData chapterData = dataSource2.getChapterData(readController);
        Logger2.i("OnlineMidaLiaController", "start compose chapter, chapter data is "+ chapterData+" markInfo is " + readController);

        ReadPageInfo readPageInfo = null;
        if (chapterData != null) {
            readPageInfo = getReadEngine().composeChapter(getBookInfo(), new ChapterContent(readController.getChapterIndex(), chapterData));
        } else {
            ChapterLoader.ChapterLoadResult chapterLoadResult = chapterLoader.createChapterResult(readController);
            Logger2.i("OnlineMidaLiaController", "start compose chapter, start load chapter data  markInfo is " + readController);
            dataSource2.loadChapterData(readController, chapterLoadResult);
        }

        if (readPageInfo != null && readPageInfo.isValid()) {
            cacheChapterInfo(readController.getChapterIndex(), readPageInfo);
            return readPageInfo;
        }

        return null;
    }

    @Override
    public List<ComposedPage> composePages(@NonNull ReadController readController) {
        List<ComposedPage> result = null;
        // Returns null while the chapter content is still being loaded.
        ChapterData chapterData = dataSource2.getChapterData(readController);
        if (chapterData != null) {
            result = getReadEngine().composePages(getBookInfo(), new ChapterContent(readController.getChapterIndex(), chapterData));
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
        // Counts entries in the chapter map, not in the catalog.
        return getChapterMap().size();
    }

    @Override
    public ReadPageInfo getChapterInfo(int chapterIndex) {
        // Book info cache takes precedence over the data source.
        ReadPageInfo cache = getBookInfo().getChapterInfo(chapterIndex);
        if (cache != null) return cache;
        if (dataSource2 != null) return dataSource2.getChapterInfo(chapterIndex);
        return null;
    }

    @Override
    @NonNull
    public List<CatalogInfo> getCatalogList() {
        if (dataSource2 != null) {
            List<CatalogInfo> result = dataSource2.getCatalogList();
            if (result != null) return result;
        }
        // A fresh empty list when no source or no catalog; changes to it are not kept.
        return new ArrayList<>();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        chapterLoader.cancel();
    }

    @Override
    public void clearChapters(boolean isCallback) {
        // Pending loads are cancelled before base chapters and source data are cleared.
        chapterLoader.cancel();
        super.clearChapters(isCallback);
        clearDataSource();
    }

    @Override
    public Map<Integer, ReadPageInfo> getChapterMap() {
        if (dataSource2 != null) {
            Map<Integer, ReadPageInfo> chapterMap = dataSource2.getChapterMap();
            if (chapterMap != null) return chapterMap;
        }
        // A new empty map on each call when no source map exists; writes to it are lost.
        return new ConcurrentHashMap<>();
    }

    @Override
    public void cacheChapterInfo(int chapterIndex, @NonNull ReadPageInfo readPageInfo) {
        throw null;
    }
}
