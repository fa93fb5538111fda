/*
 * Top-level holder that pairs a ReaderPage with the ReaderItemGroups of cells; both are plain
 * fields, set and read without checks.
 */
package app.reader.layout;

public class ReaderLayout {

    private ReaderPage page;

    private ReaderItemGroups groups;

    public ReaderPage getPage() {
        return page;
    }

    public ReaderItemGroups getGroups() {
        return groups;
    }

    public void setPage(ReaderPage page) {
        this.page = page;
    }

    public void setGroups(ReaderItemGroups groups) {
        this.groups = groups;
    }
}
