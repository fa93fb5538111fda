/*
 * Wraps one author block. Its books are SearchBook.SearchResultBook items, the same type the book
 * module uses, stored by reference without copying. Title, id and list keep whatever was set, so
 * any of them may be null.
 */
package com.norveza.platform.search.result.data;

import androidx.annotation.Keep;

import com.norveza.platform.search.result.data.SearchBook.SearchResultBook;

import java.util.List;

/**
 * 搜索结果中的作者模块：作者名（标题）、作者 id 及其书籍。expanded 记录书籍列表是否已展开全部，
 * 只在本地保存。
 */
@Keep
public class SearchAuthor {

    @Keep
    public static class SearchAuthorData {
        private String title;
        private String authorId;
        private List<SearchResultBook> books;
        /**
         * Transient, so Java serialization leaves it out: every new or rebuilt instance starts
         * collapsed (false) until setExpanded runs.
         */
        private transient boolean expanded;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getAuthorId() {
            return authorId;
        }

        public void setAuthorId(String authorId) {
            this.authorId = authorId;
        }

        public List<SearchResultBook> getBooks() {
            return books;
        }

        public void setBooks(List<SearchResultBook> books) {
            this.books = books;
        }

        public boolean isExpanded() {
            return expanded;
        }

        public void setExpanded(boolean expanded) {
            this.expanded = expanded;
        }
    }

    private SearchAuthorData data;

    public SearchAuthorData getData() {
        return data;
    }

    public void setData(SearchAuthorData data) {
        this.data = data;
    }
}
