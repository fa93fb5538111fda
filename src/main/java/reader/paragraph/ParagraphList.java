/*
 * Holds an ordered list of ParagraphInfo in a lazily created CopyOnWriteArrayList, and offers a
 * deep copy and a pairwise content check.
 */
package reader.paragraph;

import com.norveza.novel.platform.reader.business.paragraph.bean.ParagraphInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ParagraphList {
    /**
     * Stays null until the first addParagraph; isEmpty treats null and an empty list alike.
     */
    private CopyOnWriteArrayList<ParagraphInfo> paragraphs;

    public void addParagraph(ParagraphInfo paragraph) {
        if (paragraphs == null) {
            paragraphs = new CopyOnWriteArrayList<>();
        }
        paragraphs.add(paragraph);
    }

    public ParagraphList copy() {
        ParagraphList copy = new ParagraphList();
        CopyOnWriteArrayList<ParagraphInfo> paragraphInfos = new CopyOnWriteArrayList<>();
        // Null entries are skipped and each other paragraph is copied with its own copy(); if the
        // source has no paragraphs, the copy's list stays null.
        if (paragraphs != null && !paragraphs.isEmpty()) {
            for (int i = 0; i < paragraphs.size(); i++) {
                ParagraphInfo paragraph = paragraphs.get(i);
                if (paragraph != null) {
                    paragraphInfos.add(paragraph.copy());
                }
            }
            copy.paragraphs = paragraphInfos;
        }
        return copy;
    }

    public List<ParagraphInfo> getParagraphs() {
        return paragraphs;
    }

    public boolean isEmpty() {
        return paragraphs == null || paragraphs.isEmpty();
    }

    /**
     * Returns true only when both lists are non-empty, of equal size, and each pair at the same
     * index is non-null and isEquals. Two empty lists give false, and a null entry on either side
     * gives false.
     */
    public boolean isSameContent(ParagraphList paragraphList) {
        boolean isSame = true;
        if (paragraphList != null && !paragraphList.isEmpty() && !isEmpty()) {
            if (paragraphs.size() != paragraphList.paragraphs.size()) {
                return false;
            } else {
                for (int i = 0; i < paragraphs.size(); i++) {
                    ParagraphInfo paragraphInfo1 = paragraphs.get(i);
                    ParagraphInfo paragraphInfo2 = paragraphList.paragraphs.get(i);
                    if (paragraphInfo1 == null || paragraphInfo2 == null || !paragraphInfo1.isEquals(paragraphInfo2)) {
                        isSame = false;
                        break;
                    }
                }
                return isSame;
            }
        }
        return false;
    }
}
