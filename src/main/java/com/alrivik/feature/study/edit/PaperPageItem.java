/*
 * Keeps one PaperResultPage.PaperPageProxy in a final field; PaperPageSaver unwraps these page by
 * page.
 */
package com.alrivik.feature.study.edit;

import com.alrivik.feature.study.edit.result.PaperResultPage;

public class PaperPageItem {

    private final PaperResultPage.PaperPageProxy item;

    public PaperPageItem(PaperResultPage.PaperPageProxy item) {
        this.item = item;
    }

    public PaperResultPage.PaperPageProxy getItem() {
        return item;
    }
}
