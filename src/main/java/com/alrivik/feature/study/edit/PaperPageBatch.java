/*
 * Holds a list of PaperPageItem. getPages returns exactly the list last given to setPages, or null
 * before any call.
 */
package com.alrivik.feature.study.edit;

import java.util.List;

public class PaperPageBatch {

    private List<PaperPageItem> pages;

    public PaperPageBatch() {
    }

    public List<PaperPageItem> getPages() {
        return pages;
    }

    public void setPages(List<PaperPageItem> pages) {
        this.pages = pages;
    }

    public void setModified(boolean modified) {
    }

    public PaperPageBatch(int i) {
    }
}
