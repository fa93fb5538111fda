/*
 * Describes one paragraph of a chapter for paragraph comments: where it sits in the chapter, its
 * comment id and count, an optional hot-comment text and meme, and the on-screen rectangles its
 * lines occupy. Getters that come from the chapter read through the attached Chapter and fall back
 * to empty values when no chapter is set. The geometry methods scan the rectangle list to find the
 * corners of the paragraph's first and last lines. hasMemInfo, hasHotParagraphComment and
 * getHotParagraphMode decide how a hot comment is shown. isEquals compares two paragraphs field by
 * field, including their rectangles.
 */
package com.norveza.novel.platform.reader.business.paragraph.bean;

import android.graphics.Point;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.Keep;

import java.util.ArrayList;
import java.util.List;

import app.novel2.Chapter;

@Keep
public class ParagraphInfo {
    /**
     * Values returned by getHotParagraphMode: text when there is no usable meme, otherwise small
     * or large meme depending on the meme's mainPicType.
     */
    public static final int HOT_PARAGRAPH_TEXT_MODE = 1;
    public static final int HOT_PARAGRAPH_SMALL_MEME_MODE = 2;
    public static final int HOT_PARAGRAPH_LARGE_MEME_MODE = 3;
    /** 当前段落所在章节 */
    private Chapter chapter;
    /** 当前段落在章节中的序号 */
    private int orderId;
    /** 当前段落在章节中的起始位置 */
    private int paragraphOffset;
    /** 当前段落在章节中的终点位置 */
    private int paragraphEndOffset;
    /** 当前段落评论ID */
    private String paragraphId;
    /** 段落评论数 */
    private int commentCount;
    /** 表情包（meme）信息 */
    private ParagraphMemeInfo memeInfo;
    /** 段落文字 */
    private String text;

    /**
     * Rectangles of the paragraph's laid-out lines. The geometry methods skip null entries and
     * treat a larger bottom as further down the page, as in Android view coordinates. A null or
     * empty list makes those methods return null and makes isValid and isEquals false.
     */
    private List<Rect> rectList;

    /** 段落长度 */
    private int paragraphLength;

    /**
     * Read by CommentBubbleView.createBubbleView, which gives hot paragraphs a wider bubble when
     * it fits.
     */
    private boolean isHotParagraph;

    private String hotMid;

    /**
     * Builds a new instance with this one's chapter, counts, ids, offsets and length. text,
     * memeInfo, the hot flag and hotMid are not set, so the copy keeps their defaults of null or
     * false.
     */
    public ParagraphInfo copy() {
        ParagraphInfo info = new ParagraphInfo();
        info.setChapter(chapter);
        info.setCommentCount(commentCount);
        info.setOrderId(orderId);
        info.setParagraphEndOffset(paragraphEndOffset);
        info.setParagraphId(paragraphId);
        info.setParagraphLength(paragraphLength);
        info.setParagraphOffset(paragraphOffset);

        if (rectList != null) {
            // The list is a new ArrayList, so adding or removing rects on the copy leaves this
            // list alone. The Rect objects inside are still shared, so changing one shows up in
            // both.
            info.setRect(new ArrayList<>(rectList));
        }
        return info;
    }

    /**
     * Each getter that comes from the chapter returns "" (or 0 for the index) when no chapter is
     * attached, instead of dereferencing null.
     */
    public String getAuthorId() {
        if (chapter == null) {
            return "";
        }
        return chapter.getAuthorId();
    }

    public String getBookId() {
        if (chapter == null) {
            return "";
        }
        return chapter.bookId;
    }

    public String getBookName() {
        if (chapter == null) {
            return "";
        }
        return chapter.bookName;
    }

    public Chapter getChapter() {
        return chapter;
    }

    public String getChapterId() {
        if (chapter == null) {
            return "";
        }
        return chapter.chapterId;
    }

    public int getChapterIndex() {
        if (chapter == null) {
            return 0;
        }
        return chapter.chapterIndex;
    }

    public String getChapterName() {
        if (chapter == null) {
            return "";
        }
        return chapter.chapterName;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public String getHotMid() {
        return hotMid;
    }

    /**
     * 获取热评模式类型，文字/小图表情包/大图表情包
     */
    public int getHotParagraphMode() {
        // A meme whose thumbnail is null or empty counts as no meme, so the mode falls back to
        // text even when memeInfo is set.
        if (!hasMemInfo()) {
            return HOT_PARAGRAPH_TEXT_MODE;
        }

        //mainPicType 为 1 时为大图表情包热评，否则为小图表情包热评
        if (memeInfo.getMainPicType() == 1) {
            return HOT_PARAGRAPH_LARGE_MEME_MODE;
        }
        return HOT_PARAGRAPH_SMALL_MEME_MODE;
    }

    public ParagraphMemeInfo getMemeInfo() {
        return memeInfo;
    }

    public int getOrderId() {
        return orderId;
    }

    /**
     * Returns the bottom-right corner of the lowest rect; when several rects share that bottom,
     * the one reaching furthest right wins. For (0,0,100,20) and (0,20,60,40), the first makes the
     * point (100,20), then the second's bottom of 40 beats 20, giving (60,40). The point starts at
     * (0,0), so if no non-null rect has a positive bottom the result is (0,0) rather than null.
     */
    public Point getParagraphBottomPoint() {
        if (rectList == null || rectList.isEmpty()) {
            return null;
        }

        Point point = new Point();
        for (Rect rect : rectList) {
            if (rect == null) {
                continue;
            }
            if (point.y < rect.bottom || (point.y == rect.bottom && point.x < rect.right)) {
                point.x = rect.right;
                point.y = rect.bottom;
            }
        }
        return point;
    }

    /**
     * Picks the last line the same way but returns its right edge at its vertical middle, paired
     * with that line's height. The stored y is the midpoint, and later rects are compared against
     * it. For (0,0,100,20) then (0,20,60,40), the first gives (100,10) with height 20; since 10 <
     * 40, the second gives (60,30) with height 20.
     */
    public Pair<Point, Integer> getParagraphEnd() {
        if (rectList == null || rectList.isEmpty()) {
            return null;
        }

        Point point = new Point();
        int maxHeight = 0;
        for (Rect rect : rectList) {
            if (rect == null) {
                continue;
            }
            if (point.y < rect.bottom || (point.y == rect.bottom && point.x < rect.right)) {
                point.x = rect.right;
                point.y = (rect.bottom + rect.top) / 2;
                maxHeight = rect.bottom - rect.top;
            }
        }
        return new Pair<>(point, maxHeight);
    }

    public int getParagraphEndOffset() {
        return paragraphEndOffset;
    }

    /**
     * Same selection and result as getParagraphBottomPoint: the bottom-right corner of the lowest
     * and then rightmost rect, or (0,0) when no non-null rect has a positive bottom.
     */
    public Point getParagraphEndPoint() {
        if (rectList == null || rectList.isEmpty()) {
            return null;
        }

        Point point = new Point();
        for (Rect rect : rectList) {
            if (rect == null) {
                continue;
            }
            if (point.y < rect.bottom || (point.y == rect.bottom && point.x < rect.right)) {
                point.x = rect.right;
                point.y = rect.bottom;
            }
        }
        return point;
    }

    public String getParagraphId() {
        return paragraphId;
    }

    public int getParagraphLength() {
        return paragraphLength;
    }

    public int getParagraphOffset() {
        return paragraphOffset;
    }

    /**
     * Returns the top-left corner of the highest rect, preferring the leftmost when tops tie.
     * Starting at Integer.MAX_VALUE lets any real rect replace the start point; for (10,0,100,20)
     * and (0,20,60,40) the result is (10,0). If every entry is null the result stays (MAX_VALUE,
     * MAX_VALUE).
     */
    public Point getParagraphStart() {
        if (rectList == null || rectList.isEmpty()) {
            return null;
        }

        Point point = new Point(Integer.MAX_VALUE, Integer.MAX_VALUE);
        for (Rect rect : rectList) {
            if (rect == null) {
                continue;
            }
            if (point.y > rect.top || (point.y == rect.top && point.x > rect.left)) {
                point.x = rect.left;
                point.y = rect.top;
            }
        }

        return point;
    }

    public List<Rect> getRect() {
        return rectList;
    }

    public String getText() {
        return text;
    }

    /**
     * True when memeInfo is set at all or text is non-empty; unlike hasMemInfo, this does not look
     * at the thumbnail.
     */
    public boolean hasHotParagraphComment() {
        return (memeInfo != null || !TextUtils.isEmpty(text));
    }

    public boolean hasMemInfo() {
        return memeInfo != null && !TextUtils.isEmpty(memeInfo.getThumbnail());
    }

    /**
     * Returns false when either side lacks a chapter or has a null or empty rect list, so two
     * paragraphs without rects never compare equal. Otherwise the chapter (via isSameAs), orderId,
     * both offsets, commentCount, paragraphId and every rect at the same index must all match.
     * text, meme, length and the hot fields are not compared.
     */
    public boolean isEquals(ParagraphInfo info) {
        if (info == null) {
            return false;
        }
        if (chapter == null || info.chapter == null) {
            return false;
        }
        if (!chapter.isSameAs(info.chapter)) {
            return false;
        }
        if (orderId != info.getOrderId()) {
            return false;
        }
        if (paragraphOffset != info.getParagraphOffset()) {
            return false;
        }
        if (paragraphEndOffset != info.getParagraphEndOffset()) {
            return false;
        }
        if (commentCount != info.getCommentCount()) {
            return false;
        }
        if (!TextUtils.equals(paragraphId, info.getParagraphId())) {
            return false;
        }
        if (rectList == null || rectList.isEmpty() || info.rectList == null || info.rectList.isEmpty()) {
            return false;
        }
        if (rectList.size() != info.rectList.size()) {
            return false;
        }
        for (int i = 0; i < rectList.size(); i++) {
            Rect rect1 = rectList.get(i);
            Rect rect2 = info.rectList.get(i);
            if (rect1 == null || rect2 == null || !rect1.equals(rect2)) {
                return false;
            }
        }
        return true;
    }

    public boolean isHotParagraph() {
        return isHotParagraph;
    }

    /**
     * A paragraph counts as valid only when it has at least one comment and at least one rect.
     */
    public boolean isValid() {
        return commentCount > 0 && rectList != null && !rectList.isEmpty();
    }

    public void setChapter(Chapter chapter) {
        this.chapter = chapter;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public void setHotMid(String hotMid) {
        this.hotMid = hotMid;
    }

    public void setHotParagraph(boolean hotParagraph) {
        isHotParagraph = hotParagraph;
    }

    public void setMemeInfo(ParagraphMemeInfo memeInfo) {
        this.memeInfo = memeInfo;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public void setParagraphEndOffset(int paragraphEndOffset) {
        this.paragraphEndOffset = paragraphEndOffset;
    }

    public void setParagraphId(String paragraphId) {
        this.paragraphId = paragraphId;
    }

    public void setParagraphLength(int paragraphLength) {
        this.paragraphLength = paragraphLength;
    }

    public void setParagraphOffset(int paragraphOffset) {
        this.paragraphOffset = paragraphOffset;
    }

    public void setRect(List<Rect> rectList) {
        this.rectList = rectList;
    }

    public void setText(String text) {
        this.text = text;
    }

    @Override
    public String toString() {
        // Leaves out the text, meme, rects and hot fields.
        return "ParagraphInfo{" +
                "chapter=" + chapter +
                ", orderId=" + orderId +
                ", paragraphOffset=" + paragraphOffset +
                ", paragraphEndOffset=" + paragraphEndOffset +
                ", paragraphId='" + paragraphId + '\'' +
                ", commentCount=" + commentCount +
                ", paragraphLength=" + paragraphLength +
                '}';
    }
}
