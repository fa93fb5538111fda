/*
 * Writes a page's classify and primary name by casting the given page to PaperPageModelInternal
 * once; a page of any other implementation fails that cast in the constructor.
 */
package com.alrivik.feature.study.edit.result;

public class PaperPageController {
    private final PaperPageModelInternal model;

    public PaperPageController(PaperResultPage model) {
        this.model = (PaperPageModelInternal) model;
    }

    public void setClassify(PaperClassify classify) {
        model.setClassify(classify);
    }

    public void setPaperName(String paperName) {
        model.setPrimaryName(paperName);
    }


}
