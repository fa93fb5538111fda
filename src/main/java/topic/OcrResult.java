package topic;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The recognition result of one page, as kept in the page cache: the questions found on it and
 * the range of question numbers the page covers.
 */
public class OcrResult {
    private final List<OcrLine> lines;
    private final int pageStart;
    private final int pageEnd;

    public OcrResult(List<OcrLine> lines, int pageStart, int pageEnd) {
        this.lines = lines != null ? new ArrayList<>(lines) : new ArrayList<>();
        this.pageStart = pageStart;
        this.pageEnd = pageEnd;
    }

    /** The questions found on the page, in reading order; never null. */
    public List<OcrLine> getLines() {
        return Collections.unmodifiableList(lines);
    }

    public int getPageStart() {
        return pageStart;
    }

    public int getPageEnd() {
        return pageEnd;
    }
}
