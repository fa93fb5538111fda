package readmodel;

import java.util.List;

import readreport.ChapterStatInfo;

/**
 * The pages read in one chapter during one read-time session.
 */
public class ReadTimeEntry {
    private ChapterStatInfo chapter;
    private List<ReadPageRecord> pageRecords;

    public ChapterStatInfo getChapter() {
        return chapter;
    }

    public void setChapter(ChapterStatInfo chapter) {
        this.chapter = chapter;
    }

    public List<ReadPageRecord> getPageRecords() {
        return pageRecords;
    }

    public void setPageRecords(List<ReadPageRecord> pageRecords) {
        this.pageRecords = pageRecords;
    }

    /**
     * A new entry for the same chapter with no page records, used to split an entry's pages
     * across upload batches.
     */
    public ReadTimeEntry copyEmpty() {
        ReadTimeEntry copy = new ReadTimeEntry();
        copy.setChapter(chapter);
        return copy;
    }
}
