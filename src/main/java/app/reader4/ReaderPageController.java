/*
 * Extends PageInsertController so that insert items are laid out again whenever a page or chapter
 * loads. setInsertItems splits items into ones bound to a page index and deferred ones.
 * loadPageData and getPageDataAt then push items that need re-layout to the ChapterLoader, let the
 * superclass load the page, reposition the remaining items according to the turn direction, and
 * re-read the page from the chapter cache. initReader must run first, since it sets the loader and
 * CacheManager these paths use. checkPageRule separately merges one InsertBlock into a page,
 * enforcing mutual exclusion and sort order.
 */
package app.reader4;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bravadex.android.readsdk.api.BlockOrder;
import com.bravadex.android.readsdk.api.CallbackManager;
import com.bravadex.android.readsdk.api.Reader;
import com.bravadex.android.readsdk.api.SdkConfig;
import com.bravadex.android.readsdk.bean.InsertBlock;
import com.bravadex.android.readsdk.bean.InsertItem;
import com.bravadex.android.readsdk.bean.ReadPageInfo;
import com.bravadex.android.readsdk.controller.ChapterCache;
import com.bravadex.android.readsdk.controller.ReadController;
import com.bravadex.android.readsdk.controller.ReadPosition;

import java.util.concurrent.ConcurrentHashMap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import a8.CacheManager;
import logging.Logger2;
import app.reader.core.MarkInfoProvider;
import app.reader.core.ReaderController;
import readview.ReadView;
import v7.ReadConfig;
import x7.ChapterLoader;

public class ReaderPageController extends PageInsertController {

    /**
     * 延迟插入的数据
     */
    private final CopyOnWriteArrayList<InsertItem> pendingItems = new CopyOnWriteArrayList<>();

    /**
     * 马上插入的数据
     */
    private final ConcurrentHashMap<InsertItem, Integer> insertedItems = new ConcurrentHashMap<>();

    /**
     * Assigned in initReader and null before that call.
     */
    protected ChapterLoader pageLoader;

    /**
     * 缓存控制器
     */
    private CacheManager cacheManager;

    public ReaderPageController(ReaderController controller) {
        super(controller);
        new ReaderThreadHolder();
    }

    /**
     * Items are changed in place. The page index is read before resetState and the last position
     * after it. Each type-1 item then moves to that last position with offset -1, and the whole
     * list goes to the loader for the page.
     */
    private void reflowForward(ReadController readController, List<InsertItem> items) {
        if (items == null || items.isEmpty()) {
            return;
        }
        int chapterIndex = readController.getPageIndex();
        readController.resetState();
        int position = readController.getLastPosition();
        List<InsertItem> reflowItems = new ArrayList<>();
        for (InsertItem item : items) {
            shouldSkipItem(readController, item);
            reflowItems.add(item);
            if (item.getType() == 1) {
                item.setPosition(position);
                item.setOffset(-1);
            }
        }
        // 更新加载组件的数据
        pageLoader.updateItems(getReaderConfig(), chapterIndex, reflowItems);
    }

    /**
     * Same as reflowForward but without the reset: type-1 items go to position 0 with offset -1.
     */
    private void reflowBackward(ReadController readController, List<InsertItem> items) {
        if (items == null || items.isEmpty()) {
            return;
        }
        int chapterIndex = readController.getPageIndex();
        List<InsertItem> reflowItems = new ArrayList<>();
        for (InsertItem item : items) {
            shouldSkipItem(readController, item);
            reflowItems.add(item);
            if (item.getType() == 1) {
                item.setPosition(0);
                item.setOffset(-1);
            }
        }
        // 更新加载组件的数据
        pageLoader.updateItems(getReaderConfig(), chapterIndex, reflowItems);
    }

    /**
     * 筛选需要重新布局的插入项并更新到加载器，返回其余的延迟插入项
     *
     * @param readController
     */
    private List<InsertItem> collectPendingItems(ReadController readController) {
        int  chapterIndex = readController.getPageIndex();
        // Working copy of the deferred items; items chosen for re-layout are removed from it, and
        // the rest is returned.
        List<InsertItem> itemsCopy = new ArrayList<>(pendingItems);
        List<InsertItem> items = new ArrayList<>();

        // 当前页的实时插入项
        if (insertedItems != null) {
            for (Map.Entry<InsertItem, Integer> entry : insertedItems.entrySet()) {
                // Only items whose sort key equals the page being loaded are considered; an item
                // with key 5 is examined only while page 5 loads.
                if (entry.getValue() != readController.getPageIndex()) {
                    continue;
                }

                InsertItem item = entry.getKey();
                if (item == null) {
                    continue;
                }
                shouldSkipItem(readController, item);
                // 类型为4、5，或类型为3且未处理的插入项需要重新布局
                int type = item.getType();
                if (type == 4 || type == 5 || (type == 3 && !item.isResolved())) {
                    items.add(item);
                    itemsCopy.remove(item);
                }
            }
        }

        // 延迟插入项
        for (InsertItem item : pendingItems) {
            shouldSkipItem(readController, item);
            // 类型为4、5，或类型为3且未处理的插入项需要重新布局
            int type = item.getType();
            if (type == 4 || type == 5 || (type == 3 && !item.isResolved())) {
                items.add(item);
                itemsCopy.remove(item);
            }
        }
        // 更新加载组件的数据
        pageLoader.updateItems(getReaderConfig(), chapterIndex, items);
        return itemsCopy;
    }

    @Nullable
    @Override
    public ReadPageInfo loadPageData(@NonNull ReadPosition position, @Nullable MarkInfoProvider composeOptions) {
        ReadController readController = ReadController.of(position);
        // 如果页面缓存数据，无需触发重新布局
        if (getReaderConfig().isChapterLoaded(readController.getPageIndex())) {
            return null;
        }

        CallbackManager callbackManager = getCallbackManager();

        // 通知开始加载
        if (callbackManager != null) {
            callbackManager.notifyLoadStart(readController.getPageIndex());
        }

        // 通知加载器开始加载当前数据
        pageLoader.beginLoad(getReaderConfig(), readController.getPageIndex());

        // 处理需要重新布局的插入项，取出其余的插入项
        List<InsertItem> leftItems = collectPendingItems(readController);

        // 调用上层加载数据
        ReadPageInfo readPageInfo = super.loadPageData(readController, composeOptions);

        // 通知分页缓存变更
        if (cacheManager != null) {
            cacheManager.onPageChanged(readController.getPageIndex());
        }

        if (readPageInfo != null && !leftItems.isEmpty()) {
            List<InsertItem> items = new ArrayList<>();
            for (InsertItem item : leftItems) {
                shouldSkipItem(readController, item);
                items.add(item);
            }

            // 不存在要重新布局的数据，直接回调加载完成
            if (items.isEmpty()) {
                callbackManager = getCallbackManager();
                if (callbackManager != null) {
                    callbackManager.notifyPageLoaded(readPageInfo);
                }
                return readPageInfo;
            }

            // Turn type and subtype pick how to reposition. Next page (2,0) and chapter jump (3,6)
            // put type-1 items at position 0. Content change (2,2) does the same and also rebases
            // offsets against the previous chapter. Types 4 and 5 place items at the last
            // position.
            int turnType = readController.getTurnType();
            int turnSubType = readController.getTurnSubType();
            boolean isNextPage = turnType == 2 && turnSubType == 0;
            boolean isJumpChapter = turnType == 3 && turnSubType == 6;
            boolean isContentChanged = turnType == 2 && turnSubType == 2;
            if (isContentChanged) { // 重新调整offset，并进行重新布局。
                if (!items.isEmpty()) {
                    int chapterIndex = readController.getPageIndex();
                    ChapterCache controller = getReaderConfig();
                    List<InsertItem> reflowItems = new ArrayList<>();
                    for (InsertItem item : items) {
                        shouldSkipItem(readController, item);

                        reflowItems.add(item);
                        String itemText = item.getText();
                        if (item.getType() == 1) {
                            item.setPosition(0);
                            item.setOffset(-1);
                            // If any remaining item is type 3, every type-1 item keeps offset -1.
                            boolean containedAnchor = false;

                            // 如果待重新布局的数据中存在类型为3的插入项，则跳过offset调整
                            for (InsertItem tempItem : items) {
                                if (tempItem.getType() == 3) {
                                    containedAnchor = true;
                                    break;
                                }
                            }

                            if (containedAnchor) {
                                continue;
                            }

                            // The new offset is the offset minus (length - 1 - match position),
                            // using the last match of the item's text in the previous chapter.
                            // Example: offset -1, length 1000 and last match 950 give -1 - (999 -
                            // 950) = -50. With no text, or in chapter 0, both defaults give -1 -
                            // (0 - 1 + 1) = -1.
                            int positionInText = -1;
                            int offsetInLine = 0;
                            if (!TextUtils.isEmpty(itemText) && chapterIndex > 0) {
                                List<Integer> temp = pageLoader.searchText(controller, chapterIndex - 1, itemText).getPositions();

                                if (temp != null && !temp.isEmpty()) {
                                    positionInText = temp.get(temp.size() - 1);
                                }
                                ReadPageInfo bookPage = asReadPageInfo(getChapterData(chapterIndex - 1));
                                if (bookPage != null && bookPage.getLength() > 0) {
                                    offsetInLine = bookPage.getLength();
                                }
                            }
                            item.setOffset(item.getOffset() - (offsetInLine - 1 - positionInText));
                        }
                    }

                    pageLoader.updateItems(getReaderConfig(), chapterIndex, reflowItems);
                }
            } else if (isJumpChapter) {
                // 重新调整offset，并进行重新布局。
                if (!items.isEmpty()) {
                    int chapterIndex = readController.getPageIndex();
                    List<InsertItem> reflowItems = new ArrayList<>();
                    for (InsertItem item : items) {
                        shouldSkipItem(readController, item);
                        reflowItems.add(item);
                        if (item.getType() == 1) {
                            item.setPosition(0);
                            item.setOffset(-1);
                        }
                    }
                    pageLoader.updateItems(getReaderConfig(), chapterIndex, reflowItems);
                }
            } else if (isNextPage) {
                reflowBackward(readController, items);
            } else if (turnType == 4 || turnType == 5) {
                reflowForward(readController, items);
            } else {
                // Any other turn returns the superclass page as it is, without calling
                // notifyPageLoaded.
                return readPageInfo;
            }

            // 重新布局数据后，需要重新取到新的page数据
            ReadPageInfo bookPage = loadChapterFromCache(getReaderConfig(), readController);
            // reflowForward already reset the controller once before reading the last position;
            // type 4 resets it again after the reload.
            if (turnType == 4) { // 类型4时重置阅读状态
                readController.resetState();
            }

            callbackManager = getCallbackManager();
            if (callbackManager != null && bookPage != null) {
                callbackManager.notifyPageLoaded(bookPage);
            }
            return bookPage;
        }
        // Reached when the page is null or no deferred items remain; a null page is returned
        // without any callback.
        callbackManager = getCallbackManager();
        if (callbackManager != null && readPageInfo != null) {
            callbackManager.notifyPageLoaded(readPageInfo);
        }
        return readPageInfo;
    }

    /**
     * 准备与指定页索引关联的章节，并通知分页缓存变更。
     *
     * @param index 指定的页索引
     */
    @Override
    public void prepareChapter(int index) {
        // The cache manager hears of the page only after the superclass has prepared it.
        super.prepareChapter(index);
        if (null != cacheManager) {
            cacheManager.onPageChanged(index);
        }
    }

    @Override
    public void initReader(Reader reader, ReadConfig loader, ReadView stateView) {
        super.initReader(reader, loader, stateView);
        // Both collaborators are created here, so the load paths need initReader first. A loader
        // that is not a ChapterLoader makes the cast below throw ClassCastException.
        cacheManager = new CacheManager(reader);
        // The engine handed to this reader is the insert-aware chapter loader.
        pageLoader = (ChapterLoader) loader;
    }

    public boolean checkPageRule(ReadPageInfo chapterInfo, InsertBlock insertBlock) {
        // Refuses a missing page, a missing block, or a block that is disabled or hidden, leaving
        // the page unchanged.
        if (chapterInfo == null || insertBlock == null || !insertBlock.isEnabled() || !insertBlock.isVisible()) {
            return false;
        }
        // 此处检测 取出要插入的insertItem和原数据一起排序
        BlockOrder helper = SdkConfig.getBlockOrder();
        ConcurrentHashMap<Integer, InsertBlock> contentBlocks = chapterInfo.getBlocks();
        List<Integer> deleteList = new ArrayList<>();
        if (contentBlocks.size() != 0) {
            // Exclusion is checked in both directions for each existing key. If an existing block
            // links the new position, the insert is refused before any change. If the new block
            // links an existing key, that block is removed after the insert. Example: keys 1 and 2
            // plus new position 3 linking 2 leave keys 1 and 3.
            if (helper != null) {// 检查是否互斥,若互斥返回false
                int position = insertBlock.getPosition();
                List<Integer> others = helper.getLinkedIds(position);
                for (Map.Entry<Integer, InsertBlock> integerInsertItemEntry : contentBlocks.entrySet()) {
                    Integer key = integerInsertItemEntry.getKey();
                    List<Integer> myOthers = helper.getLinkedIds(key);
                    if (myOthers != null && myOthers.contains(position)) {
                        return false;
                    }
                    if (others != null && others.contains(key)) {
                        deleteList.add(key);
                    }
                }
            }
        }
        chapterInfo.addBlock(insertBlock);
        // 删除互斥元素
        if (!deleteList.isEmpty()) {
            for (Integer index : deleteList) {
                chapterInfo.removeBlock(index);
            }
        }

        // 重新获取新列表重新排序
        ConcurrentHashMap<Integer, InsertBlock> insertContentBlocks = chapterInfo.getBlocks();
        // Null values are skipped; the list is sorted by descending rank and written back as the
        // page's blocks.
        List<InsertBlock> insertContentBlockList = new ArrayList<>(insertContentBlocks.size());
        for (Map.Entry<Integer, InsertBlock> integerInsertItemEntry : insertContentBlocks.entrySet()) {
            InsertBlock item = integerInsertItemEntry.getValue();
            if (item != null) {
                insertContentBlockList.add(item);
            }
        }
        // Without a BlockOrder there is no exclusion check and no sorting, so the block is only
        // added.
        if (helper != null) {
            Collections.sort(insertContentBlockList, new PageItemComparator(helper));
        }
        chapterInfo.setBlocks(insertContentBlockList);
        Logger2.debug("InsertBlockView:insertContentBlock:chapterIndex=" + chapterInfo.getChapterIndex() + ",insertItem=" + insertBlock + ",insertContentBlockList=" + insertContentBlockList);
        return true;
    }

    @Nullable
    @Override
    public ReadPageInfo getPageDataAt(int index) {
        // 通知加载器开始加载当前数据
        pageLoader.beginLoad(getReaderConfig(), index);

        // 通知外层当前正在加载章节数据
        CallbackManager callbackManager = getCallbackManager();
        if (callbackManager != null) {
            callbackManager.notifyLoadStart(index);
        }

        ReadController readController = ReadController.of(getReaderConfig().getCurrentReadPosition());

        // Forward means the requested index is the current page. Any other index gets a fresh
        // controller from getParentController.
        boolean isForward = readController.getPageIndex() == index;

        // 不在当前页时，为目标页新建控制器
        if (!isForward) {
            readController = ReadController.create(getParentController(), index);
        }

        // 处理需要重新布局的插入项，取出其余的插入项
        List<InsertItem> leftItems = collectPendingItems(readController);

        ReadPageInfo readPageInfo = super.getPageDataAt(index);

        // 检查插入组件是否需要重新进行布局
        if (!leftItems.isEmpty()) {
            List<InsertItem> items = new ArrayList<>();
            for (InsertItem item : leftItems) {
                shouldSkipItem(readController, item);
                items.add(item);
            }

            // 要重新布局的数据存在则调整插入数据，重新进行布局
            if (!items.isEmpty()) {
                // The current page gets type-1 items at its last position; any other page gets
                // them at position 0.
                if (isForward) {
                    reflowForward(readController, items);
                } else {
                    reflowBackward(readController, items);
                }

                // 重新布局后，重新取到新的分页数据
                readPageInfo = loadChapterFromCache(getReaderConfig(), readController);
                if (isForward) { // 目标为当前页时重置阅读状态
                    // The reset applies to a controller taken again from the current read
                    // position, not to the local one.
                    ReadController.of(getReaderConfig().getCurrentReadPosition()).resetState();
                }
            }
        }

        // 通知分页缓存变更
        if (cacheManager != null) {
            // Sent whether or not a page was produced.
            cacheManager.onPageChanged(index);
        }

        callbackManager = getCallbackManager();
        if (callbackManager != null && readPageInfo != null) {
            // This path reports notifyChapterLoaded, whereas loadPageData reports
            // notifyPageLoaded.
            callbackManager.notifyChapterLoaded(readPageInfo);
        }
        return readPageInfo;
    }

    public CacheManager getCacheManager() {
        return cacheManager;
    }

    /**
     * 子类可重写的插入项检查，默认返回false
     *
     * @param readController
     * @param item
     * @return
     */
    public boolean shouldSkipItem(ReadController readController, InsertItem item) {
        return false;
    }

    /**
     * Replaces both stores, and null or empty input leaves them empty. Null elements are skipped.
     * A sort key of 0 or more is the page index the item is bound to, so key 3 places it in
     * insertedItems for page 3; a negative key makes it deferred.
     */
    public void setInsertItems(List<InsertItem> items) {
        pendingItems.clear();
        insertedItems.clear();

        if (items == null || items.isEmpty()) {
            return;
        }

        for (int i = 0; i < items.size(); i++) {
            InsertItem item = items.get(i);
            if (item == null) {
                continue;
            }
            if (item.getSortKey() >= 0) { // 实时插入的数据
                insertedItems.put(item, item.getSortKey());
            } else { // 延迟插入数据
                pendingItems.add(item);
            }
        }
    }

    @Override
    public void clearCache() {
        // The cache manager is released after the superclass clears its own cache, and the same
        // happens in onDestroy.
        super.clearCache();

        if (cacheManager != null) {
            cacheManager.release();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (cacheManager != null) {
            cacheManager.release();
        }
    }
}
