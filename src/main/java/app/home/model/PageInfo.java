/*
 * Plain mutable holder for a page's title, its page count and a list of page numbers, each set and
 * read through accessors.
 */
package app.home.model;

import java.util.List;

public class PageInfo {
    private List<Integer> pageNumbers;
    private String pageTitle;
    private int pageCount;

    public String getPageTitle() {
        return pageTitle;
    }

    public int getPageCount() {
        return pageCount;
    }

    public void setPageTitle(String pageTitle) {
        this.pageTitle = pageTitle;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    /**
     * The list reference is kept as passed, so later changes the caller makes to it show through
     * here.
     */
    public void setPageNumbers(List<Integer> pageNumbers) {
        this.pageNumbers = pageNumbers;
    }
}
