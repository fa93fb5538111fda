/*
 * Wraps one SearchCateTagData holding a heading, a jump address and a list of template Books. Each
 * value is stored as given, with no copying or null checks. Callers must treat a null list and an
 * empty list themselves, because this class does not tell them apart.
 */
package com.norveza.platform.search.result.data;

import androidx.annotation.Keep;

import com.bravadex.android.templates.data.Books;

import java.util.List;

/**
 * 搜索结果中的分类标签模块：标题文案、标签下的书籍及"更多"跳转地址
 */
@Keep
public class SearchCateTag {

    @Keep
    public static class SearchCateTagData {
        private String topText;
        private String jumpUrl;
        private List<Books> books;

        public String getTopText() {
            return topText;
        }

        public void setTopText(String topText) {
            this.topText = topText;
        }

        public String getJumpUrl() {
            return jumpUrl;
        }

        public void setJumpUrl(String jumpUrl) {
            this.jumpUrl = jumpUrl;
        }

        public List<Books> getBooks() {
            return books;
        }

        public void setBooks(List<Books> books) {
            this.books = books;
        }
    }

    private SearchCateTagData data;

    public SearchCateTagData getData() {
        return data;
    }

    public void setData(SearchCateTagData data) {
        this.data = data;
    }
}
