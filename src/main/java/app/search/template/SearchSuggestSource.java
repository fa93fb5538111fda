/*
 * Supplies search-suggestion rows to a template container. updateQuery trims the keyword and sends
 * an online request, plus a local shelf-book request when "isSearchShelfBook" is set, to
 * SuggestionExecutor. Each response that matches the current keyword is appended to its item list.
 * Then publishResults rebuilds the row list: local books, or only the first one plus a "more" row,
 * then a divider, then online suggestions. That list goes to the callback stored by loadData. The
 * item lists are emptied only in loadData, and nothing is delivered before loadData has supplied a
 * callback.
 */
package app.search.template;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.bravadex.android.template.source.TemplateCallbacks;
import com.bravadex.android.template.core.TemplateContainerData;
import com.bravadex.android.template.source.TemplateResource;
import com.bravadex.android.template.source.TemplateSource;
import com.bririlin.novelsdk.kmp.search.model.SearchSuggestInfo;
import com.uc.application.novel.search.revision.suggest.NewSearchDivider;
import com.uc.application.novel.search.revision.suggest.core.SuggestionExecutor;
import com.uc.application.novel.search.revision.suggest.template.SearchSuggestLocalBookInfo;

import app.config3.ConfigReader;
import app.search.suggest.LocalBookSuggestDataSource;
import app.search.suggest.NovelSuggestDataSource;
import search.suggest3.SearchSuggestRequest;
import search.suggest3.SearchSuggestResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SearchSuggestSource extends TemplateSource {
    private final List<TemplateContainerData<?>> localItems = new ArrayList<>();
    /**
     * Non-null only after a matching local response with more than one book, until
     * dismissMoreItem, a failed or stale local response, or loadData clears it.
     */
    private TemplateContainerData<?> moreItem = null;
    private final List<TemplateContainerData<?>> suggestItems = new ArrayList<>();
    private TemplateCallbacks.LoadCallback resultCallback;
    /**
     * The trimmed keyword. Each response's request keyword must equal it or the response is
     * discarded.
     */
    private String keyword;

    /**
     * The untrimmed text as typed, used as the "query" tracking parameter.
     */
    private CharSequence query;

    public SearchSuggestSource(String pageKey, String pageFrom, Map<String, String> utParams) {
        super(pageKey, pageFrom, utParams);
    }

    /**
     * A null or stale response adds nothing, but the current rows are still republished. The gen
     * argument is not read.
     */
    public static void handleOnlineSuggest(SearchSuggestSource instance, SearchSuggestRequest<SearchSuggestInfo> gen, SearchSuggestResult<SearchSuggestInfo> result) {
        if (result == null) {
            instance.publishResults();
            return;
        }
        if (!TextUtils.equals(result.getRequest().getKeyword(), instance.keyword)) {
            instance.publishResults();
            return;
        }
        List<SearchSuggestInfo> data = result.getItems();
        if (data != null && !data.isEmpty()) {
            for (SearchSuggestInfo item : data) {
                TemplateContainerData<?> model = new TemplateContainerData<>("NewSearchSuggestInfoItem", item, false);
                model.setPageKey(instance.pageKey);
                model.setPageFrom(instance.pageFrom);
                // The "query" parameter is refreshed before each item is given the source's
                // utParams.
                instance.getUtParams().put("query", instance.query == null ? "" : instance.query.toString());
                model.setUtParams(instance.utParams);
                instance.suggestItems.add(model);
            }
        }
        instance.publishResults();
    }

    /**
     * Unlike the online handler, a null, stale or empty response also clears moreItem, so the full
     * local list shows.
     */
    public static void handleLocalSuggest(SearchSuggestSource instance, SearchSuggestRequest<SearchSuggestLocalBookInfo> gen, SearchSuggestResult<SearchSuggestLocalBookInfo> result) {
        if (result == null) {
            instance.moreItem = null;
            instance.publishResults();
            return;
        }
        if (!TextUtils.equals(result.getRequest().getKeyword(), instance.keyword)) {
            instance.moreItem = null;
            instance.publishResults();
            return;
        }
        List<SearchSuggestLocalBookInfo> localList = result.getItems();
        if (localList != null && !localList.isEmpty()) {
            int count = localList.size();
            // With 3 books, a "more" row holding the count 3 is made and all three are stored, but
            // publishResults lists only the first before it. A single book gets no "more" row.
            if (count > 1) {
                instance.moreItem = new TemplateContainerData<>("NewSearchSuggestLocalItemMore", count, false);
                instance.moreItem.setPageKey(instance.pageKey);
                instance.moreItem.setPageFrom(instance.pageFrom);
                instance.getUtParams().put("query", instance.query == null ? "" : instance.query.toString());
                instance.moreItem.setUtParams(instance.utParams);
            } else {
                instance.moreItem = null;
            }
            for (int i = 0; i < localList.size(); i++) {
                SearchSuggestLocalBookInfo info = localList.get(i);
                TemplateContainerData<?> model = new TemplateContainerData<>("NewSearchSuggestLocalItem", info, false);
                model.setPageKey(instance.pageKey);
                model.setPageFrom(instance.pageFrom);
                instance.getUtParams().put("query", instance.query == null ? "" : instance.query.toString());
                model.setUtParams(instance.utParams);
                instance.localItems.add(model);
            }
        } else {
            instance.moreItem = null;
        }
        instance.publishResults();
    }

    private void publishResults() {
        // For example, 3 local books with a "more" row and 2 online suggestions publish [book 1,
        // more, divider, suggestion 1, suggestion 2]. With no local rows, no divider is added. The
        // state is always SUCCESS.
        List<TemplateContainerData<?>> results = new ArrayList<>();
        // With a "more" entry only the first local book is listed before it
        if (moreItem != null) {
            if (!localItems.isEmpty()) {
                results.add(localItems.get(0));
            }
            results.add(moreItem);
        } else {
            results.addAll(localItems);
        }
        if (!results.isEmpty()) {
            TemplateContainerData<NewSearchDivider> divider = new TemplateContainerData<>("NewSearchDividerTemplate", new NewSearchDivider(), false);
            results.add(divider);
        }
        results.addAll(suggestItems);
        TemplateResource result = new TemplateResource(TemplateResource.State.SUCCESS, results, false);
        if (resultCallback != null) {
            resultCallback.onLoaded(result);
        }
    }

    /**
     * Clearing the "more" row makes publishResults list every local book. It republishes even when
     * no "more" row existed.
     */
    public void dismissMoreItem() {
        if (moreItem != null) {
            moreItem = null;
        }
        publishResults();
    }

    public void updateQuery(CharSequence keyword) {
        this.query = keyword;
        // For example, "  abc " is trimmed to "abc". A null, empty or all-space query publishes
        // the current rows and requests nothing.
        String trimmedKeyword = TextUtils.isEmpty(keyword) ? "" : String.valueOf(keyword).trim();
        this.keyword = trimmedKeyword;
        if (TextUtils.isEmpty(trimmedKeyword)) {
            publishResults();
            return;
        }
        // Local shelf suggestions are requested only when the config flag is true; it defaults to
        // false.
        if (ConfigReader.getBoolean("isSearchShelfBook", false)) {
            fetchLocalDataSource(trimmedKeyword);
        }
        fetchOnlineDataSource(trimmedKeyword);
    }

    private void fetchLocalDataSource(@NonNull String keyword) {
        SearchSuggestRequest<SearchSuggestLocalBookInfo> localRequest = new SearchSuggestRequest<>();
        localRequest.setSourceType(1);
        localRequest.setKeyword(keyword);
        localRequest.setSource(new LocalBookSuggestDataSource());
        // The response is handled by the static helper with this source passed in.
        SuggestionExecutor.submit(localRequest, (gen, result) ->
                handleLocalSuggest(this, gen, result));
    }

    private void fetchOnlineDataSource(@NonNull String keyword) {
        SearchSuggestRequest<SearchSuggestInfo> onlineRequest = new SearchSuggestRequest<>();
        onlineRequest.setSourceType(2);
        onlineRequest.setKeyword(keyword);
        onlineRequest.setSource(new NovelSuggestDataSource());
        SuggestionExecutor.submit(onlineRequest, (gen, result) ->
                handleOnlineSuggest(this, gen, result));
    }

    /**
     * Stores the container's callback, empties both item lists and clears moreItem; nothing is
     * published until a query or response arrives.
     */
    @Override
    public void loadData(boolean b, TemplateCallbacks.LoadCallback resultCallback) {
        this.resultCallback = resultCallback;
        localItems.clear();
        moreItem = null;
        suggestItems.clear();
    }
}
