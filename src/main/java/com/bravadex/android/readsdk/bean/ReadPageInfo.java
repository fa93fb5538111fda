package com.bravadex.android.readsdk.bean;

import android.util.Pair;
import android.util.SparseArray;
import android.util.SparseIntArray;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A chapter as the reader shows it: its paginated data plus what the book side knows about it
 * (name, url, lock and purchase state, local file), the pages laid out for it, the content blocks
 * inserted between its pages, and the maps from content index and paragraph to page.
 */
public class ReadPageInfo extends ChapterData {

    private String chapterName;
    private String chapterUrl;
    private String nextChapterUrl;
    private String oid;
    private List<String> tags;
    private int likeState;
    private boolean localFile;
    private boolean locked;
    private boolean needBuy;
    private int length;
    private int backgroundColor;
    private boolean drawEffect;
    private int originPageCount = -1;
    private ReadPageContent pageContent;
    private SparseArray<PageInfo> pageArray = new SparseArray<>();
    private SparseIntArray contentIndexArray;
    private SparseIntArray paragraphPageMap;
    private final ConcurrentHashMap<Integer, InsertBlock> blocks = new ConcurrentHashMap<>();

    public ReadPageInfo() {
    }

    public ReadPageInfo(int chapterIndex) {
        super(chapterIndex);
    }

    public String getChapterName() {
        return chapterName;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    /** The title shown in the header and footer: the set title, else the chapter name. */
    @Override
    public String getTitle() {
        String title = super.getTitle();
        return title != null ? title : chapterName;
    }

    public String getChapterUrl() {
        return chapterUrl;
    }

    public void setChapterUrl(String chapterUrl) {
        this.chapterUrl = chapterUrl;
    }

    public String getNextChapterUrl() {
        return nextChapterUrl;
    }

    public void setNextChapterUrl(String nextChapterUrl) {
        this.nextChapterUrl = nextChapterUrl;
    }

    public String getOid() {
        return oid;
    }

    public void setOid(String oid) {
        this.oid = oid;
    }

    public List<String> getTags() {
        return tags;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    public int getLikeState() {
        return likeState;
    }

    public void setLikeState(int likeState) {
        this.likeState = likeState;
    }

    public boolean isLocalFile() {
        return localFile;
    }

    public void setLocalFile(boolean localFile) {
        this.localFile = localFile;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public boolean isNeedBuy() {
        return needBuy;
    }

    public void setNeedBuy(boolean needBuy) {
        this.needBuy = needBuy;
    }

    /** Length of the chapter's text in chars. */
    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public boolean hasDrawEffect() {
        return drawEffect;
    }

    public void setDrawEffect(boolean drawEffect) {
        this.drawEffect = drawEffect;
    }

    /**
     * The page count before any page was inserted; the first setPageCount fixes it, so later
     * insertions do not change it.
     */
    public int getOriginPageCount() {
        return originPageCount < 0 ? getPageCount() : originPageCount;
    }

    @Override
    public void setPageCount(int pageCount) {
        if (originPageCount < 0) {
            originPageCount = Math.max(0, pageCount);
        }
        super.setPageCount(pageCount);
    }

    /** Sets the page count; the same count as setPageCount. */
    public void setTotalPages(int totalPages) {
        setPageCount(totalPages);
    }

    public ReadPageContent getPageContent() {
        return pageContent;
    }

    public void setPageContent(ReadPageContent pageContent) {
        this.pageContent = pageContent;
    }

    /** The laid-out pages keyed by page index. */
    public SparseArray<PageInfo> getPageArray() {
        return pageArray;
    }

    public SparseArray<PageInfo> getPageInfoArray() {
        return pageArray;
    }

    public SparseArray<PageInfo> getPageInfos() {
        return pageArray;
    }

    /** Replaces the laid-out pages; null leaves an empty array. */
    public void setPageArray(SparseArray<PageInfo> pageArray) {
        this.pageArray = pageArray == null ? new SparseArray<PageInfo>() : pageArray;
    }

    public void setPageInfoArray(SparseArray<PageInfo> pageArray) {
        setPageArray(pageArray);
    }

    /**
     * The text page that shows the given content index (a page no insert rule placed), paired
     * with the inserted pages that follow it under the same content index, in page order. The
     * first is null when no such text page is laid out.
     */
    public Pair<PageInfo, List<PageInfo>> getPagesAt(int contentIndex) {
        PageInfo contentPage = null;
        List<PageInfo> following = new ArrayList<>();
        for (int i = 0; i < pageArray.size(); i++) {
            PageInfo page = pageArray.valueAt(i);
            if (page == null || page.getContentIndex() != contentIndex) {
                continue;
            }
            if (contentPage == null) {
                if (page.getRuleKey() == null) {
                    contentPage = page;
                }
            } else if (page.getRuleKey() != null) {
                following.add(page);
            }
        }
        return new Pair<>(contentPage, following);
    }

    /** The laid-out pages in page order. */
    public List<PageInfo> getPages() {
        List<PageInfo> pages = new ArrayList<>(pageArray.size());
        for (int i = 0; i < pageArray.size(); i++) {
            pages.add(pageArray.valueAt(i));
        }
        return pages;
    }

    /**
     * The index of the page that holds the char position: the laid-out page whose range contains
     * it, else the last page starting at or before it; 0 when no page is laid out.
     */
    public int getPageIndexOf(int position) {
        int found = 0;
        for (int i = 0; i < pageArray.size(); i++) {
            PageInfo page = pageArray.valueAt(i);
            if (page == null) {
                continue;
            }
            if (page.contains(position)) {
                return pageArray.keyAt(i);
            }
            if (page.getOffset() <= position) {
                found = pageArray.keyAt(i);
            }
        }
        return found;
    }

    /** Maps a content (pre-insertion) page index to the page index shown. */
    public SparseIntArray getContentIndexArray() {
        return contentIndexArray;
    }

    public void setContentIndexArray(SparseIntArray contentIndexArray) {
        this.contentIndexArray = contentIndexArray;
    }

    /** Maps a paragraph index to the page it starts on. */
    public SparseIntArray getParagraphPageMap() {
        return paragraphPageMap;
    }

    public void setParagraphPageMap(SparseIntArray paragraphPageMap) {
        this.paragraphPageMap = paragraphPageMap;
    }

    /** The inserted content blocks keyed by their position. */
    public ConcurrentHashMap<Integer, InsertBlock> getBlocks() {
        return blocks;
    }

    public void addBlock(InsertBlock block) {
        if (block != null) {
            blocks.put(block.getPosition(), block);
        }
    }

    public void removeBlock(Integer position) {
        if (position != null) {
            blocks.remove(position);
        }
    }

    /** Replaces all blocks with the given ones. */
    public void setBlocks(List<InsertBlock> list) {
        blocks.clear();
        if (list != null) {
            for (InsertBlock block : list) {
                addBlock(block);
            }
        }
    }

    /** A chapter with an index and at least one page. */
    public boolean isValid() {
        return getChapterIndex() >= 0 && getPageCount() > 0;
    }
}
