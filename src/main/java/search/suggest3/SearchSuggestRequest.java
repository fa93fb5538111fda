/*
 * Holds one suggestion query: the keyword, a source type constrained by the
 * NewSearchSuggestConstant.Type annotation, and the data source that yields items of type T. Every
 * field starts unset and is filled through setters.
 */
package search.suggest3;

import app.search.suggest.SuggestDataSource;

import com.uc.application.novel.search.revision.suggest.NewSearchSuggestConstant;

public class SearchSuggestRequest<T> {
    private String keyword;

    /**
     * Has a setter but no getter, and only toString reads it.
     */
    @NewSearchSuggestConstant.Type
    private int sourceType;

    private SuggestDataSource<T> source;

    public SearchSuggestRequest() {
    }

    public String getKeyword() {
        return keyword;
    }

    public SuggestDataSource<T> getSource() {
        return source;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setSource(SuggestDataSource<T> source) {
        this.source = source;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    @Override
    public String toString() {
        return "SearchSuggestRequest{" +
                "keyword='" + keyword + '\'' +
                ", maxCount=" + Integer.MAX_VALUE +
                ", sourceType=" + sourceType +
                '}';
    }
}
