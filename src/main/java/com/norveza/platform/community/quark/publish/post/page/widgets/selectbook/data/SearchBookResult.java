/*
 * Turns one page of book search results into the mixed list SearchBookAdapter shows: Books from
 * the module containers plus a notice at the front when the search matched nothing. getItemList
 * defers to getResult, which builds that list from moduleInfos once and then keeps it. The notice
 * comes from getMismatchInfo only when ConfigReader returns 1 for the
 * showPublishPostSearchBookUnMatchInfo key and the first container uses the
 * UnMatchSearchBookTemplate display template.
 */
package com.norveza.platform.community.quark.publish.post.page.widgets.selectbook.data;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.bravadex.android.templates.data.Books;
import com.norveza.controller.network.paginate.NumericPaginateResult;
import app.config3.ConfigReader;

import java.util.ArrayList;
import java.util.List;

@Keep
public class SearchBookResult extends NumericPaginateResult<Object> {

    private List<BookContainer> moduleInfos;

    /**
     * Built lazily by getResult and then cached, so later setModuleInfos calls are not reflected.
     */
    private List<Object> books;

    private SearchBookMismatchInfo mismatchInfo;

    @Override
    public List<Object> getItemList() {
        return getResult();
    }

    public SearchBookMismatchInfo getMismatchInfo() {
        // The key defaults to 0, so the notice is off unless it is set to exactly 1.
        boolean showUnMatchInfo = ConfigReader.getInt(
                "showPublishPostSearchBookUnMatchInfo", 0) == 1;
        if (!showUnMatchInfo) {
            return null;
        }
        // Only the first container is checked; with no containers the previously built value, null
        // at first, is returned.
        if (moduleInfos != null && !moduleInfos.isEmpty()) {
            BookContainer container = moduleInfos.get(0);
            if (container != null && TextUtils.equals(
                    "UnMatchSearchBookTemplate", container.getDisplayTemplate())) {
                // A new object is built on each call, copying the container's texts.
                mismatchInfo = new SearchBookMismatchInfo();
                mismatchInfo.setDisplayTemplate(container.getDisplayTemplate());
                mismatchInfo.setInsertText(container.getInsertText());
                mismatchInfo.setTitle(container.getTitle());
                mismatchInfo.setButtonText(container.getButtonText());
                mismatchInfo.setFinishButtonText(container.getFinishButtonText());
            } else {
                mismatchInfo = null;
            }
        }
        return mismatchInfo;
    }

    public List<BookContainer> getModuleInfos() {
        return moduleInfos;
    }

    public List<Object> getResult() {
        if (books == null) {
            // With no containers the result stays null and nothing is cached.
            if (moduleInfos == null || moduleInfos.isEmpty()) {
                return books;
            }
            books = new ArrayList<>();
            for (BookContainer info : moduleInfos) {
                // A container without a book adds the notice at index 0 instead, when
                // getMismatchInfo yields one; the books keep their order after it.
                if (info.book != null) {
                    books.add(info.book);
                } else {
                    if (getMismatchInfo() != null) {
                        books.add(0, getMismatchInfo());
                    }
                }
            }
        }
        return books;
    }

    public void setModuleInfos(List<BookContainer> moduleInfos) {
        this.moduleInfos = moduleInfos;
    }

    @Keep
    public static class BookContainer {

        private Books book;
        private String displayTemplate;
        private String insertText;
        private String title;
        private String buttonText;
        private String finishButtonText;

        public Books getBook() {
            return book;
        }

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

        public void setBook(Books book) {
            this.book = book;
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

        public void setInsertText(String insertText) {
            this.insertText = insertText;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
