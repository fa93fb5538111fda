package suggestmodel;

import androidx.annotation.NonNull;

import search.suggest.SuggestProvider;

/**
 * One search-suggestion request: the typed keyword, the kind of suggestions asked for (1 books on
 * the shelf, 2 suggestions from the server) and the provider that answers it.
 */
public class SuggestRequest<T> {
    private int type;
    private String keyword;
    private SuggestProvider<T> provider;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    /** The text to find suggestions for; the keyword. */
    public String getQuery() {
        return keyword;
    }

    public SuggestProvider<T> getProvider() {
        return provider;
    }

    public void setProvider(SuggestProvider<T> provider) {
        this.provider = provider;
    }

    @NonNull
    @Override
    public String toString() {
        return "SuggestRequest{type=" + type + ", keyword=" + keyword + ", provider=" + provider + '}';
    }
}
