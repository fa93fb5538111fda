/*
 * Wraps one search-result book, extending the shared Books data with the text for its read button.
 */
package com.norveza.platform.search.result.data;

import androidx.annotation.Keep;

import com.bravadex.android.templates.data.Books;

/**
 * 搜索书籍模块数据
 */
@Keep
public class SearchBook {

    @Keep
    public static class SearchResultBook extends Books {
        /**
         * 读按钮文本
         */
        private String readBtn;

        public String getReadBtn() {
            return readBtn;
        }

        /**
         * Exposes the inherited getIsPrimary value under an is-prefixed accessor name.
         */
        public boolean isPrimary() {
            return getIsPrimary();
        }

        public void setReadBtn(String readBtn) {
            this.readBtn = readBtn;
        }
    }

    private SearchResultBook book;

    public SearchResultBook getBook() {
        return book;
    }

    public void setBook(SearchResultBook book) {
        this.book = book;
    }
}
