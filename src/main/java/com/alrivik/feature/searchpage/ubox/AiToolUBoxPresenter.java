/*
 * Drives an AI tool panel whose content is a UBox SADocument built from the tool's template HTML
 * and template data. onEnter and onEnterPage load that document, from cached HTML or from a single
 * fetch at a time, and hand it to the view, while onLeave, onDestroy and reportError tear it down
 * through reset. Actions raised by the document arrive in onUBoxAction, which closes the panel,
 * shows a popup, reloads data from script state, fills the search bar or records searchUrl and
 * thirdCategory. search later turns those recorded values into either a chat window or a web
 * window URL. Tools that failed are remembered so isNotFailed can reject them.
 */
package com.alrivik.feature.searchpage.ubox;

import android.text.TextUtils;
import android.util.Log;
import android.webkit.ValueCallback;

import com.uc.sdk.cms.CMSService;
import com.uc.ubox.delegate.IUBoxActionListener;
import com.uc.ubox.delegate.IUBoxRenderListener;
import com.uc.ubox.delegate.IUBoxScriptEngineDelegate;
import com.uc.ubox.samurai.SADocument;
import com.alrivik.brarelor.aitool.model.AiToolItem;
import com.alrivik.base.ubox.UBoxDocumentFactory;
import com.alrivik.base.ubox.injectobj.UBoxSgiObj;
import com.alrivik.feature.searchpage.cms.AiToolCmsManager;
import com.alrivik.feature.searchpage.cms.AiToolTemplateManager;
import com.alrivik.feature.searchpage.cms.SearchAiToolCmsData;
import com.alrivik.feature.searchpage.main.SearchPageController;
import com.alrivik.feature.searchpage.main.SearchPagePresenter;
import com.alrivik.feature.searchpage.main.SearchPagePresenterHolder;
import com.alrivik.feature.searchpage.model.PageMode;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.network.URLUtil;

import aitoolbase.AiToolPresenter;
import chat.bridge.AIWriteSelectParams;
import chat.bridge.ChatOpenParams;
import chat.bridge.ImageSource;
import messagebus.MessageBus;
import searchimage.SearchImgState;
import ailog.AiLog;
import searchresult.SearchResultBuilder;
import searchstate.SearchStateListener;
import util.StringUtils2;
import app.upload4.UploadSummaryBuilder;
import codec.UrlCodec;

import java.util.Objects;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class AiToolUBoxPresenter extends AiToolPresenter implements IUBoxActionListener, SearchStateListener {

    private final AiToolUBoxView view;
    /**
     * The rendered document; null until a load callback stores it, and cleared again by reset.
     */
    private SADocument document;

    private SearchAiToolCmsData.AiToolData aiToolData;

    /**
     * Keyed by tool key; entries are only added here, so a tool that failed once stays failed for
     * the life of this presenter.
     */
    private final Map<String, SearchAiToolCmsData.AiToolData> errorToolMap = new HashMap<>();

    private AiToolPopupLayer popupLayer;

    private SearchPagePresenterHolder presenterHolder;
    private SearchResultBuilder resultBuilder;

    /**
     * loading keeps a second template fetch from starting while one is pending; reset bumps
     * loadGeneration so a fetch result from before the reset can tell it is stale.
     */
    private boolean loading = false;
    private int loadGeneration = 0;

    /**
     * Both hold the whole action strings sent by the document, for use by search and
     * handleOldGenerate; reset empties them.
     */
    private String searchUrl = "";
    private String thirdCategory = "";

    private UBoxSgiObj sgiObj = null;

    public AiToolUBoxPresenter(AiToolUBoxView view) {
        super(view);
        this.view = view;
    }

    public void setPresenterHolder(SearchPagePresenterHolder presenterHolder) {
        this.presenterHolder = presenterHolder;
    }

    public void setResultBuilder(SearchResultBuilder resultBuilder) {
        this.resultBuilder = resultBuilder;
    }

    /**
     * True only for a UBox tool when the inherited currentUrl maps to a tool with the same key, or
     * when the inherited action params carry tool_id equal to that key and default_show equal to
     * "1".
     */
    @Override
    public boolean shouldShowDefault() {
        if (aiToolData != null && aiToolData.isUBox()) {
            AiToolItem curTool = AiToolCmsManager.getInstance().getAiToolByDeeplink(currentUrl);
            if (curTool != null && TextUtils.equals(curTool.key, aiToolData.key)) {
                return true;
            }
            return actionParam != null && actionParam.getSourceParams() != null && StringUtils2.isEqual((String) actionParam.getSourceParams().get("tool_id"), aiToolData.key) &&
                    StringUtils2.isEqual((String) actionParam.getSourceParams().get("default_show"), "1");
        }
        return false;
    }

    public void setAiToolData(SearchAiToolCmsData.AiToolData aiToolData) {
        this.aiToolData = aiToolData;
    }

    @Override
    public void onEnter() {
        super.onEnter();
        // If the HTML is being fetched already, loadDocument returns without calling back, so the
        // view is only shown by the pending fetch.
        loadDocument(aiToolData, document -> {
            this.document = document;
            view.showDocument();
        });
    }

    @Override
    public void onLeave() {
        super.onLeave();
        reset();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        reset();
    }

    @Override
    public void onPanelShown() {
        super.onPanelShown();
        if (document != null) {
            // Tells the document it is in view each time the panel is shown.
            document.onAppear();
        }
    }

    public void onHide() {
        dismissPopup();
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        dismissPopup();
    }

    public void onCancelLayer() {
        dismissPopup();
    }

    /** The page mode changed: a popup opened for the old mode goes. */
    @Override
    public void onPageModeChanged(PageMode mode) {
        dismissPopup();
    }

    @Override
    public void onInputHistoryDataChanged(int size) {
        // The tool panel shows nothing of the input history.
    }

    /** The root the tool's template was loaded from (its URL up to the last "/"); empty without one. */
    private String getRootUrl() {
        // Example: "a/b/tool.html" gives "a/b/"; a URL with no "/" is returned whole.
        String templateUrl = aiToolData != null ? aiToolData.templateUrl : null;
        if (TextUtils.isEmpty(templateUrl)) {
            return "";
        }
        int end = templateUrl.lastIndexOf('/');
        return end >= 0 ? templateUrl.substring(0, end + 1) : templateUrl;
    }

    /** The search bar took the focus: a popup over the panel goes. */
    public void onSearchBarFocus() {
        dismissPopup();
    }

    /** The keyboard covers the panel: a popup goes and the document is no longer in view. */
    public void onKeyboardShow() {
        dismissPopup();
        // Checking isAppeared keeps onDisappear and onAppear calls paired, so a document is never
        // told twice in a row.
        if (document != null && document.isAppeared()) {
            document.onDisappear();
        }
    }

    /** The keyboard went: the document of the showing panel is in view again. */
    public void onKeyboardHide() {
        if (document != null && isShowing() && !document.isAppeared()) {
            document.onAppear();
        }
    }

    public void onEnterPage() {
        // Same load as onEnter, but the view is told through onDocumentReady instead of
        // showDocument.
        loadDocument(aiToolData, document -> {
            this.document = document;
            view.onDocumentReady();
        });
    }

    private void reset() {
        // Bumping loadGeneration makes a pending fetch drop its result, and clearing loading lets
        // the next enter fetch again.
        dismissPopup();
        if (document != null) {
            document.destroy();
        }
        loading = false;
        loadGeneration++;
        document = null;
        query = "";
        currentUrl = "";
        searchUrl = "";
        thirdCategory = "";
        view.reset();
        if (sgiObj != null) {
            // Turns file use back on for the sgi object, with empty strings for both remaining
            // arguments.
            sgiObj.setFileEnable(true, "", "");
        }
    }

    /**
     * A null tool counts as failed.
     */
    public boolean isNotFailed(SearchAiToolCmsData.AiToolData aiToolData) {
        if (aiToolData == null) return false;
        return !errorToolMap.containsKey(aiToolData.key);
    }

    @Override
    public boolean onUBoxAction(String action, Object param) {
        if (action == null) return false;
        if (action.startsWith("falcon://www.app.example/search/closePanel")) {
            close();
            return true;
        }
        if (action.startsWith("falcon://www.app.example/search/showPoplayer")) {
            do {
                if (document == null || aiToolData == null) {
                    break;
                }
                Objects.toString(aiToolData);
                String templateUrl = aiToolData.templateUrl;
                // One popup layer is created lazily and reused for later showPoplayer actions.
                if (popupLayer == null) {
                    popupLayer = new AiToolPopupLayer(view.getContext());
                }
                popupLayer.show(document, aiToolData, action);
            } while (false);
            return true;
        }
        if (action.startsWith("falcon://www.app.example/search/refreshData")) {
            do {
                if (document == null) {
                    break;
                }
                IUBoxScriptEngineDelegate engine = document
                        .getScriptEngine();
                if (engine == null) {
                    break;
                }
                // The script's _global_state is read back as a JSON string and fed to reloadData,
                // so the document re-renders from its own state.
                engine.executeJs("JSON.stringify(_global_state)",
                        result -> document.reloadData(result));
            } while (false);
            return true;
        }
        if (action.startsWith("falcon://www.app.example/search/fillInputText")) {
            do {
                String query = URLUtil.n(action, "text");
                // Without a holder the text is dropped.
                if (presenterHolder != null) {
                    SearchPagePresenter.setSearchBarText(presenterHolder.presenter, query);
                }
            } while (false);
            return true;
        }
        if (action.startsWith("falcon://www.app.example/search/updateSearchUrl")) {
            do {
                AiLog.log("AiToolUBoxPresenter", "updateSearch() called with: action = [" + action + "]");
                // The whole action string is kept, not a parsed part of it.
                searchUrl = action;
            } while (false);
            return true;
        }
        if (action.startsWith("falcon://www.app.example/search/updateThirdCategory")) {
            do {
                AiLog.log("AiToolUBoxPresenter", "updateThirdCategory " + action);
                thirdCategory = action;
            } while (false);
            return true;
        }
        return false;
    }

    public void setSgiObj(UBoxSgiObj sgiObj) {
        this.sgiObj = sgiObj;
    }

    /**
     * Sends an onDoSearch event carrying the builder's JSON for the query; dispatchEvent skips it
     * when there is no document or script engine.
     */
    public void doSearch(String query) {
        do {
            // Without a builder an empty object is sent.
            JSONObject data = resultBuilder == null ? new JSONObject() : resultBuilder.build(query, aiToolData);
            dispatchEvent("onDoSearch", data);
        } while (false);
    }

    public void uploadFile() {
        do {
            dispatchEvent("onUploadFile", new JSONObject());
        } while (false);
    }

    public SearchAiToolCmsData.AiToolData getAiToolData() {
        return aiToolData;
    }

    @Override
    public String getToolKey() {
        return aiToolData != null ? aiToolData.key : "";
    }

    public SADocument getDocument() {
        return document;
    }

    @Override
    public boolean search(WebWindowParams windowParams) {
        boolean result = false;
        do {
            do {
                // The chat route applies only to the "ai_write" tool, only when tabInfo holds no
                // image search result, and only when the CMS param ai_chat_v2_writer_ab is "1";
                // its default of "0" leaves the route off without config.
                if (!TextUtils.equals("ai_write", getToolKey())) {
                    break;
                }
                SearchImgState searchImgState = windowParams.tabInfo;
                if (searchImgState != null && searchImgState.getResult() != null) {
                    break;
                }
                boolean isV2Writer = Objects.equals(CMSService.getInstance().getParamConfig("ai_chat_v2_writer_ab", "0"), "1");
                if (!isV2Writer) {
                    break;
                }
                ChatOpenParams chatOpenParams = new ChatOpenParams("ai_chat_v2", null);
                // The recorded searchUrl and thirdCategory go to the chat as select params, and
                // the input field is hidden.
                chatOpenParams.setSelectParams(new AIWriteSelectParams(searchUrl, thirdCategory));
                ImageSource imageSource = new ImageSource(windowParams.scene);
                chatOpenParams.setEntrance(view.isFromHome() ? "home_ai_write" : "middle_ai_write");
                chatOpenParams.setImageSource(imageSource);
                chatOpenParams.setShowInput(Boolean.FALSE);
                MessageBus.getInstance().send(MessageDef.MSG_OPEN_CHAT_WINDOW, 0, 0, chatOpenParams);
                AiLog.log("AiToolUBoxPresenter", "update search action = " + thirdCategory);
                result = true;
            } while (false);
            if (result) {
                break;
            }
            String text = windowParams.scene;
            final String aiLab = handleOldGenerate();
            AiLog.log("AiToolUBoxPresenter", "handleOldGenerate() called with: text = [" + text + "], url = [" + aiLab + "]");
            // An empty target URL means nothing opens and search returns false.
            if (TextUtils.isEmpty(aiLab)) {
                break;
            }
            String queryUrl;
            if (!TextUtils.isEmpty(text)) {
                queryUrl = UrlCodec.encode(text);
            } else {
                queryUrl = "";
            }
            // Example: text "cat" with a non-empty gids string on the "ai_write" tool gives the
            // target with q, query and materials set; on any other tool, materials is left out.
            String gids = UploadSummaryBuilder.INSTANCE.collectWsGids(windowParams.tabInfo);
            String finallyUrl = URLUtil.b(aiLab, "q", queryUrl, true);
            finallyUrl = URLUtil.b(finallyUrl, "query", queryUrl, true);
            if (StringUtils2.isNotEmpty(gids) && StringUtils2.isEqual(getToolKey(), "ai_write")) {
                finallyUrl = URLUtil.b(finallyUrl, "materials", gids, true);
            }
            windowParams.url = finallyUrl;
            AiLog.log("AiToolUBoxPresenter", "handleOldGenerate() called with: url = [" + finallyUrl + "]");
            openWebWindow(windowParams);
            result = true;
        } while (false);
        return result;
    }

    /**
     * Codes seen here: 2 for missing HTML, 3 for missing template data, 4 for a render error, -1
     * for an exception. After logging and recording the tool, it resets the presenter and closes
     * the panel, so any pending fetch result is dropped.
     */
    void reportError(SearchAiToolCmsData.AiToolData aiTool, int code, String msg) {
        if (aiTool != null) {
            AiLog.log("AiToolUBoxPresenter", msg + ", toolId: " + aiTool.key + ", template id: " + aiTool.templateId);
            errorToolMap.put(aiTool.key, aiTool);
        } else {
            AiLog.log("AiToolUBoxPresenter", msg);
        }
        AiToolErrorReporter.INSTANCE.reportError(aiTool, code, msg);
        reset();
        close();
    }

    /**
     * Example: type "onUploadFile" with an empty detail runs document.dispatchEvent({"type":
     * "onUploadFile", "data": {}}); in the script engine; it does nothing without a document or
     * engine.
     */
    private void dispatchEvent(final String type, JSONObject detail) {
        do {
            if (document == null) {
                break;
            }
            IUBoxScriptEngineDelegate engine = document
                    .getScriptEngine();
            if (engine == null) {
                break;
            }
            engine.executeJs("document.dispatchEvent({\"type\": \"" + type + "\", \"data\": " + detail.toString() + "});",
                    new DispatchEventCallback(type, detail));
        } while (false);
    }

    /**
     * With null tool data the callback is never called. Cached HTML renders at once; otherwise one
     * fetch runs at a time and, once current, either renders or reports error 2.
     */
    private void loadDocument(final SearchAiToolCmsData.AiToolData aiToolData, final ValueCallback<SADocument> callback) {
        do {
            if (aiToolData == null) {
                AiLog.log("AiToolUBoxPresenter", "createDocument error: no ai tool data!");
                break;
            }
            final String html = AiToolTemplateManager.INSTANCE.getTemplateHtml(aiToolData.templateId);
            if (!TextUtils.isEmpty(html)) {
                renderDocument(aiToolData, html, callback);
                break;
            }
            AiLog.log("AiToolUBoxPresenter", "createDocument() called with: aiTool = [" + aiToolData.title + "], templateUrl = [" + aiToolData.templateUrl + "]");
            do {
                if (loading) {
                    AiLog.log("AiToolUBoxPresenter", "createDocument: loading");
                    break;
                }
                loading = true;
                // The generation is captured before the fetch so the callback can compare it with
                // the value at the time it runs.
                final int generation = loadGeneration;
                AiToolTemplateManager.INSTANCE.loadTemplateHtml(aiToolData, aiToolData.templateId, loadedHtml -> {
                    // A result arriving after the panel was left or destroyed is dropped.
                    if (generation != loadGeneration) {
                        return;
                    }
                    // Only a current result clears loading; for a stale one, reset has cleared it
                    // already.
                    loading = false;
                    if (TextUtils.isEmpty(loadedHtml)) {
                        reportError(aiToolData, 2, "createDocument error: cannot find html");
                    } else {
                        renderDocument(aiToolData, loadedHtml, callback);
                    }
                });
            } while (false);
        } while (false);
    }

    /**
     * An existing document is handed back unchanged, whatever HTML is passed. Otherwise the HTML
     * and the template data must both be non-empty before a document is built; a null result from
     * the factory ends silently. The callback runs inside the try, so an exception it throws is
     * also reported, with code -1.
     */
    private void renderDocument(final SearchAiToolCmsData.AiToolData aiToolData, final String html, final ValueCallback<SADocument> callback) {
        try {
            do {
                if (document != null) {
                    callback.onReceiveValue(document);
                    break;
                }

                if (TextUtils.isEmpty(html)) {
                    reportError(aiToolData, 2, "createDocument error: no template html");
                    break;
                }

                // Template data is built from the tool, the template root from getRootUrl and the
                // inherited currentUrl.
                final String templateData = AiToolTemplateManager.INSTANCE.getTemplateData(aiToolData, getRootUrl(), currentUrl);
                if (TextUtils.isEmpty(templateData)) {
                    reportError(aiToolData, 3, "createDocument error: no template data");
                    break;
                }
                AiLog.log("AiToolUBoxPresenter", "createDocument() called with: aiToolData = [" + aiToolData.key + "], templateUrl = [" + aiToolData.templateUrl + "], html length = [" + html.length() + "], templateData = [" + templateData + "]");

                // Passing this as the action listener routes the document's actions to
                // onUBoxAction.
                SADocument document = UBoxDocumentFactory.createDocument(view.getContext(), html, templateData, this, new IUBoxRenderListener() {
                    @Override
                    public void onRenderError(String msg) {
                        String errorMsg = "onRenderError: " + msg;
                        reportError(aiToolData, 4, errorMsg);
                    }

                    @Override
                    public void onRenderFinish() {
                        view.onRenderFinish();
                    }
                });
                if (document == null) {
                    break;
                }
                callback.onReceiveValue(document);
            } while (false);
        } catch (Exception e) {
            Log.e("AiToolUBoxPresenter", "createDocument error: ", e);
            reportError(aiToolData, -1, "createDocument error: " + e);
        }
    }

    private void dismissPopup() {
        if (popupLayer != null) {
            popupLayer.dismiss();
        }
    }

    private String handleOldGenerate() {
        String url = "";

        do {
            // A "url" value in searchUrl that is non-empty once decoded and passes URLUtil.E is
            // used as is; otherwise the tool's deeplink is the base.
            String tempQueryUrl = UrlCodec.decode(URLUtil.n(searchUrl, "url"));
            if (!TextUtils.isEmpty(tempQueryUrl) && URLUtil.E(tempQueryUrl)) {
                url = tempQueryUrl;
                break;
            }
            url = aiToolData.getDeeplink();
            String queryString = UrlCodec.decode(URLUtil.n(searchUrl, "query"));
            try {
                // Each string or JSONObject value in the decoded query JSON becomes a parameter on
                // the deeplink under its own key; numbers, booleans and other values are skipped.
                JSONObject data = new JSONObject(queryString);
                Iterator<String> iterator = data.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    Object value = data.get(key);
                    String content;
                    if (value instanceof String) {
                        content = (String) value;
                    } else if (value instanceof JSONObject) {
                        content = value.toString();
                    } else {
                        continue;
                    }
                    // An empty value is added as an empty parameter, not encoded.
                    content = TextUtils.isEmpty(content) ? "" : UrlCodec.encode(content);
                    url = URLUtil.b(url, key, content, true);
                }
            } catch (Exception e) {
                // a missing or malformed query leaves the deeplink as it is
            }
        } while (false);
        return url;
    }
}
