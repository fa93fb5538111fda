/*
 * Turns any chapter data into a ReaderChapterInfo, returning the object itself when it already is
 * one and otherwise building a new one that copies its fields. A chapter id rides on top and falls
 * back to the chapter index as text.
 */
package com.bravadex.android.readsdk.bean;

/**
 * A loaded chapter as the reader lists it: its page info with a chapter id, which is the id the
 * book gave it or, without one, its index as text.
 */
public class ReaderChapterInfo extends ReadPageInfo {

    private String chapterId;

    public ReaderChapterInfo() {
    }

    public ReaderChapterInfo(int chapterIndex) {
        super(chapterIndex);
    }

    /** The chapter data as chapter info, copied unless it already is one. */
    public static ReaderChapterInfo of(ChapterData data) {
        // An existing ReaderChapterInfo comes back as the same object, so changes made through the
        // result also reach the caller's object.
        if (data instanceof ReaderChapterInfo) {
            return (ReaderChapterInfo) data;
        }
        ReaderChapterInfo info = new ReaderChapterInfo(data.getChapterIndex());
        info.setTitle(data.getTitle());
        // A new object starts with no origin count, so this first setPageCount fixes the copy's
        // origin count to the source's current page count, inserted pages included.
        info.setPageCount(data.getPageCount());
        info.setCharCount(data.getCharCount());
        info.setComplete(data.isComplete());
        info.setProgressRange(data.getStartProgress(), data.getEndProgress());
        for (int i = 0; i < data.getPageSlots().size(); i++) {
            info.getPageSlots().put(data.getPageSlots().keyAt(i), data.getPageSlots().valueAt(i));
        }
        // The book-side fields exist only when the source is a ReadPageInfo; plain chapter data
        // yields just the common fields above.
        if (data instanceof ReadPageInfo) {
            ReadPageInfo page = (ReadPageInfo) data;
            info.setChapterName(page.getChapterName());
            info.setChapterUrl(page.getChapterUrl());
            info.setNextChapterUrl(page.getNextChapterUrl());
            info.setOid(page.getOid());
            info.setTags(page.getTags());
            info.setLikeState(page.getLikeState());
            info.setLocalFile(page.isLocalFile());
            info.setLocked(page.isLocked());
            info.setNeedBuy(page.isNeedBuy());
            info.setLength(page.getLength());
            info.setBackgroundColor(page.getBackgroundColor());
            info.setDrawEffect(page.hasDrawEffect());
            // The content and both index maps are assigned by reference, so the copy and the
            // source share them.
            info.setPageContent(page.getPageContent());
            info.setContentIndexArray(page.getContentIndexArray());
            info.setParagraphPageMap(page.getParagraphPageMap());
            // The copy gets its own page array, but it holds the same PageInfo objects as the
            // source.
            for (int i = 0; i < page.getPageArray().size(); i++) {
                info.getPageArray().put(page.getPageArray().keyAt(i), page.getPageArray().valueAt(i));
            }
            info.getBlocks().putAll(page.getBlocks());
        }
        return info;
    }

    /**
     * With no id set, chapter 7 reports "7".
     */
    public String getChapterId() {
        return chapterId != null ? chapterId : Integer.toString(getChapterIndex());
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }
}
