/*
 * Fetches novel suggestions for the request keyword from NovelSearchDataManager and reports them
 * as a SearchSuggestResult, or as null when nothing usable comes back. The result is delivered
 * from inside the NovelSearchCallback, whenever the manager calls it.
 */
package app.search.suggest;

import androidx.annotation.NonNull;

import com.bririlin.novelsdk.kmp.search.Datasouce.NovelSearchCallback;
import com.bririlin.novelsdk.kmp.search.Datasouce.NovelSearchDataManager;
import com.bririlin.novelsdk.kmp.search.Datasouce.NovelSearchResultType;
import com.bririlin.novelsdk.kmp.search.model.SearchSuggestInfo;
import com.uc.application.novel.search.revision.suggest.core.SuggestionTaskCallback;
import search.suggest3.SearchSuggestRequest;
import search.suggest3.SearchSuggestResult;

import java.util.List;
import java.util.Map;

public class NovelSuggestDataSource extends SuggestDataSource<SearchSuggestInfo> {

    @Override
    public void fetchSuggestions(SearchSuggestRequest<SearchSuggestInfo> request,
                            @NonNull final SuggestDataSource.SuggestCallback<SearchSuggestInfo> callback) {
        // Passes the keyword and 10 to the manager; the suggestions come back under the "suggests"
        // key of the result map.
        NovelSearchDataManager.INSTANCE.searchSuggest(request.getKeyword(), 10, new NovelSearchCallback() {
            @Override
            public void onSearchResult(@NonNull Map<String, ?> map, @NonNull NovelSearchResultType novelSearchResultType) {
                Object obj = map.get("suggests");
                List<SearchSuggestInfo> list = null;
                if (obj instanceof List) {
                    list = (List<SearchSuggestInfo>) obj;
                }
                // A missing key, a value that is not a List, or an empty list all give a null
                // result.
                if (list == null || list.isEmpty()) {
                    ((SuggestionTaskCallback)callback).onResult(null);
                    return;
                }
                // One element found by this scan that is not a SearchSuggestInfo makes the whole
                // result null, not a partial list.
                boolean validMobile = true;
                int i = 0;
                while (true) {
                    // The scan stops before index size - 1, so a list of three checks indices 0
                    // and 1, and a one-element list is not checked at all.
                    if (i >= list.size() - 1) {
                        break;
                    }
                    if (!SearchSuggestInfo.class.isInstance(list.get(i))) {
                        validMobile = false;
                        break;
                    } else {
                        i++;
                    }
                }
                if (validMobile) {
                    SearchSuggestResult result = new SearchSuggestResult(request);
                    result.setItems(list);
                    ((SuggestionTaskCallback)callback).onResult(result);
                } else {
                    ((SuggestionTaskCallback)callback).onResult(null);
                }
            }
        });
    }
}
