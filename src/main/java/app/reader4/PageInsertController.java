/*
 * Adds insert pages (pages that are not book content) into a chapter's page array, where each
 * PageInfo holds its position in the chapter (page index) and the content page it follows (content
 * index). loadPageData, getPageDataAt and loadChapterFromCache rebuild the whole array from
 * PageInsertManager's computed positions and record a content-to-page index array. insertPage
 * instead works from one InsertPageRule: it computes positions, merges each new page with the
 * pages already after the same content page, orders and filters them by the SDK's
 * PageInsertConfig, and shifts them in through insertPagesAt. findBookmarkPage reads the index
 * array back, and initReader must run before loadChapterFromCache.
 */
package app.reader4;

import android.util.Pair;
import android.util.SparseArray;
import android.util.SparseIntArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bravadex.android.readsdk.api.PageInsertConfig;
import com.bravadex.android.readsdk.api.Reader;
import com.bravadex.android.readsdk.api.SdkConfig;
import com.bravadex.android.readsdk.bean.Bookmark;
import com.bravadex.android.readsdk.bean.ChapterData;
import com.bravadex.android.readsdk.bean.InsertPageRule;
import com.bravadex.android.readsdk.bean.ChapterInfo;
import com.bravadex.android.readsdk.bean.ReadPageInfo;
import com.bravadex.android.readsdk.bean.ReaderChapterInfo;
import com.bravadex.android.readsdk.controller.ReadController;
import com.bravadex.android.readsdk.controller.ReadPosition;
import com.bravadex.android.readsdk.controller.ReaderConfig;

import com.bravadex.android.readsdk.bean.PageInfo;
import insertpage.PageInsertManager;
import app.reader.core.MarkInfoProvider;
import app.reader.core.ReaderController;
import readutil.Logger2;
import readview.ReadView;
import v7.ChapterKey;
import v7.ReadConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 插页功能控制类
 */
public class PageInsertController extends ForwardingReader {

    // 插页功能处理类
    private PageInsertManager insertManager = new PageInsertManager();

    /**
     * Set only by initReader; loadChapterFromCache reads chapters through it.
     */
    protected ReadConfig chapterLoader;
    public PageInsertController(ReaderController controller) {
        super(controller);
    }

    /**
     * Negative chapter indices from the superclass are reported as 0.
     */
    @Override
    public int getChapterIndex() {
        int result = super.getChapterIndex();
        return result < 0 ? 0 : result;
    }

    /**
     * Writes into the chapter's own page array and reads original positions from a clone, so
     * entries shifted up are not read twice. It expects keys 0..size-1 without gaps and returns
     * false for a null chapter, an empty array or an empty list. Example: pages 0..4, fixedIndex 2
     * and two new pages put the new ones at 2 and 3, move old 2..4 to 4..6, and raise the page
     * count by 2.
     */
    public boolean insertPagesAt(ReadPageInfo sdkChapterInfo, int fixedIndex, List<PageInfo> pageInfoList) {
        if (sdkChapterInfo == null) {
            Logger2.i("insertPage", "insert Page By Fix Index  in " + fixedIndex + " sdkChapterInfo = null ");
            return false;
        }
        Logger2.i("insertPage", "insert Page By Fix Index  in " + fixedIndex + " pageArray = " + sdkChapterInfo.getPageArray());
        SparseArray<PageInfo> pageArray = sdkChapterInfo.getPageArray();
        if (null == pageArray || pageArray.size() == 0) {
            Logger2.i("insertPage", "insert Page By Fix Index  in " + fixedIndex + " pageTypeArray = null ");
            return false;
        }
        if (pageInfoList == null || pageInfoList.isEmpty()) {
            Logger2.i("insertPage", "insert Page By Fix Index  in " + fixedIndex + " insertPageInfoList = null ");
            return false;
        }
        //克隆一个副本
        SparseArray<PageInfo> pageTypeArray = pageArray.clone();
        Logger2.i("insertPage", "insert Page By Fix Index  in " + fixedIndex + " pageTypeArray size = " + pageTypeArray.size());
        // Past the end, the pages are appended after the last one and take its content index, so
        // they read as following the final content page.
        if (fixedIndex > pageTypeArray.size() - 1) {
            int index = pageTypeArray.size() - 1;
            PageInfo tempPageInfo = pageTypeArray.get(index);
            for (PageInfo pageInfo : pageInfoList) {
                if (pageInfo != null && tempPageInfo != null) {
                    pageInfo.setContentIndex(tempPageInfo.getContentIndex());
                }
                index++;
                Logger2.i("insertPage", "insert Page By Fix Index,   insertPageInfo " + pageInfo + "  will be inserted in " + index);
                pageArray.put(index, pageInfo);
            }
            Logger2.i("insertPage", "insert Page By Fix Index,   insert success " + pageInfoList.size());
            sdkChapterInfo.setPageCount(sdkChapterInfo.getPageCount() + pageInfoList.size());
            Logger2.i("insertPage", "insert Page By Fix Index,   insert finish  " + sdkChapterInfo.getPageArray());
            return true;
        }
        // Stays 0, and the method returns false, when the snapshot has no page at fixedIndex,
        // because the insertion only happens when the walk reaches that key.
        int insertPageSize = 0;

        //上一个普通页fallIndex
        int lastContentIndex = 0;
        int insertedIndex = 0;
        //逐页遍历
        for (int indexCount = 0; indexCount < pageTypeArray.size(); indexCount++) {
            PageInfo pageInfoTemp = pageTypeArray.get(indexCount);
            if (pageInfoTemp != null) {
                // The new pages take the slots from fixedIndex on; the page that was there, and
                // each later one, moves up by the number inserted and gets its page index updated.
                if (indexCount == fixedIndex) {
                    //在插入页面的时候要将 indexCount始终对应至 fixedIndex
                    for (; insertedIndex < pageInfoList.size(); insertedIndex++) {
                        PageInfo insertPageInfo = pageInfoList.get(insertedIndex);
                        // Each new page follows the content index of the last page before
                        // fixedIndex, or 0 when fixedIndex is 0.
                        insertPageInfo.setContentIndex(lastContentIndex);
                        pageArray.put(fixedIndex + insertedIndex, insertPageInfo);
                        Logger2.i("insertPage", "insert Page By Fix Index, insertPageInfo " + insertPageInfo + "  will be inserted in " + (fixedIndex + insertedIndex));
                        insertPageSize++;
                    }
                    int tempIndex = indexCount + insertPageSize;
                    pageInfoTemp.setPageIndex(tempIndex);
                    pageArray.put(tempIndex, pageInfoTemp);
                } else if (indexCount > fixedIndex) {
                    int tempIndex = indexCount + insertPageSize;
                    pageInfoTemp.setPageIndex(tempIndex);
                    pageArray.put(tempIndex, pageInfoTemp);
                } else {
                    // Only pages before fixedIndex set the content index that the inserted pages
                    // inherit.
                    lastContentIndex = pageInfoTemp.getContentIndex();
                }
            }
        }

        Logger2.i("insertPage", "insert Page By Fix Index,   insert success " + insertPageSize);
        sdkChapterInfo.setPageCount(sdkChapterInfo.getPageCount() + insertPageSize);
        // Only the snapshot is cleared; the live array already holds the result.
        pageTypeArray.clear();
        Logger2.i("insertPage", "insert Page By Fix Index,   insert finish  " + sdkChapterInfo.getPageArray());
        return insertPageSize > 0;
    }

    /**
     * For a negative chapter index with no data from the superclass, it falls back to
     * getChapterData, as getPageDataAt does for blank pages. The page array is rebuilt in place,
     * and the same object is returned.
     */
    @Nullable
    @Override
    public ReadPageInfo loadPageData(@NonNull ReadPosition controller, @Nullable MarkInfoProvider option) {
        ReadPageInfo sdkChapterInfo = asReadPageInfo(super.loadPageData(controller, option));
        if (sdkChapterInfo == null && controller.getChapterIndex() < 0) {
            sdkChapterInfo = asReadPageInfo(getChapterData(controller.getChapterIndex()));
        }
        if (sdkChapterInfo == null) {
            return null;
        }
        fillInsertPages(sdkChapterInfo, controller);
        return sdkChapterInfo;
    }

    /**
     * For a negative chapter index it puts a single page of type -1 on the chapter fetched again
     * for that index and returns without insert pages. Otherwise it rebuilds the array from
     * PageInsertManager's positions.
     */
    private void fillInsertPages(ReadPageInfo sdkChapterInfo, @NonNull ReadPosition controller) {
        int requestPageIndex = controller.getChapterIndex();
        if (requestPageIndex < 0) {
            ReadPageInfo newSdkChapter = asReadPageInfo(getChapterData(controller.getChapterIndex()));
            SparseArray<PageInfo> pageSparseArray = new SparseArray<>();
            PageInfo pageInfo = new PageInfo();
            pageInfo.setContentIndex(0);
            pageInfo.type = -1;
            pageSparseArray.append(0, pageInfo);
            newSdkChapter.setPageCount(1);
            newSdkChapter.setPageArray(pageSparseArray);
            return;
        }
        // Keys are read as positions in the combined array, content pages included, as the loop
        // below shows.
        Map<Integer, PageInfo> insertPageMap = insertManager.calculateInsertPages(controller, sdkChapterInfo);
        //sdk页面数
        int sdkCurrentHasPageSize = sdkChapterInfo.getPageCount();
        int insertPageSize = insertPageMap.size();
        Logger2.i("calculateInsertPage", "sdkPageCount="
                + sdkCurrentHasPageSize + ",chapterIndex=" + sdkChapterInfo.getChapterIndex() + ",insertPageSize=" + insertPageSize);
        //sdk实际页面数
        sdkCurrentHasPageSize += insertPageSize;
        //把新的页面数放入
        sdkChapterInfo.setPageCount(sdkCurrentHasPageSize);

        //重新设置sdkChapterInfo的pageArray为新的带有插页的数据
        SparseArray<PageInfo> newArray = new SparseArray<>();
        SparseIntArray newIndexToPageIndex = new SparseIntArray();
        PageInfo newPageInfo;
        int lastContentIndex = 0;
        int insertedCount = 0;
        // Positions without an insert become fresh content pages whose content index is the
        // position minus the inserts so far. Inserts take the last content index, or 0 before any
        // content. Example: 4 content pages with inserts at keys 0 and 3 give a total of 6, laid
        // out as insert, content 0, content 1, insert, content 2, content 3, with the index array
        // {0:1, 1:2, 2:4, 3:5}.
        for (int i = 0; i < sdkCurrentHasPageSize; i++) {
            PageInfo pageInfo = insertPageMap.get(i);
            if (null == pageInfo) {//如果是正文
                //根据页面的不同，设置index(还原pageIndex和fallIndex)
                newPageInfo = new PageInfo();
                newPageInfo.setPageIndex(i);
                lastContentIndex = i - insertedCount;
                newPageInfo.setContentIndex(lastContentIndex);
                newArray.append(i, newPageInfo);
                // Maps each content index to its page index; findBookmarkPage uses this array to
                // find a bookmark's page.
                newIndexToPageIndex.put(lastContentIndex, i);
            } else {//这里的是插页
                insertedCount++;
                // The PageInfo objects from the manager's map are changed in place, not copied.
                pageInfo.setPageIndex(i);
                pageInfo.setContentIndex(lastContentIndex);
                newArray.append(i, pageInfo);
            }
        }
        sdkChapterInfo.setPageArray(newArray);
        //建立正文的索引和整个sdkChapterInfo索引的关系
        sdkChapterInfo.setContentIndexArray(newIndexToPageIndex);
    }

    /**
     * The argument is compared with the read position's chapter index and passed to
     * ReadController.create, so it names a chapter. The current position is reused when it is in
     * that chapter; otherwise a position is created for the chapter.
     */
    @Nullable
    @Override
    public ReadPageInfo getPageDataAt(int pageIndex) {
        ReadPageInfo result = asReadPageInfo(super.getPageDataAt(pageIndex));
        if (result == null && pageIndex < 0) {
            //这种场景需要填充空白页
            result = asReadPageInfo(getChapterData(pageIndex));
        }
        if (result == null) {
            return null;
        }
        ReadPosition controller = getReaderConfig().getCurrentReadPosition();
        if (controller.getChapterIndex() != pageIndex) {
            controller = ReadController.create(getParentController(), pageIndex);
        }
        fillInsertPages(result, controller);
        return result;
    }

    @Override
    public int getFirstPageIndex() {
        return super.getFirstPageIndex();
    }

    /**
     * Requires initReader to have set chapterLoader. The chapter is looked up by a ChapterKey for
     * the position's chapter, then gets its insert pages.
     */
    public ReadPageInfo loadChapterFromCache(ReaderConfig config, ReadPosition controller) {
        ReadPageInfo result = asReadPageInfo(chapterLoader.loadChapterData(config, new ChapterKey(controller.getChapterIndex())));
        fillInsertPages(result, controller);
        return result;
    }

    /**
     * The reader hands chapters on as ChapterData; the page array with insert pages lives in
     * ReadPageInfo. The same object is used when it already is one, so changes stay in it.
     */
    @Nullable
    protected static ReadPageInfo asReadPageInfo(@Nullable ChapterData data) {
        // Null stays null; a ReadPageInfo is returned as the same object; anything else is
        // wrapped.
        if (data == null || data instanceof ReadPageInfo) {
            return (ReadPageInfo) data;
        }
        return ReaderChapterInfo.of(data);
    }

    public PageInsertManager getInsertManager() {
        return insertManager;
    }

    /**
     * 设置插页规则
     *
     * @param rules 插页规则集合
     */
    public void setInsertRules(List<InsertPageRule> rules) {
        insertManager.setInsertRules(rules);
    }

    /**
     * 添加插页规则监听器
     *
     * @param checker 插页规则监听器
     */
    public void addInsertListener(InsertRuleChecker checker) {
        // The listener is registered on the same manager that computes insert positions.
        insertManager.addInsertListener(checker);
    }


    @Override
    public void initReader(Reader reader, ReadConfig chapterLoader, ReadView readerView) {
        // The superclass is set up first, then the loader is kept for loadChapterFromCache.
        super.initReader(reader, chapterLoader, readerView);
        this.chapterLoader = chapterLoader;
    }

    /**
     * Only chapters with more than one original page get inserts. It returns false for missing
     * input or when no position was computed, and true otherwise, whatever insertPagesAt returns.
     */
    @Override
    public boolean insertPage(ChapterData chapterData, InsertPageRule insertPageRule) {
        ReadPageInfo sdkChapterInfo = asReadPageInfo(chapterData);
        if (insertPageRule == null || sdkChapterInfo == null || sdkChapterInfo.getPageArray() == null || sdkChapterInfo.getPageArray().size() == 0) {
            Logger2.i("insertPage", "insertPage data is null");
            return false;
        }
        Logger2.i("insertPage", "start insert page   chapterIndex = " + sdkChapterInfo.getChapterIndex() + "  insertPageRule = " + insertPageRule + " pageArray:" + sdkChapterInfo.getPageArray());
        int chapterIndex = sdkChapterInfo.getChapterIndex();
        int originPageCount = sdkChapterInfo.getOriginPageCount();
        // 根据插页规则计算插页位置
        Map<Integer, PageInfo> insertPageInfoMap;
        if (originPageCount > 1) {
            insertPageInfoMap = new HashMap<>();
            switch (insertPageRule.getInsertType()) {
                // Periodic inserts every pageGap content pages. The rule's offset carries over
                // pages from the previous call and is overwritten with the remainder, so results
                // depend on the order of calls. Example: 10 pages, gap 4 and offset 0 give keys 4
                // and 9 (content 3 and 7, pages 4 and 8), and the offset becomes 2. A following
                // chapter with offset 2 then starts at 4-2=2.
                case 1: {
                    int pageGap = insertPageRule.getPageGap();
                    if (pageGap > 0) {
                        int offset = insertPageRule.getOffset();
                        int totalCount = originPageCount + offset;
                        int cycleCount = totalCount / pageGap;
                        int remainder = totalCount % pageGap;
                        Logger2.log("realCalculateInertPageInfo==cycle==originPageCount=" + originPageCount + ",offset=" + offset + "," + chapterIndex
                                + ",pageGap=" + pageGap + "," + Thread.currentThread().getName());
                        int insertIndex;
                        if (offset <= 0 || (insertIndex = pageGap - offset) <= 0) {
                            insertIndex = pageGap;
                        }
                        int maxIndex = originPageCount + cycleCount;
                        int placedCount = 0;
                        // 每隔pageGap页插入一页
                        for (; insertIndex <= maxIndex; insertIndex += pageGap + 1) {
                            PageInfo pageInfo = new PageInfo();
                            pageInfo.type = insertPageRule.getPageType();
                            pageInfo.setPageData(insertPageRule.getPageData());
                            pageInfo.setContentIndex(insertIndex - placedCount - 1);
                            pageInfo.setPageIndex(insertIndex - placedCount);
                            placedCount++;
                            insertPageInfoMap.put(insertIndex, pageInfo);
                        }
                        insertPageRule.setOffset(remainder);
                        Logger2.log("realCalculateInertPageInfo====setOffset=" + remainder + "," + chapterIndex
                                + Thread.currentThread().getName());
                    }
                    break;
                }
                // A single page keyed 0; its content and page index are left as PageInfo creates
                // them.
                case 2: {
                    PageInfo pageInfo = new PageInfo();
                    pageInfo.type = insertPageRule.getPageType();
                    pageInfo.setPageData(insertPageRule.getPageData());
                    insertPageInfoMap.put(0, pageInfo);
                    break;
                }
                // A single page after the last original page: content originPageCount-1, page
                // originPageCount.
                case 3: {
                    PageInfo pageInfo = new PageInfo();
                    pageInfo.type = insertPageRule.getPageType();
                    pageInfo.setPageData(insertPageRule.getPageData());
                    pageInfo.setContentIndex(originPageCount - 1);
                    pageInfo.setPageIndex(originPageCount);
                    insertPageInfoMap.put(originPageCount, pageInfo);
                    break;
                }
                // Same placement as type 2, keyed 0 with unset indices.
                case 4: {
                    PageInfo pageInfo = new PageInfo();
                    pageInfo.type = insertPageRule.getPageType();
                    pageInfo.setPageData(insertPageRule.getPageData());
                    insertPageInfoMap.put(0, pageInfo);
                    break;
                }
                case 5:
                    // 类型5直接抛出空指针异常
                    throw null;
                default:
                    break;
            }
        } else {
            insertPageInfoMap = null;
        }
        if (insertPageInfoMap == null || insertPageInfoMap.size() == 0) {
            Logger2.i("insertPage", "insertPage calculate insert page map is empty");
            return false;
        }
        // Null entries and null keys or values are skipped; the other entries are placed one at a
        // time against the current array.
        for (Map.Entry<Integer, PageInfo> entry : insertPageInfoMap.entrySet()) {
            if (entry == null || entry.getValue() == null || entry.getKey() == null) {
                continue;
            }
            int index = entry.getKey();
            PageInfo insertPageInfo = entry.getValue();
            Logger2.i("insertPage", "insert page index = " + index + " pageInfo = " + insertPageInfo);
            // The pair's first item is used as the content page at that content index, and the
            // second as the insert pages already at that position.
            Pair<PageInfo, List<PageInfo>> listPair = sdkChapterInfo.getPagesAt(insertPageInfo.getContentIndex());
            PageInfo position = listPair.first;
            List<PageInfo> contentPageListAtPosition = listPair.second;
            // Tags the page with its rule's key.
            insertPageInfo.setRuleKey(insertPageRule.getRuleKey());
            PageInsertConfig bounds = SdkConfig.getPageInsertConfig();
            if (contentPageListAtPosition != null && contentPageListAtPosition.size() != 0) {
                // Existing pages and the new one are merged and ordered together, then only the
                // pages not yet placed are inserted.
                List<PageInfo> insertPageInfoList = new ArrayList<>(contentPageListAtPosition);
                insertPageInfoList.add(insertPageInfo);
                if (bounds != null) {
                    Collections.sort(insertPageInfoList, new BlockPositionComparator(bounds));
                }
                // 去除不允许紧跟在前一页之后的插页
                PageInfo before = null;
                // Walks the ordered list and drops any page whose type is in the excluded types of
                // the last page kept. Null pages are skipped without becoming that page. The new
                // page itself can be dropped here.
                Iterator<PageInfo> iterator = insertPageInfoList.iterator();
                while (iterator.hasNext()) {
                    if (before == null) {
                        before = iterator.next();
                    } else {
                        PageInfo page = iterator.next();
                        if (page == null) {
                            continue;
                        }
                        if (bounds != null) {
                            List<Integer> forbiddenList = bounds.getExcludedTypes(before.type);
                            if (forbiddenList != null && !forbiddenList.isEmpty() && forbiddenList.contains(page.type)) {
                                iterator.remove();
                                continue;
                            }
                        }
                        before = page;
                    }
                }
                // When the new page was dropped, indexOf gives -1 and the order offset becomes 0.
                int orderIndex = Math.max(insertPageInfoList.indexOf(insertPageInfo), 0);
                // What is left is the new page only, or nothing if it was dropped, in which case
                // insertPagesAt returns false.
                insertPageInfoList.removeAll(contentPageListAtPosition);
                // Keeps the planned distance from the content page but measures it from that
                // page's current position, then skips the kept pages ordered before the new one.
                // Example: planned index 5 against content 4 now at position 6 gives 7.
                int subIndex = insertPageInfo.getPageIndex() - position.getContentIndex() + orderIndex;
                Logger2.i("insertPage", "pages will inserted after " + (position.getPageIndex() + subIndex));
                insertPageInfo.setPageIndex(position.getPageIndex() + subIndex);
                insertPagesAt(sdkChapterInfo, insertPageInfo.getPageIndex(), insertPageInfoList);
            } else {
                // 当前位置没有任何Page
                Logger2.i("insertPage", "no page is inserted after this content page ");
                // Without existing pages, only the planned distance from the content page is kept.
                // Example: planned page 4 for content 3 now at position 5 gives 6.
                int subIndex = insertPageInfo.getPageIndex() - position.getContentIndex();
                insertPageInfo.setPageIndex(position.getPageIndex() + subIndex);
                int insertPosition = insertPageInfo.getPageIndex();
                List<PageInfo> insertPages = new ArrayList<>();
                insertPages.add(insertPageInfo);
                Logger2.i("insertPage", "insert Page By Fix Index  in " + insertPosition + " insertPageInfo = " + insertPageInfo);
                insertPagesAt(sdkChapterInfo, insertPosition, insertPages);
            }
        }
        return true;
    }

    @Override
    public ChapterInfo findBookmarkPage(Bookmark bookmark) {
        // The result is the bookmark's page in its chapter (index slot) and the offset on it.
        ChapterInfo result = super.findBookmarkPage(bookmark);
        // Without page info for the bookmark's chapter, the superclass result is returned
        // unchanged.
        ReadPageInfo pageInfo = getReaderConfig().getChapterInfo(bookmark.getChapterIndex());
        if (pageInfo == null) {
            return result;
        }
        // Translates the content index through the array built by fillInsertPages. Example:
        // content 2 with {0:1, 1:2, 2:4} gives page 4. A content index missing from the array
        // gives 0, as SparseIntArray.get does.
        int pageIndex = pageInfo.getContentIndexArray().get(result.getChapterIndex());
        return new ChapterInfo(pageIndex, result.getOffset());
    }

    @Override
    public int getCurrentPage() {
        return super.getCurrentPage();
    }
}
