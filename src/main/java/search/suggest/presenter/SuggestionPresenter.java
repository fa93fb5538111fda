/*
 * Presents search suggestions for the typed query. On input, the service is asked for suggestions,
 * which come back through resultListener. updateSuggestion then filters them, reverses them and
 * pushes them into the adapter. Each method first asks the static ISurgeon hook whether it
 * supports a dispatch key; if it does, the dispatch result short-circuits or replaces the local
 * logic. query is set on input and compared with the keyword of each incoming result, which drops
 * results for an older query.
 */
package search.suggest.presenter;

import android.text.TextUtils;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.feature.searchpage.associate.SearchAssociateWrapperView;
import com.alrivik.feature.searchpage.main.SearchPageStat;
import com.alrivik.feature.searchpage.model.suggestion.SuggestionItem;
import com.alrivik.feature.searchpage.model.suggestion.SuggestionServiceImpl;
import com.alrivik.feature.searchpage.model.suggestion.SuggestionSourceItem;
import com.alrivik.feature.searchpage.model.suggestion.SuggestionSource;
import com.alrivik.feature.searchpage.model.suggestion.SuggestionService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class SuggestionPresenter extends BaseSuggestionPresenter {
    /**
     * Static hook shared by all instances, queried with a different dispatch key in each method.
     */
    private static transient ISurgeon $surgeonFlag;
    protected List<SuggestionItem> suggestions;
    /**
     * Keyword of the list now shown, compared with each new result to skip redundant adapter
     * refreshes.
     */
    private String keyword = null;

    /**
     * Passed to requestSuggestions on every input change, so results are routed back to this
     * presenter.
     */
    protected SuggestionResultListener resultListener = new SuggestionResultListener(this);

    public SuggestionPresenter(SearchAssociateWrapperView view) {
        super(view);
        service = new SuggestionServiceImpl();
    }

    /**
     * Applies a result set for keyword. The debounce flag only decides whether display statistics
     * are sent at the end.
     */
    public static void updateSuggestion(SuggestionPresenter auvPresenter, String keyword, List<SuggestionItem> suggestions, boolean debounce) {
        // A stale result is dropped here: for example, with query "ab", a result for "a" returns
        // early, and so does an empty keyword.
        if (TextUtils.isEmpty(keyword) || !keyword.equals(auvPresenter.query)) {
            ISurgeon surgeon = $surgeonFlag;
            // Without hook support the condition is true and the method returns; with support, a
            // true dispatch result lets the result through.
            if (InstrumentAPI.support(surgeon, "1") ? !((Boolean) surgeon.surgeon$dispatch("1", new Object[]{auvPresenter})).booleanValue() : true) {
                return;
            }
        }
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "5")) {
            surgeon.surgeon$dispatch("5", new Object[]{auvPresenter, suggestions, keyword});
        } else {
            List<SuggestionItem> shown = suggestions;
            // With search_show_history off, bookmark, history and input-history items are removed;
            // the default of true keeps every item.
            if (!appconfig.AppConfig.getInstance().getBoolean("search_show_history", true)) {
                List<SuggestionItem> item = new ArrayList();
                for (SuggestionItem suggest : suggestions) {
                    if (!(suggest.sourceType == SuggestionSourceItem.SourceType.SOURCE_TYPE_BOOKMARK ||
                            suggest.sourceType == SuggestionSourceItem.SourceType.SOURCE_TYPE_HISTORY ||
                            suggest.sourceType == SuggestionSourceItem.SourceType.SOURCE_TYPE_INPUT_HISTORY)
                    ) {
                        item.add(suggest);
                    }
                }
                // Without filtering, shown is the incoming list itself, so the in-place reversal
                // below also reorders the suggestions reported further down.
                shown = item;
            }

            // The adapter refreshes only on a new keyword, an empty current list or a changed
            // count; for example, a second result for "ab" with the same number of items leaves
            // the adapter untouched.
            if (!TextUtils.equals(keyword, auvPresenter.keyword) || auvPresenter.suggestions == null || shown.size() != auvPresenter.suggestions.size()) {
                auvPresenter.keyword = keyword;
                auvPresenter.suggestions = shown;

                if (auvPresenter.suggestions != null) {
                    // Reversal in place puts the last supplied item first on screen.
                    Collections.reverse(auvPresenter.suggestions);
                }

                auvPresenter.getAdapter().setItems(auvPresenter.suggestions);
                auvPresenter.getAdapter().notifyDataSetChanged();

                logging.AiLog.debug("SuggestionPresenter", "updateSuggestion keyword = " + keyword);
            }
        }
        // Statistics follow every debounced call that passed the query check, even one that
        // skipped the refresh above.
        if (debounce) {
            SearchPageStat.reportSuggestionDisplay(keyword, suggestions);
            exposure.ExposureStats.onSuggestShown(keyword);
            SearchPageStat.reportTokenSuggestionShow(suggestions);
        }
    }

    @Override
    public void clear() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "8")) {
            surgeon.surgeon$dispatch("8", new Object[]{this});
            return ;
        }
        getAdapter().clearItems();
        getAdapter().notifyDataSetChanged();
        resetState();
    }

    @Override
    public void setVisible(boolean visible, long delayMs) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "7")) {
            surgeon.surgeon$dispatch("7", new Object[]{this, visible, Long.valueOf(delayMs)});
            return ;
        }
        super.setVisible(visible, delayMs);
        notifyVisibility(visible, delayMs);
    }

    /**
     * Starts a suggestion request for text. Unchanged text with suggestions already shown returns
     * early when the CMS switch (default true) is on, and hook key 3 can decide this instead.
     */
    public void onInputChanged2(CharSequence text) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            surgeon.surgeon$dispatch("2", new Object[]{this, text});
            return ;
        }

        ISurgeon surgeon1 = $surgeonFlag;
        if (InstrumentAPI.support(surgeon1, "3") ? ((Boolean) surgeon1.surgeon$dispatch("3", new Object[]{this, text})).booleanValue() : TextUtils.equals(query, text.toString()) && suggestions != null && !suggestions.isEmpty() && cms.CmsConfig.getBoolean("cms_search_associate_shake_fix_enable", true)) {
            return;
        }
        logging.AiLog.debug("SuggestionPresenter", "onInputChanged() called with: text = [" + text + "]");
        ISurgeon surgeon2 = $surgeonFlag;
        if (InstrumentAPI.support(surgeon2, "4")) {
            surgeon2.surgeon$dispatch("4", new Object[]{this});
        } else {
            // Rewrites the scene in the source's own parameter map, so the change lasts for later
            // requests: search becomes normal and url_paa becomes url. Hook key 4 replaces this
            // step.
            SuggestionSource currentSource = source;
            if (currentSource != null) {
                Map<String, String> params = currentSource.getParams();
                if (params != null) {
                    String scene = params.get("scene");
                    if ("search".equals(scene)) {
                        params.put("scene", "normal");
                    }
                    if ("url_paa".equals(scene)) {
                        params.put("scene", "url");
                    }
                }
            }
        }
        // query is set before the request, so the returned keyword passes updateSuggestion's query
        // check.
        query = text.toString();
        ((SuggestionService) service).setSource(source);
        ((SuggestionServiceImpl) service).requestSuggestions(text.toString(), resultListener);
        // Input exposure is counted for every input that was not returned early above.
        exposure.ExposureStats.onInput(text.toString());
    }
}
