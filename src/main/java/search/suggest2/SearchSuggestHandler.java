/*
 * Handles user actions on search suggestions: running a search, opening a result, copying text to
 * the search bar and jumping to chat. Most public methods first ask InstrumentAPI whether the
 * hot-patch hook supports their method index and, if so, dispatch the arguments there and stop.
 * Otherwise results go out as MessageBus messages, and link lookups go through
 * DirectSearchManager.requestLink, whose callback passes a possibly null url to loadSearchResult
 * or applyAssociateResult.
 */
package search.suggest2;

import android.text.TextUtils;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.feature.searchpage.data.cloudassociate.CloudAssociateItem;
import com.alrivik.feature.searchpage.main.SearchPageHelper;
import com.alrivik.feature.searchpage.main.SearchPageStat;
import com.alrivik.feature.searchpage.model.suggestion.Suggestion;
import com.alrivik.feature.searchpage.model.suggestion.SuggestionItem;
import com.alrivik.feature.searchpage.model.suggestion.SuggestionSource;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.network.URLUtil;

import app.rallelia.ResourcePrefetcher;
import app.search.direct.DirectSearchManager;
import android.webkit.ValueCallback;

import asset.AssetBatchRunnable;

import messaging.MessageBus;

public class SearchSuggestHandler {
    // Hot-patch hook: when a patch supports a method index, the call is dispatched to the patch instead.
    private static transient ISurgeon $surgeonFlag;

    public void onSuggestionSearch(CharSequence displayText, CharSequence searchText, boolean useVoice, SuggestionItem item) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "7")) {
            surgeon.surgeon$dispatch("7", new Object[]{this, displayText, searchText, useVoice, item});
            return;
        }
        // displayText becomes the lookup key; the params object is filled only by
        // applyAssociateResult once requestLink calls back.
        String searchKey = displayText.toString();
        final WebWindowParams params = new WebWindowParams();
        DirectSearchManager.getInstance().requestLink(searchKey, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String url) {
                applyAssociateResult(params, useVoice, searchText, searchKey, url);
            }
        });
    }

    public void onSuggestionClick(CharSequence displayText, CharSequence searchText, boolean useVoice, SuggestionItem item) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "4")) {
            surgeon.surgeon$dispatch("4", new Object[]{this, displayText, searchText, useVoice, item});
            return;
        }
        final String searchKey = displayText.toString();

        // The click is reported before any branch, so it is counted for the chat and search paths
        // alike.
        SearchPageStat.reportSuggestionClick(item, searchKey, useVoice);
        // Sub type 8 (chat jumper) goes to chat instead of loading a result. That path needs a
        // CloudAssociateItem payload.
        if (item.subType == 8) {
            goToChatFromSuggestion(item);
        } else {
            ISurgeon loadSurgeon = $surgeonFlag;
            // Unlike the entry check, dispatching to patch index 6 does not return, so the stat
            // step below still runs.
            if (InstrumentAPI.support(loadSurgeon, "6")) {
                loadSurgeon.surgeon$dispatch("6", new Object[]{this, searchText, useVoice, searchKey});
            } else {
                DirectSearchManager.getInstance().requestLink(searchKey, new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String url) {
                        loadSearchResult(useVoice, searchKey, searchText, url);
                    }
                });
            }
        }
        ISurgeon statSurgeon = $surgeonFlag;
        // Patch index 9 replaces the modality report, which otherwise applies only to
        // TYPE_SGS_QUERY items.
        if (InstrumentAPI.support(statSurgeon, "9")) {
            statSurgeon.surgeon$dispatch("9", new Object[]{this, item});
        } else if (item.type == SuggestionItem.Type.TYPE_SGS_QUERY) {
            SearchPageStat.reportModality(item);
        }
    }

    public void onSuggestionUpdate(SuggestionSource suggestionSource) {
        ISurgeon surgeon = $surgeonFlag;
        // Without a patch for index 2 this method does nothing.
        if (InstrumentAPI.support(surgeon, "2")) {
            surgeon.surgeon$dispatch("2", new Object[]{this, suggestionSource});
        }
    }

    public void copyAssociateToSearchBar(CharSequence displayText, CharSequence searchText) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            surgeon.surgeon$dispatch("3", new Object[]{this, displayText, searchText});
            return;
        }
        // TextUtils.isEmpty is true for null or zero length, so an empty searchText falls back to
        // displayText; for example searchText "" with displayText "abc" sends "abc".
        if (!TextUtils.isEmpty(searchText)) {
            MessageBus.getInstance().sendMessage(MessageDef.MSG_SEARCH_PAGE_COPY_ASSOCIATE_TO_SEARCH_BAR, 0, 0, searchText.toString());
        } else {
            MessageBus.getInstance().sendMessage(MessageDef.MSG_SEARCH_PAGE_COPY_ASSOCIATE_TO_SEARCH_BAR, 0, 0, displayText.toString());
        }
    }

    /**
     * Three outcomes: a resolved url is loaded with arg1 -1; with no url a voice search sends a
     * click-search message carrying WebWindowParams and notifies AssetBatchRunnable; otherwise the
     * typed searchText is normalized and loaded with arg1 0.
     */
    public void loadSearchResult(boolean useVoice, String searchKey, CharSequence searchText, String url) {
        if (url != null) {
            MessageBus.getInstance().sendMessage(MessageDef.MSG_SEARCH_PAGE_LOAD_URL, -1, 0, url);
        } else if (useVoice) {
            WebWindowParams params = new WebWindowParams();
            params.loadFromWhere = WebWindowParams.LOAD_FROM_SOURCE_03;
            params.scene = searchKey;
            ISurgeon surgeon = $surgeonFlag;
            // Patch index 8 may supply the source type as a boxed Integer; without it the value is
            // 1.
            params.sourceType = InstrumentAPI.support(surgeon, "8")
                    ? ((Integer) surgeon.surgeon$dispatch("8", new Object[]{this})).intValue() : 1;
            MessageBus.getInstance().sendMessage(MessageDef.MSG_SEARCH_PAGE_CLICK_SEARCH, 0, 0, params);
            AssetBatchRunnable.getInstance().onSearch(searchKey);
        } else {
            url = URLUtil.normalizeUrl(searchText.toString());
            MessageBus.getInstance().sendMessage(MessageDef.MSG_SEARCH_PAGE_LOAD_URL, 0, 0, url);
        }
    }

    /**
     * Branches like loadSearchResult: a url or, for non-voice input, the normalized searchText
     * goes through appendSearchFrom with 5 and the result is stored in tabId; a voice search with
     * no url fills load source, scene and source type and passes params to
     * ResourcePrefetcher.prefetch instead.
     */
    public void applyAssociateResult(WebWindowParams params, boolean useVoice, CharSequence searchText, String searchKey, String url) {
        if (url != null) {
            url = URLUtil.normalizeUrl(url);
            params.tabId = SearchPageHelper.appendSearchFrom(url, 5);
        } else if (!useVoice) {
            String based = searchText.toString();
            based = URLUtil.normalizeUrl(based);
            params.tabId = SearchPageHelper.appendSearchFrom(based, 5);
        } else {
            int fromWhere = WebWindowParams.LOAD_FROM_SOURCE_03;
            ISurgeon surgeon = $surgeonFlag;
            int fromSource = InstrumentAPI.support(surgeon, "8")
                    ? ((Integer) surgeon.surgeon$dispatch("8", new Object[]{this})).intValue() : 1;
            params.loadFromWhere = fromWhere;
            params.scene = searchKey;
            params.sourceType = fromSource;
            ResourcePrefetcher.prefetch(params);
        }
    }

    public void goToChatFromSuggestion(SuggestionItem item) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "5")) {
            surgeon.surgeon$dispatch("5", new Object[]{this, item});
            return;
        }
        // The payload must be a CloudAssociateItem, otherwise the cast throws ClassCastException.
        Suggestion sugg = ((CloudAssociateItem) item.payload).toSuggestion();
        MessageBus.getInstance().sendMessage(MessageDef.MSG_SEARCH_PAGE_GO_TO_CHAT_FROM_SUG, 0, 0, sugg);
    }
}
