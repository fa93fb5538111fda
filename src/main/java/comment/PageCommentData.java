package comment;

import com.norveza.novel.platform.reader.business.paragraph.bean.ParagraphInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The paragraph comments of one reader page: the chapter's paragraphs that lie on the page, each
 * carrying its rects there, so the page can place a comment bubble at every paragraph's end.
 */
public class PageCommentData {

    private final List<ParagraphInfo> paragraphInfos;

    public PageCommentData(List<ParagraphInfo> paragraphInfos) {
        this.paragraphInfos = paragraphInfos != null ? new ArrayList<>(paragraphInfos) : new ArrayList<>();
    }

    public List<ParagraphInfo> getParagraphInfos() {
        return paragraphInfos;
    }

    public boolean isEmpty() {
        return paragraphInfos.isEmpty();
    }

    /** A copy whose paragraphs are copies, so later count or rect changes do not reach it. */
    public PageCommentData copy() {
        List<ParagraphInfo> copies = new ArrayList<>(paragraphInfos.size());
        for (ParagraphInfo info : paragraphInfos) {
            copies.add(info != null ? info.copy() : null);
        }
        return new PageCommentData(copies);
    }

    /** True when both hold the same paragraphs in the same order, compared with isEquals. */
    public boolean isSameAs(PageCommentData other) {
        if (other == null || other.paragraphInfos.size() != paragraphInfos.size()) {
            return false;
        }
        for (int i = 0; i < paragraphInfos.size(); i++) {
            ParagraphInfo info = paragraphInfos.get(i);
            if (info == null || !info.isEquals(other.paragraphInfos.get(i))) {
                return false;
            }
        }
        return true;
    }
}
