/*
 * Builds the suggestion list for a search query from two asynchronous sources: bookshelf books,
 * which are queried only when the "isSearchShelfBook" config flag is on, and network SuggestInfo
 * items. loadData stores the callback and clears both item lists. requestSuggest records the
 * keyword and fires the requests. Each response handler drops responses whose keyword is stale,
 * appends items, and calls dispatchResult, which rebuilds and pushes the whole list each time.
 */
package template.search;

import android.text.TextUtils;

import com.bravadex.android.template.core.TemplateContainerData;
import com.bravadex.android.template.source.TemplateCallbacks;
import com.bravadex.android.template.source.TemplateResource;
import com.bravadex.android.template.source.TemplateSource;
import com.bravadex.android.templates.data.Books;
import com.norveza.platform.search.result.data.SearchDivider;
import com.norveza.platform.search.suggest.core.SearchSuggestionExecutor;
import app.config3.ConfigReader;
import search.suggest.BookshelfSuggestProvider;
import search.suggest.NetworkSuggestProvider;
import searchmodel.SuggestInfo;
import suggestmodel.SuggestRequest;
import suggestmodel.SuggestResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SearchSuggestTemplateSource extends TemplateSource {
    private TemplateCallbacks.LoadCallback callback;
    /**
     * The "more" row is present only when the latest valid local response had more than one book.
     * It collapses the local section to its first item.
     */
    private TemplateContainerData<?> moreItem;

    
    /**
     * These lists are cleared only by loadData.
     */
    private final List<TemplateContainerData<?>> localItems = new ArrayList();
    private final List<TemplateContainerData<?>> infoItems = new ArrayList();

    private String keyword;
    private CharSequence rawQuery;

    public SearchSuggestTemplateSource(String key, String from, Map<String, String> params) {
        super(key, from, params);
    }

    private void dispatchResult() {
        // For example, with moreItem set, three local items and two info items, the result is
        // local0, more, divider, info0, info1. Without moreItem, all local items come first. The
        // divider is added only when something precedes it.
        List<TemplateContainerData<?>> result = new ArrayList<>();
        if (moreItem != null) {
            if (localItems.size() > 0) {
                result.add(localItems.get(0));
            }
            result.add(moreItem);
        } else {
            result.addAll(localItems);
        }
        if (!result.isEmpty()) {
            result.add(new TemplateContainerData<SearchDivider>("SearchDividerTemplate", new SearchDivider(), false));
        }
        result.addAll(infoItems);

        TemplateResource templateResource = new TemplateResource(TemplateResource.State.SUCCESS, result, false);
        // Results computed before loadData supplies a callback are discarded.
        if (callback != null) {
            callback.onResult(templateResource);
        }
    }

    public static void onLocalSuggest(SearchSuggestTemplateSource sgt, SuggestRequest request, SuggestResponse response) {
        // A null or stale response clears the "more" row and republishes the existing items.
        if (response == null) {
            sgt.moreItem = null;
            sgt.dispatchResult();
            return;
        }
        // TextUtils.equals treats two nulls as equal and a single null as unequal.
        if (!TextUtils.equals(response.getRequest().getKeyword(), sgt.keyword)) {
            sgt.moreItem = null;
            sgt.dispatchResult();
            return;
        }
        List<Books> data = response.getData();
        if (data == null || data.isEmpty()) {
            sgt.moreItem = null;
        } else {
            int books = data.size();
            if (books > 1) {
                // The payload is the book count, so two or more books produce a "more" row
                // carrying that number.
                sgt.moreItem = new TemplateContainerData<>("SearchSuggestLocalItemMore", Integer.valueOf(books), false);
                sgt.moreItem.setPageKey(sgt.pageKey);
                sgt.moreItem.setPageFrom(sgt.pageFrom);
                // The "query" tracking parameter is the raw, untrimmed query, or an empty string
                // when it is null.
                sgt.getUtParams().put("query", sgt.rawQuery == null ? "" : sgt.rawQuery.toString());
                sgt.moreItem.setUtParams(sgt.utParams);
            } else {
                sgt.moreItem = null;
            }

            for(Books d : data) {
                TemplateContainerData<Books> itemData = new TemplateContainerData<>("SearchSuggestLocalItem", d, false);
                itemData.setPageKey(sgt.pageKey);
                itemData.setPageFrom(sgt.pageFrom);
                sgt.getUtParams().put("query", sgt.rawQuery == null ? "" : sgt.rawQuery.toString());
                itemData.setUtParams(sgt.utParams);
                sgt.localItems.add(itemData);
            }
        }
        sgt.dispatchResult();
    }

    public static void onInfoSuggest(SearchSuggestTemplateSource sgt, SuggestRequest request, SuggestResponse response) {
        // Unlike the local handler, a null or stale response leaves everything unchanged and just
        // republishes.
        if (response == null) {
            sgt.dispatchResult();
            return;
        }
        if (!TextUtils.equals(response.getRequest().getKeyword(), sgt.keyword)) {
            sgt.dispatchResult();
            return;
        }

        List<SuggestInfo> data = response.getData();
        if (data != null && !data.isEmpty()) {

            for(SuggestInfo d : data) {
                TemplateContainerData<SuggestInfo> itemData = new TemplateContainerData<>("SearchSuggestInfoItem", d, false);
                itemData.setPageKey(sgt.pageKey);
                itemData.setPageFrom(sgt.pageFrom);
                sgt.getUtParams().put("query", sgt.rawQuery == null ? "" : sgt.rawQuery.toString());
                itemData.setUtParams(sgt.utParams);
                sgt.infoItems.add(itemData);
            }
        }
        sgt.dispatchResult();
    }

    public void resetMoreItem() {
        // Clearing moreItem makes the next dispatch list every local item in place of the first
        // item plus the "more" row.
        if (moreItem != null) {
            moreItem = null;
        }
        dispatchResult();
    }

    public void requestSuggest(CharSequence query) {
        rawQuery = query;
        // The query is trimmed, so a whitespace-only query becomes an empty keyword. That
        // publishes the current lists without issuing any request.
        String kw = TextUtils.isEmpty(query) ? "" : String.valueOf(query).trim();
        this.keyword = kw;
        if (TextUtils.isEmpty(keyword)) {
            dispatchResult();
            return;
        }

        boolean isSearchShelfBook = ConfigReader.getBoolean("isSearchShelfBook", false);
        if (isSearchShelfBook) {
            SuggestRequest localRequest = new SuggestRequest<>();
            localRequest.setType(1);
            localRequest.setKeyword(kw);
            localRequest.setProvider(new BookshelfSuggestProvider());
            // Responses may arrive in either order. Each handler dispatches on its own, so the
            // list can be published twice per query.
            SearchSuggestionExecutor.execute(localRequest, (request, response) -> {
                onLocalSuggest(this, request, response);
            });
        }

        SuggestRequest kdRequest = new SuggestRequest<>();
        kdRequest.setType(2);
        kdRequest.setKeyword(kw);
        kdRequest.setProvider(new NetworkSuggestProvider());
        SearchSuggestionExecutor.execute(kdRequest, (request, response) -> {
            onInfoSuggest(this, request, response);
        });
    }

    @Override
    public void loadData(boolean isFromCache, TemplateCallbacks.LoadCallback callback) {
        // This must run before requestSuggest so that results have a destination and the previous
        // items are dropped.
        this.callback = callback;
        localItems.clear();
        infoItems.clear();
    }

}
