package chapterparagraph;

import android.graphics.Rect;
import android.text.TextUtils;

import com.bravadex.android.readsdk.api.Reader;
import com.bravadex.android.readsdk.controller.ReadPosition;
import com.norveza.novel.platform.reader.business.paragraph.bean.ParagraphInfo;

import java.util.ArrayList;
import java.util.List;

import app.novel2.Chapter;
import comment.PageCommentData;

/**
 * The paragraph data of one chapter: its paragraphs (with their comment counts) as the chapter's
 * extra info delivered them, and local changes of the counts. A local change marks the chapter
 * for reload, which redraws the reader's pages so the comment bubbles show the new counts.
 */
public class ChapterParagraphPresenter {

    private final Reader reader;
    private final Chapter chapter;
    private final List<ParagraphInfo> paragraphs = new ArrayList<>();
    private volatile boolean loaded;
    private volatile boolean dirty;

    public ChapterParagraphPresenter(Reader reader, Chapter chapter) {
        this.reader = reader;
        this.chapter = chapter;
    }

    public Chapter getChapter() {
        return chapter;
    }

    /** The name of the paragraph's chapter: the paragraph's own, else this chapter's, else "". */
    public String getChapterName(ParagraphInfo info) {
        String name = info != null ? info.getChapterName() : null;
        if (TextUtils.isEmpty(name) && chapter != null) {
            name = chapter.chapterName;
        }
        return name != null ? name : "";
    }

    /** Replaces the chapter's paragraphs with the loaded list. */
    public void updateParagraphList(List<ParagraphInfo> list) {
        synchronized (paragraphs) {
            paragraphs.clear();
            if (list != null) {
                paragraphs.addAll(list);
            }
        }
        loaded = true;
        dirty = true;
    }

    public boolean isLoaded() {
        return loaded;
    }

    /** True after the paragraph data changed since the chapter's pages were last redrawn. */
    public boolean needsReload() {
        return dirty;
    }

    /** Redraws the reader's pages with the current paragraph data. */
    public void reload() {
        dirty = false;
        if (reader != null) {
            reader.updatePageContent();
        }
    }

    /** The paragraph with the given order index in the chapter, or null. */
    public ParagraphInfo getParagraph(int paragraphIndex) {
        synchronized (paragraphs) {
            for (ParagraphInfo info : paragraphs) {
                if (info != null && info.getOrderId() == paragraphIndex) {
                    return info;
                }
            }
        }
        return null;
    }

    /**
     * The paragraphs lying on the page of the position, each a copy carrying its rects on that
     * page (the reader's selection rects of the paragraph's char range); null without a reader.
     */
    public PageCommentData getPageData(ReadPosition markInfo) {
        if (reader == null || markInfo == null) {
            return null;
        }
        List<ParagraphInfo> onPage = new ArrayList<>();
        synchronized (paragraphs) {
            for (ParagraphInfo info : paragraphs) {
                if (info == null) {
                    continue;
                }
                List<Rect> rects = reader.getReadController().getSelectionRects(markInfo,
                        info.getParagraphOffset(), info.getParagraphEndOffset());
                if (rects == null || rects.isEmpty()) {
                    continue;
                }
                ParagraphInfo pageInfo = info.copy();
                pageInfo.setRect(rects);
                onPage.add(pageInfo);
            }
        }
        return new PageCommentData(onPage);
    }

    /** Counts one more comment on the paragraph (the user's own, just posted). */
    public void addParagraphComment(String paragraphId) {
        ParagraphInfo info = findParagraph(paragraphId);
        if (info != null) {
            info.setCommentCount(info.getCommentCount() + 1);
            dirty = true;
        }
    }

    /** Sets the paragraph's comment count; true when the count changed. */
    public boolean updateParagraphComment(String paragraphId, int count) {
        ParagraphInfo info = findParagraph(paragraphId);
        if (info == null || info.getCommentCount() == count) {
            return false;
        }
        info.setCommentCount(count);
        dirty = true;
        return true;
    }

    private ParagraphInfo findParagraph(String paragraphId) {
        if (TextUtils.isEmpty(paragraphId)) {
            return null;
        }
        synchronized (paragraphs) {
            for (ParagraphInfo info : paragraphs) {
                if (info != null && TextUtils.equals(paragraphId, info.getParagraphId())) {
                    return info;
                }
            }
        }
        return null;
    }
}
