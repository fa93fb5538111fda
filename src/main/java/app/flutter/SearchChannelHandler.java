/*
 * Dispatches search-page method calls from a Flutter MethodChannel: engine lookup and the
 * selection dialog, suggestion sessions, web history listing and deletion, and starting a search.
 * Most calls are queued through ThreadManager and answered later. getSelectedSearchEngine answers
 * inline, and getWebHistoryList hands its reply to a WebHistoryListCallback. The three fields are
 * shared suggestion state. startSession, or the first getSugList, builds a session and service.
 * getSugList keeps at most one pending result. A newer request, endSession or startSession answers
 * the old pending result with an empty list, so a superseded call still gets a reply.
 */
package app.flutter;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import appcontext.AppContextHolder;

import com.bririlin.browser.R;
import com.alrivik.feature.bookmarkhis.history.model.HistoryDataManager;
import com.alrivik.feature.searchpage.data.cloudassociate.CloudAssociateItem;
import com.alrivik.feature.searchpage.data.searchengine.SearchEngineInfo;
import com.alrivik.feature.searchpage.data.searchengine.SearchEngineManager;
import com.alrivik.feature.searchpage.data.searchengine.SearchUrlMatcher;
import com.alrivik.feature.searchpage.model.suggestion.SuggestionItem;
import com.alrivik.feature.searchpage.model.suggestion.SuggestionListener;
import com.alrivik.feature.searchpage.model.suggestion.SuggestionResult;
import com.alrivik.feature.searchpage.model.suggestion.SuggestionService;
import com.alrivik.feature.searchpage.model.suggestion.SuggestionServiceImpl;
import com.alrivik.feature.searchpage.model.suggestion.SuggestionSourceItem;
import com.alrivik.feature.setting.view.widget.SelectDialog;
import com.alrivik.feature.setting.view.widget.UI4ItemSelectListView;
import com.alrivik.chat_native.share.UI4SmallSelectItemView;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.util.UrlParamUtil;
import com.ucweb.common.util.thread.ThreadManager;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import suggestfilter.SuggestionFilter;

/**
 * 搜索页通道事件
 */
public class SearchChannelHandler implements MethodChannel.MethodCallHandler {

    /**
     * Service for the current suggestion session. It is null before any session and after
     * endSession, and getSuggestions uses null as the signal to build one lazily.
     */
    private SuggestionListener suggestionService;
    /**
     * Session object bound to the service, identified by a random UUID.
     */
    private SuggestionResult suggestionSession;
    /**
     * The getSugList reply still waiting to be answered. Callbacks compare it by identity, so late
     * responses for an already answered request do nothing.
     */
    private MethodChannel.Result pendingResult;

    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        switch (call.method) {
            case "getSelectedSearchEngine":
                result.success(toEngineMap(SearchEngineManager.INSTANCE.getSelectedEngine()));
                break;
            case "showSearchEngineDialog":
                ThreadManager.post(2, () -> showEngineDialog(this, result));
                break;
            case "startSession":
                ThreadManager.post(2, () -> startSession(this, result));
                break;
            case "endSession":
                ThreadManager.post(2, () -> endSession(this, result));
                break;
            case "getSugList":
                String keyword = call.argument("keyword");
                // A missing keyword becomes an empty string, so the suggestion request and the
                // reply always carry a non-null word.
                String word = keyword == null ? "" : keyword;
                ThreadManager.post(2, () -> getSuggestions(this, word, result));
                break;
            case "getWebHistoryList":
                // History loads asynchronously, and the callback builds the response and posts the
                // reply itself.
                HistoryDataManager.getInstance().loadHistory(new WebHistoryListCallback(this, result));
                break;
            case "deleteAllWebHistoryItems":
                ThreadManager.post(2, new DeleteAllHistoryTask(result));
                break;
            case "deleteWebHistoryItems":
                List recordIds = call.argument("recordIds");
                List urls = call.argument("urls");
                // recordIds and urls are merged into one insertion-ordered set, dropping nulls and
                // empty strings. Record ids are the records' URLs, so both lists name the same
                // kind of key, and duplicates collapse. Example: recordIds [a, b] and urls [b, ""]
                // give {a, b}.
                Set used = new LinkedHashSet();
                if (recordIds != null) {
                    Iterator it = recordIds.iterator();

                    while (it.hasNext()) {
                        String u = (String) it.next();
                        if (!TextUtils.isEmpty(u)) {
                            used.add(u);
                        }
                    }
                }
                if (urls != null) {
                    Iterator it = urls.iterator();

                    while (it.hasNext()) {
                        String u = (String) it.next();
                        if (!TextUtils.isEmpty(u)) {
                            used.add(u);
                        }
                    }
                }
                ThreadManager.post(2, new DeleteHistoryItemsTask(used, result));
                break;
            case "startSearch":
                // StartSearchTask uses the title argument as the text to open or search when url
                // is empty, and as the display title otherwise.
                String word2 = call.argument("title");
                String url = call.argument("url");
                ThreadManager.post(2, new StartSearchTask(url, word2, result));
                break;
            default:
                result.notImplemented();
                break;
        }
    }

    /**
     * With no application context, no dialog can be built, so the current engine is returned with
     * changed false. Otherwise a select dialog lists each engine with an icon chosen from its id
     * and preselects the current index. The reply is sent only when the dialog is dismissed.
     */
    public static void showEngineDialog(SearchChannelHandler handler, MethodChannel.Result result) {
        Context context = AppContextHolder.getContext();
        if (context == null) {
            Map map = handler.toEngineMap(SearchEngineManager.INSTANCE.getSelectedEngine());
            map.put("changed", false);
            result.success(map);
        } else {
            SearchEngineManager engine = SearchEngineManager.INSTANCE;
            // The previous id is kept so the dismiss handler can tell whether the user switched
            // engines.
            String old = engine.getSelectedEngineId();
            int select = engine.getSelectedIndex();
            ArrayList list = new ArrayList();
            List mans = engine.getEngineList();

            String engineIcon;
            // i counts list positions and is given to each item together with its icon and label.
            int i = 0;
            for (Iterator mIt = mans.iterator(); mIt.hasNext(); i++) {
                SearchEngineInfo value = (SearchEngineInfo) mIt.next();
                String id = value.getId();
                // The icon is picked by id prefix. Empty ids, ids starting with ai or shenma, and
                // unknown prefixes all use the AI icon. For example, an id starting with google
                // gets search-engine-google.png.
                if (TextUtils.isEmpty(id)) {
                    engineIcon = "search-engine-ai.png";
                } else if (!id.startsWith("ai") && !id.startsWith("shenma")) {
                    if (id.startsWith("baidu")) {
                        engineIcon = "search-engine-baidu.png";
                    } else if (id.startsWith("google")) {
                        engineIcon = "search-engine-google.png";
                    } else if (id.startsWith("bing")) {
                        engineIcon = "search-engine-bing.png";
                    } else if (id.startsWith("sogou")) {
                        engineIcon = "search-engine-sogou.png";
                    } else {
                        engineIcon = "search-engine-ai.png";
                    }
                } else {
                    engineIcon = "search-engine-ai.png";
                }

                UI4ItemSelectListView.Item item = new UI4ItemSelectListView.Item(i, engineIcon, value.getLabel());
                item.setIconName(engineIcon);
                list.add(item);
            }
            SelectDialog dialog = new SelectDialog(context, true, UI4SmallSelectItemView.class, list.size());
            dialog.setItems(list, select);
            String name = ResourceUtil.getString(R.string.common_setting_search_engine_dialog_title);
            // The title view may be absent, so the title text is set only when it exists.
            if (dialog.getTitle() != null) {
                dialog.getTitle().setText(name);
            }

            // A selection changes the engine immediately through the listener, while the reply
            // waits for dismissal.
            dialog.setOnItemSelectListener(new SearchEngineSelectListener());
            dialog.setOnDismissListener((dlg) -> {
                onEngineDialogDismissed(handler, result, old, dlg);
            });
            dialog.show();
        }
    }

    /**
     * Replies with the engine selected at dismiss time plus a changed flag. The flag is true when
     * the engine's id differs from the one captured before the dialog opened; for example, a baidu
     * id before and a bing id after give changed true.
     */
    public static void onEngineDialogDismissed(SearchChannelHandler handler, MethodChannel.Result result, String old, DialogInterface dlg) {
        SearchEngineInfo engine = SearchEngineManager.INSTANCE.getSelectedEngine();
        Map map = handler.toEngineMap(engine);
        map.put("changed", !TextUtils.equals(old, engine.getId()));
        result.success(map);
    }

    /**
     * Builds a session and service if none exists, so getSugList also works without a prior
     * startSession.
     */
    public static void getSuggestions(SearchChannelHandler handler, String keyword, MethodChannel.Result result) {
        if (handler.suggestionService == null) {
            handler.suggestionSession = new SuggestionResult();
            handler.suggestionSession.setSessionId(UUID.randomUUID().toString());
            handler.suggestionSession.setEnabled(true);
            SuggestionService service = new SuggestionServiceImpl();
            handler.suggestionService = service;
            service.bindSession(handler.suggestionSession);
        }

        // A newer request supersedes the pending one, which is answered with an empty list
        if (handler.pendingResult != null) {
            handler.replySuggestions(handler.pendingResult, keyword, null);
            handler.pendingResult = null;
        }

        // Registers this call as the pending one. The one-element array is a mutable holder the
        // two lambdas share for the latest partial item list.
        handler.pendingResult = result;
        List[] fallbackItems = new List[1];
        ((SuggestionServiceImpl)handler.suggestionService).requestSuggestions(keyword, (current, items, finished) -> {
            // The identity check drops callbacks for a request that was superseded, timed out or
            // ended. A finished response answers at once; unfinished ones only replace the
            // buffered partial list.
            if (handler.pendingResult == result) {
                if (finished) {
                    handler.pendingResult = null;
                    handler.replySuggestions(result, keyword, items);
                } else {
                    fallbackItems[0] = items;
                }
            }
        });
        // Answer with the partial items if the request has not finished in time
        ThreadManager.postDelayed(2, () -> {
            // If no finished response came within 1500 ms, the last partial list is sent, or an
            // empty list when none arrived. A finished response arriving later fails the identity
            // check and is dropped.
            if (handler.pendingResult == result) {
                handler.pendingResult = null;
                List buffered = fallbackItems[0];
                List safe = buffered == null ? new ArrayList() : buffered;
                handler.replySuggestions(result, keyword, safe);
            }
        }, 1500L);
    }

    /**
     * Answers any pending suggestion request with an empty list and an empty keyword. It then
     * drops the session and service so the next getSugList builds fresh ones, and replies true.
     */
    public static void endSession(SearchChannelHandler handler, MethodChannel.Result result) {
        if (handler.pendingResult != null) {
            handler.replySuggestions(handler.pendingResult, "", null);
            handler.pendingResult = null;
        }

        handler.suggestionService = null;
        handler.suggestionSession = null;
        result.success(true);
    }

    /**
     * Flushes any pending request, replaces the service and session with a newly bound pair, and
     * replies with the new session's UUID string.
     */
    public static void startSession(SearchChannelHandler handler, MethodChannel.Result result) {
        if (handler.pendingResult != null) {
            handler.replySuggestions(handler.pendingResult, "", null);
            handler.pendingResult = null;
        }

        handler.suggestionService = null;
        handler.suggestionSession = new SuggestionResult();
        String id = UUID.randomUUID().toString();
        handler.suggestionSession.setSessionId(id);
        handler.suggestionSession.setEnabled(true);
        SuggestionService service = new SuggestionServiceImpl();
        handler.suggestionService = service;
        service.bindSession(handler.suggestionSession);
        result.success(id);
    }

    /**
     * Returns a new mutable HashMap so callers can add the changed key. A null engine gives a map
     * without id, label or url.
     */
    private Map<String, Object> toEngineMap(SearchEngineInfo engine) {
        Map map = new HashMap();
        if (engine != null) {
            map.put("id", engine.getId());
            map.put("label", engine.getLabel());
            map.put("url", engine.getUrl());
        }

        return map;
    }

    /**
     * Converts suggestion items into plain maps for Flutter and replies once with success, the
     * keyword and the list. A null items list gives an empty list, which is how superseded and
     * ended requests are answered.
     */
    private void replySuggestions(@NonNull MethodChannel.Result result, String keyword, List<SuggestionItem> items) {
        ArrayList out = new ArrayList();
        if (items != null) {
            Iterator it = items.iterator();

            while (it.hasNext()) {
                SuggestionItem item = (SuggestionItem) it.next();
                // Items without a title, or ones SuggestionFilter rejects, are dropped.
                if (item != null && !TextUtils.isEmpty(item.title)) {
                    if (SuggestionFilter.shouldFilter(item)) {
                        continue;
                    }

                    String url = item.url;
                    boolean skip = false;
                    // Search result URLs with a non-empty q parameter are hidden when the engine
                    // neither opens search URLs directly nor shows search records.
                    // WebHistoryListCallback applies the same rule.
                    if (!TextUtils.isEmpty(url) && SearchUrlMatcher.isSearchUrl(url)) {
                        String q = UrlParamUtil.getParam(url, "q");
                        if (!TextUtils.isEmpty(q)) {
                            SearchEngineManager man = SearchEngineManager.INSTANCE;
                            if (!man.isOpenSearchUrlDirectly()) {
                                skip = !man.isSearchRecordVisible();
                            }
                        }
                    }

                    if (!skip) {
                        HashMap value = new HashMap();
                        // Input history, search history and browse history sources are reported as
                        // history; every other source is reported as shenma.
                        value.put("sourceType", item.sourceType != SuggestionSourceItem.SourceType.SOURCE_TYPE_INPUT_HISTORY && item.sourceType != SuggestionSourceItem.SourceType.SOURCE_TYPE_SEARCH_HISTORY && item.sourceType != SuggestionSourceItem.SourceType.SOURCE_TYPE_HISTORY ? "shenma" : "history");
                        // Only TITLE_AND_URL items count as url hits; all other types are title
                        // hits.
                        value.put("hitType", item.type == SuggestionItem.Type.TITLE_AND_URL ? "url" : "title");
                        value.put("title", item.title);
                        String url2 = item.url;
                        // A null url becomes an empty string, and the icon gets the same treatment
                        // below, so neither map value is null.
                        if (url2 == null) {
                            url2 = "";
                        }

                        value.put("url", url2);
                        String icon = item.icon;
                        if (icon == null) {
                            icon = "";
                        }

                        value.put("icon", icon);
                        Object obj = item.extra;
                        boolean hot;
                        // The hot flag comes only from a CloudAssociateItem extra; any other
                        // extra, or none, means not hot.
                        if (obj instanceof CloudAssociateItem) {
                            hot = ((CloudAssociateItem)obj).isHot();
                        } else {
                            hot = false;
                        }

                        value.put("hot", hot);
                        value.put("type", "text");
                        value.put("statInfo", new HashMap());
                        out.add(value);
                    }
                }
            }
        }

        Map payload = new HashMap();
        payload.put("success", Boolean.TRUE);
        payload.put("keyword", keyword);
        payload.put("items", out);
        result.success(payload);
    }
}
