/*
 * Carries the texts of the notice shown when a search finds no matching book; SearchBookResult
 * fills it from the first result container, and SearchBookAdapter binds it to its own row type.
 */
package com.norveza.platform.community.quark.publish.post.page.widgets.selectbook.data;

import androidx.annotation.Keep;

@Keep
public class SearchBookMismatchInfo {

    private String displayTemplate;
    private String insertText;
    private String title;
    private String buttonText;
    private String finishButtonText;
    /**
     * A new instance starts false; SearchBookResult does not set it.
     */
    private boolean isHasAddInsertText;

    public String getButtonText() {
        return buttonText;
    }

    public String getDisplayTemplate() {
        return displayTemplate;
    }

    public String getFinishButtonText() {
        return finishButtonText;
    }

    public String getInsertText() {
        return insertText;
    }

    public String getTitle() {
        return title;
    }

    public boolean isHasAddInsertText() {
        return isHasAddInsertText;
    }

    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }

    public void setDisplayTemplate(String displayTemplate) {
        this.displayTemplate = displayTemplate;
    }

    public void setFinishButtonText(String finishButtonText) {
        this.finishButtonText = finishButtonText;
    }

    public void setHasAddInsertText(boolean hasAddInsertText) {
        isHasAddInsertText = hasAddInsertText;
    }

    public void setInsertText(String insertText) {
        this.insertText = insertText;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
