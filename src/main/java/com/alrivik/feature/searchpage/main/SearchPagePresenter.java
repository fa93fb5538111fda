/*
 * Runs the search page that opens over the home page, a web window or a deeplink, and turns what
 * the user submits into a page load, a chat exit or an AI tool view before the page closes again.
 * init builds the search bar, tool, guide, title and voice-input presenters; the enterFrom methods
 * set searchMode and actionParam and call enterSearchPage, which pushes the window and plays the
 * enter animation. Submitted text, suggestions, attachments and tool searches become LOAD_URL
 * messages or a chat exit, and most of these paths first detach the layout listener and screen
 * receiver that were attached on enter. enterInProgress and leaveInProgress, which the enter and
 * exit animation callbacks clear, make a second enter or leave during an animation a no-op.
 * KeyboardLayoutListener watches the visible frame height to tell the page when the soft keyboard
 * shows or hides, and every method first offers its call to the ISurgeon in $surgeonFlag, running
 * its own body only when that id is not supported.
 */
package com.alrivik.feature.searchpage.main;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.ValueCallback;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.bririlin.browser.R;
import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.listener.ParamConfigListener;
import com.uc.util.base.assistant.CrashLogger;
import com.alrivik.brarelor.component.aimode.AiModalityItem;
import com.alrivik.base.system.ISystemInfo;
import com.alrivik.base.system.SystemUtil;
import com.alrivik.base.ubox.injectobj.UBoxSgiObj;
import com.alrivik.chat.input.imeani.ImeAnimationHelper;
import com.alrivik.chat.upload.serivce.UploadSession;
import com.alrivik.feature.homepage.HomePageElements;
import com.alrivik.feature.personal.login.dialog.LoginDialog;
import com.alrivik.feature.searchpage.mellazo.promptselect.PromptSelectStat;
import com.alrivik.feature.searchpage.aischolarship.QkEvoScholarshipView;
import com.alrivik.feature.searchpage.aitool.BaseAiToolData;
import com.alrivik.feature.searchpage.aitool.QkEvoSearchAiConfig;
import com.alrivik.feature.searchpage.aitool.QkEvoSearchAiToolView;
import com.alrivik.feature.searchpage.aitranslate.AiTranslateTool;
import com.alrivik.feature.searchpage.aitranslate.QkEvoSearchAiTranslateView;
import com.alrivik.feature.searchpage.aiwrite.AiWriteSearchTool;
import com.alrivik.feature.searchpage.aiwrite.QkEvoSearchAiWriteView;
import com.alrivik.feature.searchpage.associate.SearchAssociateWrapperView;
import com.alrivik.feature.searchpage.cms.AiModelConfigManager;
import com.alrivik.feature.searchpage.cms.AiSearchModelConfig;
import com.alrivik.feature.searchpage.cms.AiToolCmsManager;
import com.alrivik.feature.searchpage.cms.AiToolTemplateManager;
import com.alrivik.feature.searchpage.cms.SearchAiToolCmsData;
import com.alrivik.feature.searchpage.cms.SearchCustomizePanelConfig;
import com.alrivik.feature.searchpage.cms.SearchCustomizePanelHolder;
import com.alrivik.feature.searchpage.cms.SearchPlaceholderManager;
import com.alrivik.feature.searchpage.copytip.CopyTipPresenter;
import com.alrivik.feature.searchpage.copytip.CopyTipView;
import com.alrivik.feature.searchpage.customize.CustomizePanelPresenter;
import com.alrivik.feature.searchpage.customize.CustomizePanelView;
import com.alrivik.feature.searchpage.data.searchengine.SearchEngineManager;
import com.alrivik.feature.searchpage.guide.SearchGuideQueryItem;
import com.alrivik.feature.searchpage.guide.SearchPageGuideView;
import com.alrivik.feature.searchpage.velvalio.SearchVelvaLioPresenter;
import com.alrivik.feature.searchpage.velvalio.SearchVelvaLioView;
import com.alrivik.feature.searchpage.inputhistory.InputHistoryManager;
import com.alrivik.feature.searchpage.inputhistory.InputHistoryPresenter;
import com.alrivik.feature.searchpage.inputhistory.InputHistoryView;
import com.alrivik.feature.searchpage.main.view.SearchPage;
import com.alrivik.feature.searchpage.main.view.SearchPageWindow;
import com.alrivik.feature.searchpage.model.PageMode;
import com.alrivik.feature.searchpage.model.SearchAction;
import com.alrivik.feature.searchpage.model.suggestion.Suggestion;
import com.alrivik.feature.searchpage.model.suggestion.SuggestionSource;
import com.alrivik.feature.searchpage.searchbar.AbsSearchBar;
import com.alrivik.feature.searchpage.searchbar.SearchBarPresenter;
import com.alrivik.feature.searchpage.searchbar.SearchEditor;
import com.alrivik.feature.searchpage.title.SearchPageTitleBar;
import com.alrivik.feature.searchpage.ubox.AiToolErrorReporter;
import com.alrivik.feature.searchpage.ubox.AiToolUBoxLoader;
import com.alrivik.feature.searchpage.ubox.AiToolUBoxPresenter;
import com.alrivik.feature.searchpage.ubox.AiToolUBoxView;
import com.alrivik.feature.searchweb.SearchWebHelper;
import com.alrivik.feature.searchweb.window.sgi.AiSearchSwitch;
import com.alrivik.feature.searchweb.window.sgi.SearchWindowUtil;
import com.alrivik.feature.webwindow.WebWindow;
import com.alrivik.feature.webwindow.WebWindowHelper;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.alrivik.feature.webwindow.data.SearchImg;
import com.alrivik.feature.webwindow.stat.WebWindowStat;
import com.alrivik.startup.StartupPerfStat;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.alrivik.ui.dialogwindow.DialogWindow;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.alrivik.util.UrlUtil;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.network.URLUtil;
import com.ucweb.common.util.thread.ThreadManager;

import ailog.AiLog;
import aimode.AiModeSwitch;
import aimodel.AiModelManager;
import searchstate.SearchStateListener;
import aitool2.AiToolPresenter;
import aitool2.AiToolRouter;
import searchkeyboard.SearchKeyboardCallback;
import appbase.ContextManager;
import appbase.DefaultMessageHandler;
import cms.CmsConfig;
import device.DeviceCompat;
import device.NavigationBarUtil;
import chat.bridge.EngineMode;
import fps.FpsMonitor;
import app.ui.insets.InsetsAnimationCallback;
import jsi.JsiEngineLoader;
import fv2.KeyValueStore;
import message.MessageBus;
import navhistory.NavHistoryManager;
import picsearch.PicSearchStat;
import presethint.PresetHintManager;
import privacy.PrivacyModeManager;
import scholarship.AiScholarshipPresenter;
import screen.VisibleFrameUtil;
import app.search.feature.DocTranslateLauncher;
import searchconfig.SearchPageConfig;
import searchguide.SearchGuidePresenter;
import searchimage.SearchImgState;
import aisearch.AiModeSearchParam;
import searchtool.SearchTool;
import app.search.url.SearchParamEntry;
import app.search.url.SearchUrlBuilder;
import util.StringUtils2;
import search.suggest.presenter.AssociatePresenter;
import titlebar.TitlePresenter;
import zaldanix.TurboManager;
import searchresult.SearchResultBuilder;
import app.upload4.UploadSummaryBuilder;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kotlin.Unit;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchPagePresenter implements SearchPageMainView, SearchStateListener, View.OnClickListener,
        ParamConfigListener {
    /**
     * When this is set and InstrumentAPI.support accepts a method's id string, that method passes
     * its receiver and arguments to surgeon$dispatch and returns without running its own body;
     * value-returning methods return the dispatched result cast to their type. Each nested and
     * anonymous class repeats the pattern with its own flag.
     */
    private static transient ISurgeon $surgeonFlag;

    /**
     * Becomes true only at the end of init, together with
     * SearchWebHelper.setSearchPageInited(true); nothing in this class sets it back to false.
     */
    public static boolean sInitialized;

    private final Activity activity;
    private final WindowManager2 windowManager;
    private final SearchPageWindow searchPageWindow;
    private final SearchPage searchPage;
    /**
     * Created in init. enterSearchPage adds it to the decor view's ViewTreeObserver once, with
     * layoutListenerAdded guarding against a second add, and removeLayoutListener takes it off
     * again on the search, suggestion and URL exit paths.
     */
    private KeyboardLayoutListener layoutListener = null;
    private boolean layoutListenerAdded = false;
    private SearchBarPresenter searchBarPresenter = null;
    /**
     * Created lazily by initInputHistory, either in init when stored history exists or later when
     * onInputHistoryDataChanged reports a positive size, and set back to null by
     * releaseInputHistory; every use in this class checks for null first.
     */
    @Nullable
    private InputHistoryPresenter inputHistoryPresenter = null;
    private AiToolPresenter aiToolPresenter = null;
    private AiWriteSearchTool aiWritePresenter = null;
    private AssociatePresenter associatePresenter = null;
    private CopyTipPresenter copyTipPresenter = null;
    private AiTranslateTool aiTranslatePresenter = null;
    private AiScholarshipPresenter scholarshipPresenter = null;
    private AiToolUBoxPresenter uBoxPresenter = null;
    private CustomizePanelPresenter customizePresenter = null;
    private SearchGuidePresenter guidePresenter;
    private TitlePresenter titlePresenter;
    private SearchVelvaLioPresenter velvaLioPresenter;
    private ImeAnimationHelper imeHelper;
    /**
     * Set to 1 by enterFromHome, 2 by enterFromWeb and 3 by enterFromDeeplink, and stays 0 until
     * the first enter. isFromWeb counts 2 and 4 as web, keepWindowIfSearchOnWeb acts only on 4,
     * and onClickCancelOrBack picks the exit target from this value.
     */
    private int searchMode = 0;
    /**
     * Set after the guard in enterSearchPage and cleared in the enter animation's onAnimEnd.
     * leaveInProgress is set by beginLeave and cleared in the exit animation's onAnimEnd. While
     * either is true, enterSearchPage, leaveSearchPage, exitTo, gotoChat and onClickCancelOrBack
     * do nothing, and isInAnimation reports true.
     */
    private boolean enterInProgress = false;
    private boolean leaveInProgress = false;
    /**
     * Keeps registerReceiver and unregisterReceiver paired, because Android throws
     * IllegalArgumentException when a receiver that is not registered is unregistered.
     */
    private boolean receiverRegistered = false;
    /**
     * Bound to the main looper so that keyboardTimeoutRunnable and layoutRunnable run on the UI
     * thread and can be cancelled with removeCallbacks before they fire.
     */
    private final DefaultMessageHandler mainHandler = new DefaultMessageHandler("ProSearchPagePresenter",
            Looper.getMainLooper());
    /**
     * Input text captured by onInterceptSugUrl. reenterFromWeb compares the current input with it
     * to decide whether to pass it on as the query, and clearInterceptSugUrl resets it to "".
     */
    private String lastSuggestQuery = "";
    /**
     * Reset to false on every enter. While it is false, handleInputText records input timings and
     * may preload, and onSearchActionChanged re-runs handleInputText with the current input.
     */
    private boolean searchStarted = false;
    /**
     * Set by reenterFromWeb. A cancel in web mode copies it into returnToWebOnBack, which makes
     * leaveSearchPage call goBack on the current web window; closeSearchWindow clears both flags.
     */
    private boolean webBackRequested = false;
    private boolean returnToWebOnBack = false;
    /**
     * Text of the last startSearch or gotoChat. closeSearchWindow passes it to TurboManager.onExit
     * together with webTurboHandled.
     */
    private String lastSearchText;
    /**
     * Set on enter to the lastQuery that pre-fills the input. handleInputText ignores typed text
     * equal to it when picking the first input, the history check in enterSearchPage treats an
     * empty value as "nothing pre-filled", and statSearch reports it.
     */
    private String currentUrl;
    /**
     * Together with firstInputPending this captures, once per enter, the first non-empty text that
     * differs from the pre-filled currentUrl; firstInputTime, lastInputTime and searchStartTime
     * are the matching timestamps that statSearch reports.
     */
    private String firstInputText;
    private boolean firstInputPending;
    private long firstInputTime;
    private long lastInputTime;
    private long searchStartTime;
    /**
     * Whether web turbo took over the last startSearch. It is reset to false on enter and is read
     * by closeSearchWindow.
     */
    private boolean webTurboHandled;
    /**
     * One-shot flag that makes the next height change count as "keyboard shown" even when the
     * height did not drop. It is set by onKeyboardShowRequest and by keyboardTimeoutRunnable, and
     * cleared by every handleHeightChange that gets past its early return.
     */
    private boolean keyboardShown = false;
    /**
     * Entry parameters of the current session. enterFromHome first sets it to null; enterFromWeb
     * and enterFromDeeplink keep the previous value when their argument is not a
     * SearchActionParam; closeSearchWindow clears it. Its sourceParams keys steer the tool
     * (tool_id, cache), scene, page_style, entry, search_from, search_qi, web_view_id and voice
     * mode.
     */
    private SearchPageController.SearchActionParam actionParam;
    /**
     * Hint id taken from PresetHintManager when entering from home; a non-empty value makes the
     * home enter animation post SearchPageInitRunnable.
     */
    private String homeTopic = null;
    /**
     * -1 means the delay has not been read from CMS yet. getLeaveWebDelay fills it in on first use
     * and reuses it afterwards.
     */
    private long leaveWebDelay = -1L;
    /**
     * The tool most recently passed to searchWithTool; it is set there before the tool's search
     * runs.
     */
    private SearchTool pendingCallback;
    /**
     * Copied into WebWindowParams.keepSearchWindow by startSearch and gotoChat.
     * setKeepSearchWindow mirrors it into SearchUrlBuilder, and the exit animation resets it to
     * false.
     */
    private boolean keepSearchWindow = false;
    /**
     * Becomes true when handleHeightChange sees the keyboard visible, and is cleared by beginLeave
     * and closeSearchWindow. The deeplink enter callback refreshes the search only when it is
     * still false.
     */
    private boolean keyboardHasShown = false;
    /**
     * The focus state last seen while the UBox tool was showing, so that onSearchBarFocus fires
     * only on a change from unfocused to focused and not on every text change.
     */
    private boolean lastSearchBarFlag = false;
    /**
     * The tool that was selected before showCustomizePanel switched to ai_search.
     * onAiSearchEntranceSwitch reselects it when the entrance is switched off; enter and
     * beginLeave clear it to null.
     */
    private String pendingToolId = null;

    /**
     * Deferred handling of the first layout change. It reads listener.windowHeight when it runs,
     * not when it is posted, so the latest height measured during the 150 ms delay is the one
     * used. Exceptions are swallowed.
     */
    private final Runnable layoutRunnable = () -> {
        try {
            KeyboardLayoutListener listener = layoutListener;
            if (listener != null) {
                listener.handleHeightChange(listener.windowHeight);
            }
        } catch (Exception ignored) {
        }
    };

    /**
     * Posted for 800 ms by restoreKeyboardHeight and cancelled by handleHeightChange as soon as
     * the keyboard is seen. If it fires, the next height change is forced to count as "keyboard
     * shown" and MSG_SEARCH_PAGE_SHOW_KEYBROAD_TIMEOUT is broadcast.
     */
    private final Runnable keyboardTimeoutRunnable = () -> {
        try {
            keyboardShown = true;
            MessageBus.getInstance().sendMessage(MessageDef.MSG_SEARCH_PAGE_SHOW_KEYBROAD_TIMEOUT);
        } catch (Exception ignored) {
        }
    };

    /**
     * Registered on enter for screen on, screen off and user present, and unregistered through
     * unregisterScreenReceiver. It hides the keyboard when the screen goes off and asks for a
     * layout pass after unlock.
     */
    private final BroadcastReceiver screenReceiver = new BroadcastReceiver() {
        private static transient ISurgeon $surgeonFlag;
        // True after a screen-off that happened while the keyboard looked open; the next
        // USER_PRESENT then posts a GlobalLayoutRunnable so the page can lay out again.
        private boolean pendingRefresh = false;

        @Override
        public void onReceive(Context context, Intent intent) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "1")) {
                surgeon.surgeon$dispatch("1", new Object[]{this, context, intent});
                return;
            }
            String action = intent.getAction();
            // Turning the screen on does nothing here; the refresh waits for USER_PRESENT, which
            // is sent once the device is unlocked.
            if (Intent.ACTION_SCREEN_ON.equals(action)) {
                return;
            }
            if (Intent.ACTION_USER_PRESENT.equals(action)) {
                if (pendingRefresh) {
                    searchPage.post(new GlobalLayoutRunnable(SearchPagePresenter.this));
                }
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                // Cleared first, so a screen-off while the keyboard is closed cancels any refresh
                // still pending from an earlier screen-off.
                pendingRefresh = false;
                // the keyboard is up while the visible frame is clearly shorter than the screen
                if (VisibleFrameUtil.getVisibleFrame(activity).height() < SystemUtil.INSTANCE.getScreenHeight() * 0.85F) {
                    // For example, with a 2400 px screen the limit is 2040 px, so a 1500 px
                    // visible frame hides the keyboard and marks a refresh for unlock.
                    searchPage.hideSearchKeyboard();
                    pendingRefresh = true;
                }
            }
        }
    };

    /**
     * Registers itself as the search page's presenter. init must run before any enter, because
     * searchBarPresenter and layoutListener are created there and the enter path uses them without
     * checking for null.
     */
    public SearchPagePresenter(Activity activity, WindowManager2 windowManager,
            @NonNull SearchPageWindow searchPageWindow, @NonNull SearchPage searchPage) {
        this.activity = activity;
        this.windowManager = windowManager;
        this.searchPageWindow = searchPageWindow;
        this.searchPage = searchPage;
        searchPage.setPresenter(this);
    }

    /**
     * Last step of the exit animation. It pops the search window when it is on top and otherwise
     * removes it from the stack, resets the per-session flags and actionParam, and reports the
     * exit to TurboManager with the last search text and whether turbo handled it. A prerendered
     * search web window is destroyed when prerender is enabled and turbo holds one.
     */
    private void closeSearchWindow() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "37")) {
            surgeon.surgeon$dispatch("37", new Object[]{this});
            return;
        }
        if (isSearchWindowTop()) {
            windowManager.popWindow(false);
        } else {
            windowManager.removeWindow(searchPageWindow, true);
        }
        webBackRequested = false;
        returnToWebOnBack = false;
        actionParam = null;
        keyboardHasShown = false;
        TurboManager.getInstance().onExit(lastSearchText, webTurboHandled);
        if (SearchWebHelper.isPrerenderEnabled() && TurboManager.getInstance().getWebTurbo().hasPrerender()) {
            MessageBus.getInstance().sendMessage(MessageDef.MSG_DESTROY_PRERENDER_SEARCH_WEB_WINDOW);
        }
    }

    /**
     * Static accessors that read one of the given presenter's private fields for other classes in
     * this package; none of them checks the presenter for null.
     */
    static KeyboardLayoutListener getLayoutListener(SearchPagePresenter presenter) {
        return presenter.layoutListener;
    }

    static SearchBarPresenter getSearchBarPresenter(SearchPagePresenter presenter) {
        return presenter.searchBarPresenter;
    }

    static String getHomeTopic(SearchPagePresenter presenter) {
        return presenter.homeTopic;
    }

    static String getLastSearchText(SearchPagePresenter presenter) {
        return presenter.lastSearchText;
    }

    /**
     * Returns null instead of an empty list when no input history presenter has been created yet,
     * or after releaseInputHistory.
     */
    public static List getInputHistoryList(SearchPagePresenter presenter) {
        InputHistoryPresenter historyPresenter = presenter.inputHistoryPresenter;
        return historyPresenter != null ? historyPresenter.getHistoryList() : null;
    }

    /**
     * Clears layoutListenerAdded as well, so the next enterSearchPage adds the listener again.
     */
    private void removeLayoutListener() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "41")) {
            surgeon.surgeon$dispatch("41", new Object[]{this});
            return;
        }
        layoutListenerAdded = false;
        activity.getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
    }

    /**
     * Creates the suggestion presenter at most once, on the first non-empty query or input. Only
     * after creating it does it set the suggestion source, because updateSuggestionSource returns
     * early while associatePresenter is null; it then subscribes the presenter to AiModelManager.
     * If the page cannot supply the view, nothing is created and a later call tries again.
     */
    private void initAssociate() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "77")) {
            surgeon.surgeon$dispatch("77", new Object[]{this});
            return;
        }
        if (associatePresenter != null) {
            return;
        }
        searchPage.ensureAssociateView();
        SearchAssociateWrapperView associateView = searchPage.getAssociateView();
        if (associateView == null) {
            return;
        }
        associatePresenter = new AssociatePresenter(associateView);
        AiModelManager modelManager = AiModelManager.INSTANCE;
        updateSuggestionSource(modelManager.getEntrance(), "");
        modelManager.addListener(associatePresenter);
    }

    /**
     * Does nothing in incognito mode; otherwise SearchUrlRunnable records the query on the
     * background thread, keeping the write off the UI thread.
     */
    private void saveInputHistory(String searchQuery) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "94")) {
            surgeon.surgeon$dispatch("94", new Object[]{this, searchQuery});
            return;
        }
        if (PrivacyModeManager.getInstance().isIncognito()) {
            return;
        }
        ThreadManager.post(ThreadManager.THREAD_BACKGROUND, new SearchUrlRunnable(searchQuery));
    }

    /**
     * Opens the AI tool view that the entry parameters ask for. The scene comes from sourceParams
     * "scene" or, when that is empty, from the caller: "home" gives "home", "web" gives "toolbar",
     * anything else gives "". For example, entering from "deeplink" with no scene param yields
     * scene "". Nothing happens when actionParam or its sourceParams is null.
     */
    private void dealWithAiToolViewByActionParam(String from) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "66")) {
            surgeon.surgeon$dispatch("66", new Object[]{this, from});
            return;
        }
        boolean fromWeb = TextUtils.equals(from, "web");
        String url = "";
        String scene;
        if (actionParam != null) {
            scene = actionParam.sourceParams.get("scene");
        } else {
            scene = "";
        }
        if (TextUtils.isEmpty(scene)) {
            scene = "home";
            if (!TextUtils.equals(from, "home")) {
                if (fromWeb) {
                    scene = "toolbar";
                } else {
                    scene = "";
                }
            }
        }
        // A copy of scene that does not change, so the lambda below and the log line can capture
        // it.
        String finalScene = scene;
        if (actionParam != null && actionParam.getSourceParams() != null) {
            String searchFrom = actionParam.getSearchFrom();
            String toolId = actionParam.getSourceParams().get("tool_id");
            AbsWindow window;
            // The page below is read only when entering from the web; otherwise url stays "" and
            // window null, so the deeplink lookup and URL matching below cannot match a page.
            if (fromWeb && windowManager != null) {
                window = windowManager.getWindowBelow(searchPageWindow);
            } else {
                window = null;
            }
            if (window != null) {
                url = window.getUrl();
            }
            AiLog.log("dealWithAiToolViewByActionParam toolId = " + toolId + ", from = " + from + ", searchFrom = "
                    + searchFrom + ", scene = " + finalScene);
            SearchAiToolCmsData.AiToolData toolData = AiToolCmsManager.getInstance().getAiToolByKey(toolId);
            // A tool id that is not configured falls back to matching the page URL against the
            // tools' deeplinks.
            if (toolData == null) {
                toolData = AiToolCmsManager.getInstance().getAiToolByDeeplink(url);
            }
            // A UBox tool is loaded asynchronously, and the callback falls back to the native tool
            // view whenever the UBox view was not shown, for example after a load error.
            if (toolData != null && toolData.isUBox()) {
                String finalUrl = url;
                ValueCallback<Boolean> callback = showed -> {
                    if (!showed) {
                        showAiTool(toolId, finalUrl, window, finalScene, searchFrom);
                    }
                };
                ISurgeon surgeon1 = $surgeonFlag;
                if (InstrumentAPI.support(surgeon1, "67")) {
                    surgeon1.surgeon$dispatch("67", new Object[]{this, toolData, window, finalScene, searchFrom, callback});
                } else {
                    AiToolErrorReporter.INSTANCE.onStart(toolData);
                    AiToolUBoxLoader.INSTANCE.load(toolData,
                            new AiToolResultCallback(this, toolData, window, finalScene, searchFrom, callback));
                }
            } else {
                // Not a UBox tool, or no tool matched at all; showAiTool picks a native tool by id
                // or URL and does nothing when neither matches.
                showAiTool(toolId, url, window, finalScene, searchFrom);
            }
        }
    }

    /**
     * True for searchMode 2 (entered from a web window) and 4; the web-only branches in enter,
     * cancel and statistics depend on it.
     */
    private boolean isFromWeb() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "122")) {
            return (Boolean) surgeon.surgeon$dispatch("122", new Object[]{this});
        }
        return searchMode == 2 || searchMode == 4;
    }

    /**
     * Builds the query JSON that the UBox presenter's result builder asks for. A null toolData
     * gives an empty object; only the "ai_write" tool also gets the upload summary fields. A JSON
     * or upload error is swallowed, so the returned object may hold only the query.
     */
    private JSONObject buildUBoxQuery(String query, SearchAiToolCmsData.AiToolData toolData) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "34")) {
            return (JSONObject) surgeon.surgeon$dispatch("34", new Object[]{this, query, toolData});
        }
        JSONObject jsonObject = new JSONObject();
        if (toolData != null) {
            try {
                jsonObject.put("query", query);
                if (TextUtils.equals(toolData.key, "ai_write")) {
                    fillUploadParams(jsonObject);
                }
            } catch (Exception ignored) {
            }
        }
        return jsonObject;
    }

    /**
     * Shows the search page. If the search window is already on top and there is no picture jump
     * data, only the tool selection, tool view and input text are refreshed. Otherwise it records
     * statistics, drops the call while an enter or leave is running, pushes the window, plays the
     * enter animation and prepares suggestion, tool, web turbo and statistics state for the new
     * session. enterInProgress stays true until the animation's onAnimEnd.
     */
    private void enterSearchPage(String source, String lastQuery, String query, boolean fromSearchAction,
            boolean keyboardNotShow, JSONObject aboutSearchJson, SearchKeyboardCallback callback) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "46")) {
            surgeon.surgeon$dispatch("46", new Object[]{this, source, lastQuery, query, fromSearchAction,
                    keyboardNotShow, aboutSearchJson, callback});
            return;
        }
        if (isSearchWindowTop()) {
            ISurgeon surgeon1 = $surgeonFlag;
            boolean hasPicJumpData;
            if (InstrumentAPI.support(surgeon1, "45")) {
                hasPicJumpData = (Boolean) surgeon1.surgeon$dispatch("45", new Object[]{this});
            } else {
                hasPicJumpData = actionParam != null && actionParam.getPicJumpData() != null;
            }
            // Picture jump data needs the full enter below, so only entries without it can reuse
            // the window that is already showing.
            if (!hasPicJumpData) {
                // the search page is already on top: only refresh the tool state and the input
                ISurgeon surgeon2 = $surgeonFlag;
                if (InstrumentAPI.support(surgeon2, "47")) {
                    surgeon2.surgeon$dispatch("47", new Object[]{this});
                } else if (actionParam != null) {
                    // A tool_id in the entry params is cached when asked to, then preselected on
                    // the search bar and in AiModelManager, but only if the config knows that
                    // tool.
                    String toolId = actionParam.sourceParams.get("tool_id");
                    if (!TextUtils.isEmpty(toolId)) {
                        cacheTool(toolId);
                        AiSearchModelConfig.AiModelItem toolItem = AiModelConfigManager.getInstance().findByToolId(toolId);
                        if (toolItem != null && searchPage != null) {
                            searchPage.getSearchBar().selectTool(toolId);
                            AiModelManager.INSTANCE.selectModel(toolItem);
                        }
                    }
                }
                ISurgeon surgeon3 = $surgeonFlag;
                if (InstrumentAPI.support(surgeon3, "49")) {
                    surgeon3.surgeon$dispatch("49", new Object[]{this, source});
                } else if (actionParam != null && !TextUtils.isEmpty(actionParam.sourceParams.get("tool_id"))) {
                    dealWithAiToolViewByActionParam(source);
                    searchPage.post(searchPage::refreshSearch);
                }
                ISurgeon surgeon4 = $surgeonFlag;
                if (InstrumentAPI.support(surgeon4, "55")) {
                    surgeon4.surgeon$dispatch("55", new Object[]{this, lastQuery});
                } else if (!TextUtils.isEmpty(lastQuery)) {
                    searchBarPresenter.setInputText(lastQuery);
                    searchBarPresenter.onFocusEditor();
                    searchPage.refreshSearch();
                }
                return;
            }
        }
        ISurgeon surgeon1 = $surgeonFlag;
        if (InstrumentAPI.support(surgeon1, "52")) {
            surgeon1.surgeon$dispatch("52", new Object[]{this});
        } else {
            // These enter statistics are sent before the guard below, so they are counted even
            // when the enter is then dropped. fp_from is "home" only when actionParam exists and
            // autoSearch is false; a null actionParam or autoSearch true gives "searchbar_btn",
            // and picture jump stat info takes the place of both.
            HashMap promptStat = new HashMap<>();
            if (actionParam != null && actionParam.getPicJumpData() != null) {
                promptStat.putAll(actionParam.getPicJumpData().getStat_info());
            } else if (actionParam != null && !actionParam.autoSearch) {
                promptStat.put("fp_from", "home");
            } else {
                promptStat.put("fp_from", "searchbar_btn");
            }
            PromptSelectStat.INSTANCE.statEnter(promptStat);
            HashMap picStat = new HashMap<>();
            if (actionParam != null && actionParam.getExtraPicJumpData() != null) {
                picStat.putAll(actionParam.getExtraPicJumpData().getStat_info());
            } else if (actionParam != null && !actionParam.autoSearch) {
                picStat.put("fp_from", "home");
            } else {
                picStat.put("fp_from", "searchbar_btn");
            }
            PicSearchStat.INSTANCE.statEnter(picStat);
        }
        // A second enter while the first is still animating, or an enter during the exit
        // animation, is dropped so the window is not pushed twice.
        if (enterInProgress || leaveInProgress) {
            return;
        }
        enterInProgress = true;
        // pendingToolId belongs to the previous session and must not be restored in this one.
        pendingToolId = null;
        String toolId;
        if (actionParam != null) {
            toolId = actionParam.sourceParams.get("tool_id");
        } else {
            toolId = "";
        }
        // The animator chooses the transition scene from the entry params; the window gets the
        // same scene so its layout matches the animation that plays.
        String scene = searchPage.getAnimator().getTransitionScene(actionParam);
        searchPageWindow.setTransitionScene(scene);
        ISurgeon surgeon2 = $surgeonFlag;
        int pageStyle;
        if (InstrumentAPI.support(surgeon2, "51")) {
            pageStyle = (Integer) surgeon2.surgeon$dispatch("51", new Object[]{this, toolId});
        } else {
            // For example, page_style "1" with tool_id "ai_translate" stays 1, "1" with an empty
            // tool_id becomes 0, "2" stays 2 for any tool, and a value that is not a number
            // becomes 0.
            int parsedStyle = 0;
            if (actionParam != null) {
                String styleStr = actionParam.sourceParams.get("page_style");
                if (!TextUtils.isEmpty(styleStr)) {
                    try {
                        parsedStyle = Integer.parseInt(styleStr);
                    } catch (Exception ignored) {
                        parsedStyle = 0;
                    }
                }
            }
            // page style 1 is only kept for these tools
            pageStyle = parsedStyle == 1 && !TextUtils.equals(toolId, "ai_write") && !TextUtils.equals(toolId, "ai_pic")
                    && !TextUtils.equals(toolId, "ai_translate") && !TextUtils.equals(toolId, "academic_search") ? 0
                    : parsedStyle;
        }
        searchPageWindow.setPageStyle(pageStyle);
        // keyboardNotShow turns off the keyboard that the search bar would otherwise show
        // automatically after entering.
        searchPage.getSearchBar().setAutoShowKeyboard(!keyboardNotShow);
        searchPage.getAnimator().playEnterAnim(scene);
        ISurgeon surgeon3 = $surgeonFlag;
        if (InstrumentAPI.support(surgeon3, "38")) {
            surgeon3.surgeon$dispatch("38", new Object[]{this});
        } else {
            // The flag prevents adding the same global layout listener a second time when the page
            // is entered again before removeLayoutListener has run.
            if (!layoutListenerAdded) {
                layoutListenerAdded = true;
                activity.getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
            }
            // With IME animation enabled, a new ImeAnimationHelper is started for each enter, the
            // page's IME state observers are attached to it, and the window's state tracker is
            // notified of the window.
            if (SearchPageConfig.INSTANCE.isImeAnimEnabled()) {
                ISurgeon surgeon4 = $surgeonFlag;
                if (InstrumentAPI.support(surgeon4, "39")) {
                    surgeon4.surgeon$dispatch("39", new Object[]{this});
                } else {
                    ChatTraceLogger chatTraceLogger = new ChatTraceLogger();
                    imeHelper = new ImeAnimationHelper(searchPageWindow.stateTracker, activity, searchPage,
                            chatTraceLogger, true);
                    imeHelper.start();
                    imeHelper.setEnabled(true);
                    for (InsetsAnimationCallback imeStateObserver : searchPage.getImeStateObservers()) {
                        imeHelper.addObserver(imeStateObserver);
                    }
                    searchPageWindow.stateTracker.onWindowStateChanged(searchPageWindow, (byte) 1);
                }
            }
        }
        ISurgeon surgeon4 = $surgeonFlag;
        if (InstrumentAPI.support(surgeon4, "96")) {
            surgeon4.surgeon$dispatch("96", new Object[]{this});
        } else if (!receiverRegistered) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_SCREEN_ON);
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            filter.addAction(Intent.ACTION_USER_PRESENT);
            activity.registerReceiver(screenReceiver, filter);
            receiverRegistered = true;
        }
        ISurgeon surgeon5 = $surgeonFlag;
        if (InstrumentAPI.support(surgeon5, "36")) {
            surgeon5.surgeon$dispatch("36", new Object[]{this});
        } else {
            windowManager.pushWindow(searchPageWindow, false);
        }
        // Runs before initAssociate below, so on the first enter it returns early and the source
        // is set by initAssociate instead.
        updateSuggestionSource(source, query);
        if (!TextUtils.isEmpty(query)) {
            initAssociate();
        }
        // A non-empty query is also passed to the voice-input presenter, which may show its
        // enhanced view for it.
        if (!TextUtils.isEmpty(query)) {
            if (velvaLioPresenter != null) {
                velvaLioPresenter.showEnhance(query);
            }
        }
        ISurgeon surgeon6 = $surgeonFlag;
        String enterToolId;
        if (InstrumentAPI.support(surgeon6, "50")) {
            enterToolId = (String) surgeon6.surgeon$dispatch("50", new Object[]{this});
        } else {
            if (actionParam != null) {
                enterToolId = actionParam.sourceParams.get("tool_id");
            } else {
                enterToolId = "";
            }
            // Without a tool_id, and when the AI mode switch is off, the tool is derived from the
            // modality in the URL of the page below, giving "" when no configured modality
            // matches. With the switch on, no tool is derived.
            if (TextUtils.isEmpty(enterToolId)) {
                AbsWindow absWindow = windowManager.getWindowBelow(searchPageWindow);
                String url = absWindow != null ? absWindow.getUrl() : "";
                if (!AiModeSwitch.isEnabled()) {
                    String mappedModality = AiToolRouter.extractModality(url);
                    AiModalityItem item = AiModelConfigManager.getInstance().findByModality(mappedModality);
                    enterToolId = item != null ? item.toolId : "";
                } else {
                    enterToolId = "";
                }
            }
        }
        cacheTool(enterToolId);
        AiModelManager modelManager = AiModelManager.INSTANCE;
        modelManager.onEnter(source, enterToolId, query, actionParam);
        // With the full page style (0) and no transition scene, the current web window is hidden,
        // because no animation will cover it.
        if (pageStyle == 0 && TextUtils.isEmpty(scene)) {
            MessageBus.getInstance().sendMessage(MessageDef.MSG_HIDE_CURRENT_WEBWINDOW);
        }
        searchPageWindow.setVisibility(View.VISIBLE);
        searchStarted = false;
        searchPageWindow.setShowing(true);
        // onAnimEnd clears enterInProgress, focuses the editor, fills in result items or else the
        // about-search JSON, and forwards the end to the caller's callback and the title and
        // suggestion presenters. Because it also calls onAnimStart, the caller's onAnimStart also
        // runs at the end of the animation.
        SearchKeyboardCallback enterAnimCallback = new SearchKeyboardCallback() {
            private static transient ISurgeon $surgeonFlag;

            @Override
            public void onAnimEnd() {
                ISurgeon surgeon = $surgeonFlag;
                if (InstrumentAPI.support(surgeon, "1")) {
                    surgeon.surgeon$dispatch("1", new Object[]{this});
                    return;
                }
                enterInProgress = false;
                searchBarPresenter.onFocusEditor();
                StartupPerfStat.commitStage("Search", StartupPerfStat.Type.VIEW, null);
                onAnimStart();
                // Result items from the entry params take priority; the about-search JSON is shown
                // only when there are none.
                if (actionParam != null && actionParam.getResultItems() != null
                        && !actionParam.getResultItems().isEmpty()) {
                    ((SearchEditor) searchPage.getSearchBar()).setResultItems(actionParam.getResultItems());
                } else if (aboutSearchJson != null && searchBarPresenter != null) {
                    searchBarPresenter.showAboutSearch(aboutSearchJson);
                }
                if (callback != null) {
                    callback.onAnimEnd();
                }
                if (searchBarPresenter != null) {
                    searchBarPresenter.onEnterFinished(aboutSearchJson);
                }
                if (titlePresenter != null) {
                    titlePresenter.onEnterEnd();
                }
                if (associatePresenter != null) {
                    associatePresenter.onEnterEnd();
                }
            }

            @Override
            public void onAnimStart() {
                ISurgeon surgeon = $surgeonFlag;
                if (InstrumentAPI.support(surgeon, "2")) {
                    surgeon.surgeon$dispatch("2", new Object[]{this});
                    return;
                }
                if (callback != null) {
                    callback.onAnimStart();
                }
            }
        };
        searchPage.enterSearchPage(source, keyboardNotShow, actionParam, scene, enterAnimCallback);
        if (titlePresenter != null) {
            titlePresenter.onEnter();
        }
        AbsWindow absWindow = windowManager.getWindowBelow(searchPageWindow);
        String url;
        if (absWindow != null) {
            url = absWindow.getUrl();
        } else {
            url = "";
        }
        // The search bar receives the URL of the page below, so an entry from the web can use the
        // page address; the AI tool view is resolved next, and only then is the input set to
        // lastQuery.
        searchBarPresenter.onEnter(source, lastQuery, query, fromSearchAction, url, actionParam);
        dealWithAiToolViewByActionParam(source);
        searchBarPresenter.setInputText(lastQuery);
        if (aiToolPresenter != null) {
            aiToolPresenter.handleSearchAction(actionParam, url);
        }
        ISurgeon surgeon7 = $surgeonFlag;
        if (InstrumentAPI.support(surgeon7, "56")) {
            surgeon7.surgeon$dispatch("56", new Object[]{this, source, lastQuery});
        } else {
            // Per-session statistics and turbo state start fresh here: the start time, the
            // pre-filled text used as the reference for first input, and the turbo-handled flag.
            searchStartTime = System.currentTimeMillis();
            currentUrl = lastQuery;
            firstInputText = null;
            firstInputPending = true;
            webTurboHandled = false;
            SearchSpeedStat.enable();
            WebWindowStat.sFromSearchPage = true;
            // The URL builder state is cleared before the entry params are applied, so parameters
            // from an earlier session never leak into this one.
            SearchUrlBuilder.getInstance().clearSearchState();
            ISurgeon surgeon8 = $surgeonFlag;
            if (InstrumentAPI.support(surgeon8, "120")) {
                surgeon8.surgeon$dispatch("120", new Object[]{this});
            } else if (actionParam != null) {
                HashMap<String, String> params = actionParam.sourceParams;
                if (!params.isEmpty()) {
                    SearchUrlBuilder.getInstance().setRefParams(params);
                }
            }
            ISurgeon surgeon9 = $surgeonFlag;
            if (InstrumentAPI.support(surgeon9, "119")) {
                surgeon9.surgeon$dispatch("119", new Object[]{this});
            } else if (actionParam != null) {
                HashMap<String, String> params = actionParam.sourceParams;
                // The from value "kkframenew_site" is set only when entering from the web with
                // non-empty params, no search_from param, and entry params enabled in
                // SearchPageHelper.
                if (!params.isEmpty() && TextUtils.isEmpty(params.get("search_from")) && isFromWeb()
                        && SearchPageHelper.isEntryParamEnabled()) {
                    SearchUrlBuilder.getInstance().setFrom("kkframenew_site");
                }
            }
            boolean fromSearchQuery;
            // fromSearchQuery is true when input history exists and nothing was pre-filled, which
            // is the case where history shows on an empty input; both the history presenter and
            // the turbo prepare step receive it.
            if (inputHistoryPresenter != null) {
                fromSearchQuery = inputHistoryPresenter.hasHistory() && TextUtils.isEmpty(currentUrl);
                inputHistoryPresenter.onEnter(searchMode, fromSearchQuery);
            } else {
                fromSearchQuery = false;
            }
            // Turbo gets a callback tied to this presenter, prepares with the pre-filled text, and
            // is told that a session has started; the matching onExit call is in
            // closeSearchWindow.
            TurboManager.getInstance().setCallback(new SearchPagePresenterCallback(this));
            TurboManager.getInstance().getWebTurbo().prepare(currentUrl, fromSearchQuery);
            TurboManager.getInstance().onEnter();
            ISurgeon surgeon10 = $surgeonFlag;
            if (InstrumentAPI.support(surgeon10, "71")) {
                surgeon10.surgeon$dispatch("71", new Object[]{this, source});
            } else {
                // The entry statistic starts from the entry param and is then overridden by
                // source: "home" stays "home", "web" becomes "search_result", "jsapi" or
                // "external_web" according to the URL below, "deeplink" becomes "other", and any
                // other source keeps the param.
                String entry = null;
                if (actionParam != null && actionParam.getSourceParams() != null) {
                    entry = actionParam.getSourceParams().get("entry");
                }
                if (TextUtils.equals(source, "home")) {
                    entry = "home";
                } else if (TextUtils.equals(source, "web")) {
                    AbsWindow belowWindow = windowManager.getWindowBelow(searchPageWindow);
                    String belowUrl;
                    if (belowWindow != null) {
                        belowUrl = belowWindow.getUrl();
                    } else {
                        belowUrl = "";
                    }
                    entry = SearchWindowUtil.isSearchResultUrl(belowUrl) ? "search_result"
                            : URLUtil.isJsApiUrl(belowUrl) ? "jsapi" : "external_web";
                } else if (TextUtils.equals(source, "deeplink")) {
                    entry = "other";
                }
                AiModalityItem item = AiModelConfigManager.getInstance().getCurrentModel();
                // The tool id is reported only in deep-think mode with a current model; otherwise
                // an empty id is sent.
                SearchPageStat.statEnter(modelManager.isDeepThink() && item != null ? item.toolId : "", entry);
            }
        }
        if (associatePresenter != null) {
            associatePresenter.onEnter();
        }
    }

    /**
     * The CMS delay, 10 ms by default, is read once and cached; a negative CMS value is never
     * cached, so it is read again on each call.
     */
    private long getLeaveWebDelay() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "69")) {
            return (Long) surgeon.surgeon$dispatch("69", new Object[]{this});
        }
        if (leaveWebDelay < 0L) {
            leaveWebDelay = CmsConfig.getLong("cms_leave_search_page_to_web_delay_time", 10L);
        }
        return leaveWebDelay;
    }

    private boolean isSearchWindowTop() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "100")) {
            return (Boolean) surgeon.surgeon$dispatch("100", new Object[]{this});
        }
        return windowManager.getCurrentWindow() == searchPageWindow;
    }

    /**
     * Starts the exit animation right away, unlike leaveSearchPage, which posts it after the CMS
     * delay; the FPS key names the exit for the monitor that clearSearchSession starts.
     */
    private void exitTo(String target, String fpsKey) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "60")) {
            surgeon.surgeon$dispatch("60", new Object[]{this, target, fpsKey});
            return;
        }
        if (!enterInProgress && !leaveInProgress) {
            beginLeave();
            playExitAnim(target, fpsKey, null);
            clearSearchSession(fpsKey);
        }
    }

    /**
     * Copies native entry parameters into the load params. It does nothing when params is null,
     * actionParam is null or sourceParams is empty. qiType becomes "ai_cn" in AI mode or when
     * search_qi is present, a web_view_id of "-1" asks for a new web view, and forceNewWebView
     * always wins.
     */
    private void fillNativeParams(WebWindowParams params) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "118")) {
            surgeon.surgeon$dispatch("118", new Object[]{this, params});
            return;
        }
        if (params == null) {
            return;
        }
        if (actionParam == null) {
            return;
        }
        HashMap<String, String> nativeParam = actionParam.sourceParams;
        if (nativeParam.isEmpty()) {
            return;
        }
        params.searchQi = nativeParam.get("search_qi");
        AiModelManager modelManager = AiModelManager.INSTANCE;
        if (modelManager.isAiMode()) {
            params.aiToolId = modelManager.getToolId();
            params.aiEntry = modelManager.getEntry();
            params.qiType = "ai_cn";
        }
        if (!TextUtils.isEmpty(params.searchQi)) {
            params.qiType = "ai_cn";
        }
        params.searchFrom = nativeParam.get("search_from");
        String qtab = nativeParam.get("qtab");
        String searchBy = nativeParam.get("search_by2");
        String webViewId = nativeParam.get("web_view_id");
        if (!TextUtils.isEmpty(webViewId)) {
            params.webViewId = webViewId;
            params.newWebView = String.valueOf(-1).equals(webViewId);
        }
        if (params.forceNewWebView) {
            params.newWebView = true;
        }
    }

    /**
     * Creates the UBox presenter on first use, and returns null when the page cannot supply the
     * view. The result builder sends queries back through buildUBoxQuery, and the presenter is
     * registered as a tool listener only once, at creation.
     */
    private AiToolUBoxPresenter ensureUBoxPresenter() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "33")) {
            return (AiToolUBoxPresenter) surgeon.surgeon$dispatch("33", new Object[]{this});
        }
        if (uBoxPresenter == null) {
            searchPage.ensureAiToolUBoxView();
            AiToolUBoxView aiToolUBoxView = searchPage.getAiToolUBoxView();
            if (aiToolUBoxView != null) {
                uBoxPresenter = new AiToolUBoxPresenter(aiToolUBoxView);
                uBoxPresenter.setResultBuilder(new SearchResultBuilder() {
                    private static transient ISurgeon $surgeonFlag;

                    @NonNull
                    @Override
                    public JSONObject build(@Nullable String query, @Nullable SearchAiToolCmsData.AiToolData toolData) {
                        ISurgeon surgeon = $surgeonFlag;
                        if (InstrumentAPI.support(surgeon, "1")) {
                            return (JSONObject) surgeon.surgeon$dispatch("1", new Object[]{this, query, toolData});
                        }
                        return buildUBoxQuery(query, toolData);
                    }
                });
                uBoxPresenter.setPresenterHolder(new SearchPagePresenterHolder(this));
                AiModelManager.INSTANCE.addToolListener(uBoxPresenter);
            }
        }
        return uBoxPresenter;
    }

    /**
     * Called as the search text changes. It creates the suggestion presenter for the first
     * non-empty text, unless the enter animation is still running, and always forwards the text to
     * AiModelManager.
     */
    public static void onSearchTextChanged(SearchPagePresenter presenter, String searchSrc) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            surgeon.surgeon$dispatch("2", new Object[]{presenter, searchSrc});
            return;
        }
        if (!presenter.enterInProgress && !searchSrc.isEmpty()) {
            presenter.initAssociate();
        }
        AiModelManager.INSTANCE.onInputChanged(searchSrc);
    }

    /**
     * Picks a native AI tool, checked in order writing, scholarship, translate, each matched by
     * its config key or by the URL. The first match is attached to the window below, given the
     * scene and search-from values, and entered; with no match nothing is shown.
     */
    private void showAiTool(String toolId, String url, AbsWindow window, String scene, String searchFrom) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "68")) {
            surgeon.surgeon$dispatch("68", new Object[]{this, toolId, url, window, scene, searchFrom});
            return;
        }
        if (StringUtils2.equals(toolId, QkEvoSearchAiConfig.AI_WRITE.getKey())
                || AiToolCmsManager.getInstance().isAiWriteUrl(url)) {
            ensureAiWritePresenter().attach(window, actionParam);
            ensureAiWritePresenter().setScene(scene);
            ensureAiWritePresenter().setSearchFrom(searchFrom);
            ensureAiWritePresenter().enter();
        } else if (StringUtils2.equals(toolId, QkEvoSearchAiConfig.AI_SCHOLARSHIP.getKey())
                || AiToolCmsManager.getInstance().isAiScholarshipUrl(url)) {
            ensureScholarshipPresenter().attach(window, actionParam);
            ensureScholarshipPresenter().setScene(scene);
            ensureScholarshipPresenter().setSearchFrom(searchFrom);
            ensureScholarshipPresenter().enter();
        } else if (StringUtils2.equals(toolId, QkEvoSearchAiConfig.AI_TRANSLATE.getKey())
                || AiToolRouter.isTranslateUrl(url)) {
            ensureTranslatePresenter().attach(window, actionParam);
            ensureTranslatePresenter().setScene(scene);
            ensureTranslatePresenter().setSearchFrom(searchFrom);
            ensureTranslatePresenter().enter();
        }
    }

    /**
     * Rebuilds the suggestion request source. Home gives scene "normal" and the from-home flag.
     * Web with a page below gives the URL-encoded page URL and input text, and scene "search" for
     * search result URLs or "url_paa" otherwise; web with no page below gives "normal"; any other
     * entrance gives "". Any entry param then forces "normal". Does nothing before initAssociate.
     */
    private void updateSuggestionSource(String entrance, String currentEditText) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "53")) {
            surgeon.surgeon$dispatch("53", new Object[]{this, entrance, currentEditText});
            return;
        }
        if (associatePresenter == null) {
            return;
        }
        SuggestionSource source = new SuggestionSource();
        ISurgeon surgeon1 = $surgeonFlag;
        if (InstrumentAPI.support(surgeon1, "54")) {
            surgeon1.surgeon$dispatch("54", new Object[]{this, source, entrance, currentEditText});
        } else {
            HashMap<String, String> sourceParams = new HashMap<>();
            source.setParams(sourceParams);
            HashMap<String, String> extraParams = new HashMap<>();
            extraParams.put("search_ve", String.valueOf(SearchWindowUtil.getSearchVersion()));
            source.setExtraParams(extraParams);
            String scene;
            if (TextUtils.equals(entrance, "home")) {
                source.setFromHome(true);
                scene = "normal";
            } else if (!TextUtils.equals(entrance, "web")) {
                scene = "";
            } else {
                AbsWindow absWindow = windowManager.getWindowBelow(searchPageWindow);
                if (absWindow != null) {
                    String url = absWindow.getUrl();
                    String encodeUrl;
                    // If encoding fails, the raw URL is sent rather than dropping the parameter.
                    try {
                        encodeUrl = URLEncoder.encode(url, "UTF-8");
                    } catch (Throwable ignored) {
                        encodeUrl = url;
                    }
                    String encodeTitle = currentEditText;
                    try {
                        encodeTitle = URLEncoder.encode(currentEditText, "UTF-8");
                    } catch (Throwable ignored) {
                    }
                    sourceParams.put("title", encodeTitle);
                    extraParams.put("url", encodeUrl);
                    if (SearchWindowUtil.isSearchResultUrl(url)) {
                        scene = "search";
                    } else {
                        scene = "url_paa";
                    }
                } else {
                    scene = "normal";
                }
            }
            sourceParams.put("mode_type", "general");
            extraParams.put("scene", scene);
            if (actionParam != null) {
                HashMap<String, String> entryParams = actionParam.getSourceParams();
                if (entryParams != null) {
                    // For example, entrance "web" over a result page gives "search", but
                    // sourceParams containing a non-empty entry turns the scene into "normal".
                    extraParams.put("scene", TextUtils.isEmpty(entryParams.get("entry")) ? scene : "normal");
                }
            }
        }
        associatePresenter.setSource(source);
        associatePresenter.refresh();
    }

    /**
     * Reacts to each input change: creates the suggestion presenter for the first text, records
     * first and last input times, preloads the query through web turbo when allowed, and forwards
     * the text to the suggestion presenter. Timing and preload stop once searchStarted is true.
     */
    private void handleInputText(CharSequence text) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "76")) {
            surgeon.surgeon$dispatch("76", new Object[]{this, text});
            return;
        }
        if (!enterInProgress && text.length() > 0) {
            initAssociate();
        }
        if (text.length() > 0 && !searchStarted) {
            // For example, after entering with "abc" pre-filled, typing "abcd" records "abcd" as
            // the first input, while text equal to "abc" does not count.
            if (firstInputPending && !TextUtils.equals(text.toString(), currentUrl)) {
                firstInputText = text.toString();
                firstInputPending = false;
                firstInputTime = System.currentTimeMillis();
            }
            lastInputTime = System.currentTimeMillis();
            String query = text.toString();
            // Preloading needs the AI search switch to be neither disabled nor downgraded, the AI
            // search model to be selected, and no uploaded file or image on the search bar; any of
            // these failing turns it off.
            boolean canPreload = true;
            ISurgeon surgeon1 = $surgeonFlag;
            if (InstrumentAPI.support(surgeon1, "78")) {
                canPreload = (Boolean) surgeon1.surgeon$dispatch("78", new Object[]{this});
            } else if (!AiSearchSwitch.isDisabled() && !AiSearchSwitch.isDowngraded()) {
                if (searchPage != null) {
                    AbsSearchBar searchBar = searchPage.getSearchBar();
                    if (!AiModelManager.INSTANCE.isAiSearch() || searchBar.hasUploadFile() || searchBar.hasImage()) {
                        canPreload = false;
                    }
                }
            } else {
                canPreload = false;
            }
            if (canPreload) {
                TurboManager.getInstance().getWebTurbo().preload(query);
                SearchSpeedStat.markInputPreload(query);
            }
        }
        if (associatePresenter != null) {
            associatePresenter.onInputChanged(text);
        }
    }

    /**
     * Uses searchBarPresenter without a null check, so it must only be called after init.
     */
    public static void setSearchBarText(SearchPagePresenter presenter, String text) {
        presenter.searchBarPresenter.setInputText(text);
    }

    /**
     * Creates the translate tool on first use; it stays null, and null is returned, while the page
     * cannot supply its view.
     */
    private AiTranslateTool ensureTranslatePresenter() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "30")) {
            return (AiTranslateTool) surgeon.surgeon$dispatch("30", new Object[]{this});
        }
        if (aiTranslatePresenter == null) {
            searchPage.ensureAiTranslateView();
            QkEvoSearchAiTranslateView aiTranslateView = searchPage.getSearchAiTranslateView();
            if (aiTranslateView != null) {
                aiTranslatePresenter = new AiTranslateTool(aiTranslateView);
            }
        }
        return aiTranslatePresenter;
    }

    /**
     * Puts the chosen panel tab's query into the input. The null return stands for Unit, so this
     * method can serve as a Kotlin function callback.
     */
    public static Unit onPanelTabSelected(SearchPagePresenter presenter, SearchCustomizePanelConfig.PanelTabItem item) {
        SearchBarPresenter barPresenter = presenter.searchBarPresenter;
        if (barPresenter != null) {
            barPresenter.setInputText(item.getQuery());
        }
        return null;
    }

    /**
     * Creates the writing tool on first use and registers it with the search bar presenter, so the
     * bar can work with it; returns null when the view is missing.
     */
    private AiWriteSearchTool ensureAiWritePresenter() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "28")) {
            return (AiWriteSearchTool) surgeon.surgeon$dispatch("28", new Object[]{this});
        }
        if (aiWritePresenter == null) {
            searchPage.ensureAiWriteView();
            QkEvoSearchAiWriteView aiWriteView = searchPage.getSearchAiWriteView();
            if (aiWriteView != null) {
                aiWritePresenter = new AiWriteSearchTool(aiWriteView, searchBarPresenter, searchPage);
                searchBarPresenter.setAiWriteTool(aiWritePresenter);
            }
        }
        return aiWritePresenter;
    }

    /**
     * Keeps the search window after a search only when the text is not a URL and searchMode is 4.
     */
    public static void keepWindowIfSearchOnWeb(SearchPagePresenter presenter, String text) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "4")) {
            surgeon.surgeon$dispatch("4", new Object[]{presenter, text});
            return;
        }
        if (UrlUtil.getInputType(text) != URLUtil.InputType.URL) {
            ISurgeon surgeon1 = $surgeonFlag;
            boolean searchOnWebPage;
            if (InstrumentAPI.support(surgeon1, "5")) {
                searchOnWebPage = (Boolean) surgeon1.surgeon$dispatch("5", new Object[]{presenter});
            } else {
                searchOnWebPage = presenter.searchMode == 4;
            }
            if (searchOnWebPage) {
                presenter.setKeepSearchWindow(true);
            }
        }
    }

    /**
     * Creates the scholarship tool on first use, passing the page as well; returns null when the
     * view is missing.
     */
    private AiScholarshipPresenter ensureScholarshipPresenter() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "29")) {
            return (AiScholarshipPresenter) surgeon.surgeon$dispatch("29", new Object[]{this});
        }
        if (scholarshipPresenter == null) {
            searchPage.ensureScholarshipView();
            QkEvoScholarshipView scholarshipView = searchPage.getScholarshipView();
            if (scholarshipView != null) {
                scholarshipPresenter = new AiScholarshipPresenter(scholarshipView, searchPage);
            }
        }
        return scholarshipPresenter;
    }

    /**
     * Plays the exit animation toward target. Its onAnimEnd clears leaveInProgress, hides the
     * window, resets keyboard layout state, shows the web window 10 ms later, tells the model
     * manager and each sub-presenter about the exit, resets keep-window, hides the tools, closes
     * the window, stops the FPS monitor and forwards to callback. That callback is what
     * ExitToChatCallback, ExitToWebCallback and SearchPageUploadCallback hook into.
     */
    private void playExitAnim(String target, String fpsKey, SearchKeyboardCallback callback) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "62")) {
            surgeon.surgeon$dispatch("62", new Object[]{this, target, fpsKey, callback});
            return;
        }
        SearchKeyboardCallback exitAnimCallback = new SearchKeyboardCallback() {
            private static transient ISurgeon $surgeonFlag;

            @Override
            public void onAnimEnd() {
                ISurgeon surgeon = $surgeonFlag;
                if (InstrumentAPI.support(surgeon, "1")) {
                    surgeon.surgeon$dispatch("1", new Object[]{this});
                    return;
                }
                leaveInProgress = false;
                searchPageWindow.setVisibility(View.GONE);
                searchPageWindow.onHidden();
                layoutListener.resetLayoutState();
                // The web window is shown from a separately posted task 10 ms later, after the
                // rest of this teardown has run.
                ThreadManager.postDelayed(ThreadManager.THREAD_UI, new ShowWebWindowRunnable(), 10L);
                AiModelManager.INSTANCE.onExit();
                if (searchBarPresenter != null) {
                    searchBarPresenter.onExit(target);
                }
                if (inputHistoryPresenter != null) {
                    inputHistoryPresenter.refresh();
                }
                if (associatePresenter != null) {
                    associatePresenter.onExit();
                }
                if (aiToolPresenter != null) {
                    aiToolPresenter.onExit();
                }
                if (inputHistoryPresenter != null) {
                    inputHistoryPresenter.onExit();
                }
                if (guidePresenter != null) {
                    guidePresenter.onExit();
                }
                // Reset here so that keeping the window applies only to the search that asked for
                // it.
                setKeepSearchWindow(false);
                hideAiTools();
                closeSearchWindow();
                FpsMonitor.stop(fpsKey);
                if (callback != null) {
                    callback.onAnimEnd();
                }
            }

            @Override
            public void onAnimStart() {
                ISurgeon surgeon = $surgeonFlag;
                if (InstrumentAPI.support(surgeon, "2")) {
                    surgeon.surgeon$dispatch("2", new Object[]{this});
                    return;
                }
                if (callback != null) {
                    callback.onAnimStart();
                }
            }
        };
        searchPage.hideWithTransition(target, exitAnimCallback);
    }

    /**
     * Only an AiModeSearchParam with an attachment changes params, setting source 7; any other
     * object leaves source unchanged.
     */
    private void applySearchSource(Object obj, WebWindowParams params) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "116")) {
            surgeon.surgeon$dispatch("116", new Object[]{this, obj, params});
            return;
        }
        if (!(obj instanceof AiModeSearchParam)) {
            return;
        }
        if (((AiModeSearchParam) obj).hasAttachment()) {
            params.source = 7;
        }
    }

    /**
     * Chooses the search button action from the input and the active tools, and changes it only
     * when the result is not null. While the UBox tool is showing, it tracks search bar focus
     * instead and never changes the action.
     */
    private void updateSearchAction(CharSequence text) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "6")) {
            surgeon.surgeon$dispatch("6", new Object[]{this, text});
            return;
        }
        if (uBoxPresenter != null && uBoxPresenter.isShowing()) {
            boolean focused = searchBarPresenter.hasInputFocus();
            if (lastSearchBarFlag != focused) {
                lastSearchBarFlag = focused;
                if (focused) {
                    uBoxPresenter.onSearchBarFocus();
                }
            }
            return;
        }
        AiModelManager modelManager = AiModelManager.INSTANCE;
        SearchAction action;
        // For empty input the first match wins: an open writing, translate or scholarship tool, a
        // doc file or a picture file when file search is enabled, deep think, an AI model, a
        // preset hint; with none of these the action is CANCEL.
        if (TextUtils.isEmpty(text)) {
            action = SearchAction.CANCEL;
            if (aiWritePresenter != null && aiWritePresenter.isShowing()) {
                aiWritePresenter.onTextEdited();
                action = SearchAction.AI_WRITE;
            } else if (aiTranslatePresenter != null && aiTranslatePresenter.isShowing()) {
                action = SearchAction.AI_TRANSLATE;
            } else if (scholarshipPresenter != null && scholarshipPresenter.isShowing()) {
                action = SearchAction.AI_SCHOLARSHIP;
            } else if (searchBarPresenter.hasDocFile() && modelManager.isFileSearchEnabled()) {
                action = SearchAction.AI_DOC;
            } else if (searchBarPresenter.hasPicFile() && modelManager.isFileSearchEnabled()) {
                action = SearchAction.SEARCH_PIC;
            } else if (modelManager.isDeepThink()) {
                action = SearchAction.AI_DEEP_THINK;
            } else if (modelManager.isAiModel()) {
                action = SearchAction.AI_MODEL;
            } else if (!TextUtils.isEmpty(PresetHintManager.getInstance().getPresetHint())) {
                action = SearchAction.PRESET_HINT;
            }
        } else {
            // For non-empty input a URL opens directly unless deep think is on, and that check
            // comes before the file checks. For example, a typed address with deep think on and no
            // files gives AI_DEEP_THINK. An input type that is neither URL nor NOT_URL gives null,
            // which keeps the current action.
            URLUtil.InputType type = UrlUtil.getInputType(text.toString());
            if (aiWritePresenter != null && aiWritePresenter.isShowing()) {
                action = SearchAction.AI_WRITE;
            } else if (aiTranslatePresenter != null && aiTranslatePresenter.isShowing()) {
                action = SearchAction.AI_TRANSLATE;
            } else if (scholarshipPresenter != null && scholarshipPresenter.isShowing()) {
                action = SearchAction.AI_SCHOLARSHIP;
            } else if (type == URLUtil.InputType.URL && !modelManager.isDeepThink()) {
                action = SearchAction.OPEN_URL;
            } else if (searchBarPresenter.hasDocFile() && modelManager.isFileSearchEnabled()) {
                action = SearchAction.AI_DOC;
            } else if (searchBarPresenter.hasPicFile() && modelManager.isFileSearchEnabled()) {
                action = SearchAction.SEARCH_PIC;
            } else if (modelManager.isDeepThink()) {
                action = SearchAction.AI_DEEP_THINK;
            } else if (modelManager.isAiModel()) {
                action = SearchAction.AI_MODEL;
            } else if (type == URLUtil.InputType.URL) {
                action = SearchAction.OPEN_URL;
            } else if (type == URLUtil.InputType.NOT_URL) {
                action = SearchAction.SEARCH;
            } else {
                action = null;
            }
        }
        if (action != null) {
            modelManager.setSearchAction(action);
        }
    }

    /**
     * Start the exit animation directly, without the enter or leave guards; leaveSearchPage and
     * onClickSuggestion run beginLeave first and post these after the leave delay.
     */
    public static void exitToChat(SearchPagePresenter presenter) {
        presenter.playExitAnim("chat", "key_fps_exit_search_to_chat", new ExitToChatCallback());
    }

    public static void exitToWeb(SearchPagePresenter presenter) {
        presenter.playExitAnim("web", "key_fps_exit_search_to_web", new ExitToWebCallback());
    }

    /**
     * A guide item with a deeplink opens it with the AI tool params and hides the keyboard without
     * leaving the page; an item without one submits its query through the search bar. The null
     * return stands for Unit.
     */
    public static Unit onGuideItemClick(SearchPagePresenter presenter, SearchGuideQueryItem item) {
        if (!TextUtils.isEmpty(item.deeplink)) {
            WebWindowParams params = new WebWindowParams();
            params.url = item.deeplink;
            params.fromSearchPage = true;
            AiModelManager modelManager = AiModelManager.INSTANCE;
            if (modelManager.isAiMode()) {
                params.aiToolId = modelManager.getToolId();
                params.aiEntry = modelManager.getEntry();
            }
            MessageBus.getInstance().sendMessage(MessageDef.LOAD_URL, 0, 0, params);
            presenter.searchPage.hideSearchKeyboard();
        } else {
            SearchBarPresenter barPresenter = presenter.searchBarPresenter;
            if (barPresenter != null) {
                barPresenter.submitSearch(item.query, false, false);
            }
        }
        return null;
    }

    /**
     * Sends a search through an AI tool. A null tool does nothing. The query comes from a String
     * or an AiModeSearchParam, and the image state from the latter only. The page leaves only if
     * the tool accepted the search and either has no tool data or its data asks to close the
     * search page.
     */
    private void searchWithTool(Object obj, SearchTool searchTool) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "115")) {
            surgeon.surgeon$dispatch("115", new Object[]{this, obj, searchTool});
            return;
        }
        if (searchTool == null) {
            return;
        }
        pendingCallback = searchTool;
        WebWindowParams params = new WebWindowParams();
        params.query = getSearchText(obj);
        ISurgeon surgeon1 = $surgeonFlag;
        if (InstrumentAPI.support(surgeon1, "105")) {
            params.tabInfo = (SearchImgState) surgeon1.surgeon$dispatch("105", new Object[]{this, obj});
        } else {
            params.tabInfo = obj instanceof AiModeSearchParam ? ((AiModeSearchParam) obj).getSearchImgState() : null;
        }
        applySearchSource(obj, params);
        fillNativeParams(params);
        if (!searchTool.search(params)) {
            return;
        }
        BaseAiToolData tool = searchTool.getToolData();
        if (tool != null && !tool.isCloseSearchPageForSearch()) {
            return;
        }
        // The listener and receiver are detached before leaveSearchPage, so no keyboard or screen
        // event reaches the page while it animates out.
        removeLayoutListener();
        unregisterScreenReceiver();
        leaveSearchPage();
    }

    /**
     * Any other type, including null, gives "", which startSearch and gotoChat then reject as
     * empty.
     */
    private String getSearchText(Object obj) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "104")) {
            return (String) surgeon.surgeon$dispatch("104", new Object[]{this, obj});
        }
        if (obj instanceof String) {
            return (String) obj;
        } else if (obj instanceof AiModeSearchParam) {
            return ((AiModeSearchParam) obj).getText();
        }
        return "";
    }

    /**
     * Submits text with an image or upload session. While the UBox tool shows, the search goes to
     * it. Otherwise AI_MODEL goes to onAiModelSearch, SEARCH_PIC and AI_DOC go to chat with the
     * upload session, and any other action returns false so the caller handles the search itself.
     */
    public static boolean searchWithAttachment(SearchPagePresenter presenter, String keyWord, boolean keyboardShown,
            SearchImgState imgState, UploadSession uploadSession) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            return (Boolean) surgeon.surgeon$dispatch("3", new Object[]{presenter, keyWord, keyboardShown, imgState,
                    uploadSession});
        }
        boolean handled = true;
        AiModeSearchParam param = new AiModeSearchParam(false, keyWord, false, false, "", "", imgState);
        param.setSearchImgState(imgState);
        if (presenter.uBoxPresenter != null && presenter.uBoxPresenter.isShowing()) {
            presenter.onUBoxSearch(param);
            presenter.uBoxPresenter.setQuery(keyWord);
        } else {
            SearchAction action = AiModelManager.INSTANCE.getSearchAction();
            if (action == SearchAction.AI_MODEL) {
                handled = presenter.onAiModelSearch(param);
            } else if (action != SearchAction.SEARCH_PIC && action != SearchAction.AI_DOC) {
                handled = false;
            } else {
                WebWindowParams params = new WebWindowParams();
                params.query = keyWord;
                params.loadType = WebWindowParams.LOAD_TYPE_SEARCH;
                params.uploadSession = uploadSession;
                presenter.gotoChat(params);
            }
        }
        return handled;
    }

    /**
     * Result of the asynchronous UBox load. On success with a presenter, the tool is attached and
     * entered and the callback gets true. If the presenter cannot be created the callback gets
     * false. On failure the callback gets false and the error code and message are reported. The
     * null return stands for Unit.
     */
    public static Unit onUBoxToolLoaded(SearchPagePresenter presenter, SearchAiToolCmsData.AiToolData toolData,
            AbsWindow window, String scene, String searchFrom, ValueCallback<Boolean> callback, Boolean success,
            Integer errorCode, String errorMsg) {
        if (success) {
            AiToolUBoxPresenter uBox = presenter.ensureUBoxPresenter();
            if (uBox != null) {
                uBox.setAiToolData(toolData);
                uBox.attach(window, presenter.actionParam);
                uBox.setScene(scene);
                uBox.setSearchFrom(searchFrom);
                uBox.enter();
                callback.onReceiveValue(Boolean.TRUE);
            } else {
                callback.onReceiveValue(Boolean.FALSE);
            }
        } else {
            callback.onReceiveValue(Boolean.FALSE);
            AiToolErrorReporter.INSTANCE.reportError(toolData, errorCode, errorMsg);
        }
        return null;
    }

    /**
     * Caches the tool as the AI mode default only when actionParam exists, the tool id is
     * configured, and sourceParams has cache "1".
     */
    private void cacheTool(String toolId) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "48")) {
            surgeon.surgeon$dispatch("48", new Object[]{this, toolId});
            return;
        }
        if (actionParam == null) {
            return;
        }
        if (AiModelConfigManager.getInstance().findByToolId(toolId) == null) {
            return;
        }
        if (TextUtils.equals(actionParam.sourceParams.get("cache"), "1")) {
            AiModeSwitch.cacheToolId(toolId);
        }
    }

    /**
     * A model id that is not in the config is ignored; otherwise the search bar and AiModelManager
     * are switched together so the two stay in step.
     */
    private void selectAiModel(String modelId) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "13")) {
            surgeon.surgeon$dispatch("13", new Object[]{this, modelId});
            return;
        }
        AiSearchModelConfig.AiModelItem toolItem = AiModelConfigManager.getInstance().findByToolId(modelId);
        if (toolItem != null) {
            searchPage.getSearchBar().selectTool(modelId);
            AiModelManager.INSTANCE.selectModel(toolItem);
        }
    }

    /**
     * Cancels and releases the web turbo session, resets search speed statistics, and starts the
     * FPS monitor under fpsKey; the exit animation's onAnimEnd stops it under the same key.
     */
    private void clearSearchSession(String fpsKey) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "63")) {
            surgeon.surgeon$dispatch("63", new Object[]{this, fpsKey});
            return;
        }
        TurboManager.getInstance().getWebTurbo().cancel();
        TurboManager.getInstance().release(TurboManager.getInstance().getWebTurbo());
        SearchSpeedStat.reset();
        FpsMonitor.start(fpsKey);
    }

    /**
     * First step of every leave: sets leaveInProgress so further enter and leave calls are
     * dropped, drops session keyboard and tool state, resets the placeholder, and hides the
     * keyboard before the exit animation.
     */
    private void beginLeave() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "61")) {
            surgeon.surgeon$dispatch("61", new Object[]{this});
            return;
        }
        leaveInProgress = true;
        keyboardHasShown = false;
        pendingToolId = null;
        SearchPlaceholderManager.getInstance().reset();
        searchPage.hideSearchKeyboard();
    }

    /**
     * Creates the input history presenter once and subscribes it to AiModelManager; when the page
     * cannot supply the view, the field stays null and later calls try again.
     */
    private void initInputHistory() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "7")) {
            surgeon.surgeon$dispatch("7", new Object[]{this});
            return;
        }
        if (inputHistoryPresenter != null) {
            return;
        }
        searchPage.showInputHistory();
        InputHistoryView inputHistoryView = searchPage.getInputHistoryView();
        if (inputHistoryView != null) {
            inputHistoryPresenter = new InputHistoryPresenter(inputHistoryView);
            AiModelManager.INSTANCE.addListener(inputHistoryPresenter);
        }
    }

    private void loadUrl(String url) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "85")) {
            surgeon.surgeon$dispatch("85", new Object[]{this, url});
            return;
        }
        removeLayoutListener();
        unregisterScreenReceiver();
        WebWindowParams params = new WebWindowParams();
        params.url = url;
        MessageBus.getInstance().sendMessage(MessageDef.LOAD_URL, 0, 0, params);
        leaveSearchPage();
    }

    /**
     * Adds upload summary fields for the writing tool; with no search bar presenter, params is
     * left unchanged. An empty upload type is sent as "none", and the album and camera counts are
     * nested as a JSON string under utParams.
     */
    private void fillUploadParams(JSONObject params) throws JSONException {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "35")) {
            surgeon.surgeon$dispatch("35", new Object[]{this, params});
            return;
        }
        if (searchBarPresenter == null) {
            return;
        }
        UploadSummaryBuilder.UploadSummary summary =
                UploadSummaryBuilder.INSTANCE.summarize(searchBarPresenter.getSearchExtra());
        params.put("doc_num", summary.getDocCount2());
        params.put("pic_num", summary.getPicCount2());
        params.put("name", summary.getFileKeys());
        String type = summary.getType();
        params.put("type", TextUtils.isEmpty(type) ? "none" : type);
        params.put("type_id", summary.getWsGids());
        params.put("cloud_doc_num", summary.getUnreadDocCount());
        params.put("cloud_pic_num", summary.getUnreadPicCount());
        params.put("file_source", summary.getSource());
        JSONObject utParams = new JSONObject();
        utParams.put("album_num", summary.getAlbumNum());
        utParams.put("camera_num", summary.getCameraNum());
        params.put("utParams", utParams.toString());
    }

    /**
     * Calls onExit on each tool presenter that has been created, so tools never opened in this
     * session are not built just to be closed.
     */
    private void hideAiTools() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "65")) {
            surgeon.surgeon$dispatch("65", new Object[]{this});
            return;
        }
        if (aiWritePresenter != null) {
            aiWritePresenter.onExit();
        }
        if (aiTranslatePresenter != null) {
            aiTranslatePresenter.onExit();
        }
        if (scholarshipPresenter != null) {
            scholarshipPresenter.onExit();
        }
        if (uBoxPresenter != null) {
            uBoxPresenter.onExit();
        }
        if (customizePresenter != null) {
            customizePresenter.onExit();
        }
    }

    /**
     * Runs when AiModelManager changes the action. The writing tool refreshes its action text, the
     * bar and page are updated, and before a search has started the current input is passed
     * through handleInputText again, so preloading is decided under the new action.
     */
    @Override
    public void onSearchActionChanged(@NonNull SearchAction action) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "14")) {
            surgeon.surgeon$dispatch("14", new Object[]{this, action});
            return;
        }
        if (action == SearchAction.AI_WRITE && aiWritePresenter != null) {
            aiWritePresenter.refreshActionText();
        }
        searchBarPresenter.setSearchAction(action);
        if (!searchStarted) {
            handleInputText(searchPage.getSearchBar().getInputText());
        }
        searchPage.onActionChanged(action);
    }

    @Override
    public void showAboutSearch(JSONObject aboutJson) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "130")) {
            surgeon.surgeon$dispatch("130", new Object[]{this, aboutJson});
            return;
        }
        if (searchBarPresenter != null) {
            searchBarPresenter.showAboutSearch(aboutJson);
        }
    }

    @Override
    public void onPanelShowChanged(boolean show) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "26")) {
            surgeon.surgeon$dispatch("26", new Object[]{this, show});
        }
    }

    /**
     * Expects url, query and engine name at indexes 0, 1 and 2. An empty url or query returns
     * silently; a query of only whitespace shows the empty-input toast. Otherwise it loads the
     * engine URL, leaves, and reports statistics with from 3 and tab 6.
     */
    @Override
    public void onEngineSearch(String[] list) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "88")) {
            surgeon.surgeon$dispatch("88", new Object[]{this, list});
            return;
        }
        String url = list[0];
        String query = list[1];
        String engine = list[2];
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(query)) {
            return;
        }
        if (TextUtils.isEmpty(query.trim())) {
            ToastManager.getInstance()
                    .showToast(ResourceUtil.getString(R.string.search_address_bar_text_no_empty_warnning), 0);
        } else {
            removeLayoutListener();
            unregisterScreenReceiver();
            WebWindowParams params = new WebWindowParams();
            params.loadType = WebWindowParams.LOAD_TYPE_ENGINE;
            params.url = url;
            params.query = query;
            MessageBus.getInstance().sendMessage(MessageDef.LOAD_URL, 0, 0, params);
            leaveSearchPage();
            statSearch(query, "", engine, 3, 6);
        }
    }

    @Override
    public void onPageModeChanged(@NonNull PageMode mode) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "8")) {
            surgeon.surgeon$dispatch("8", new Object[]{this, mode});
            return;
        }
        searchBarPresenter.onPageModeChanged();
    }

    /**
     * Hides input history before leaving, so it is not still showing when the page is entered
     * again.
     */
    @Override
    public void onDismiss() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "64")) {
            surgeon.surgeon$dispatch("64", new Object[]{this});
            return;
        }
        if (inputHistoryPresenter != null) {
            inputHistoryPresenter.hide();
        }
        leaveSearchPage();
    }

    /**
     * Empty when no entry params exist.
     */
    @Override
    public String getSearchFrom() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "133")) {
            return (String) surgeon.surgeon$dispatch("133", new Object[]{this});
        }
        if (actionParam == null) {
            return "";
        }
        return actionParam.getSearchFrom();
    }

    /**
     * Wires the page once: keyboard listener, search bar presenter and its delegates, voice-input,
     * tool, guide and title presenters (each subscribed to AiModelManager), input history only
     * when stored history exists, CMS listeners, and the initial CANCEL action. Must run before
     * any enter, because later code uses these presenters without null checks.
     */
    public void init() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this});
            return;
        }
        DeviceCompat.INSTANCE.init();
        layoutListener = new KeyboardLayoutListener();
        AiModelManager modelManager = AiModelManager.INSTANCE;
        modelManager.addListener(this);
        searchBarPresenter = new SearchBarPresenter(searchPage);
        searchBarPresenter.setHostListener(new SearchBarNoopListener());
        searchBarPresenter.setPageCallback(new SearchBarPresenterDelegate(this));
        searchBarPresenter.setActionHandler(new SearchBarInputDelegate(this));
        searchBarPresenter.setTextCallback(new SearchBarActionDelegate(this));

        SearchVelvaLioView velvaLioView = searchPage.getVelvaLioView();
        velvaLioPresenter = new SearchVelvaLioPresenter(activity, velvaLioView, windowManager);
        velvaLioPresenter.bindEditText(searchPage.getSearchBar().getEditText());

        QkEvoSearchAiToolView qkEvoSearchAiToolView = searchPage.getSearchAiToolView();
        aiToolPresenter = new AiToolPresenter(qkEvoSearchAiToolView);
        // A tool item click is forwarded to the search bar presenter, which owns tool selection.
        aiToolPresenter.setItemCallback(item -> searchBarPresenter.onToolItemClick());
        modelManager.addListener(aiToolPresenter);

        SearchPageGuideView guideView = searchPage.getGuideView();
        guidePresenter = new SearchGuidePresenter(guideView);
        guidePresenter.setQueryClickCallback(new SearchGuideItemCallback(this));
        modelManager.addListener(guidePresenter);

        if (!InputHistoryManager.getInstance().getHistoryList().isEmpty()) {
            initInputHistory();
        }
        searchPage.setOnClickListener(this);
        SearchPageTitleBar titleBar = searchPage.getTitleBar();
        titlePresenter = new TitlePresenter(titleBar);
        modelManager.addListener(titlePresenter);
        ISurgeon surgeon1 = $surgeonFlag;
        if (InstrumentAPI.support(surgeon1, "98")) {
            surgeon1.surgeon$dispatch("98", new Object[]{this});
        } else {
            // Each of these five keys later arrives at onParamChanged, which copies the CMS value
            // into local storage.
            CMSService.getInstance().addParamConfigListener("enable_ai_sug", true, this);
            CMSService.getInstance().addParamConfigListener("ai_sug_address", true, this);
            CMSService.getInstance().addParamConfigListener("ai_sug_address_v2", true, this);
            CMSService.getInstance().addParamConfigListener("cms_sug_enable_history_optimize", true, this);
            CMSService.getInstance().addParamConfigListener("cms_sug_only_show_token", true, this);
        }
        modelManager.setSearchAction(SearchAction.CANCEL);
        sInitialized = true;
        SearchWebHelper.setSearchPageInited(true);
    }

    /**
     * Updates the page and bar for the newly selected model, recomputes the action from the
     * current input, and hides input history.
     */
    @Override
    public void onAiModelSelected(@NonNull AiSearchModelConfig.AiModelItem toolItem) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "10")) {
            surgeon.surgeon$dispatch("10", new Object[]{this, toolItem});
            return;
        }
        searchPage.onAiModelSelected(toolItem);
        updateSearchAction(searchPage.getSearchBar().getInputText());
        searchBarPresenter.setAiModel(toolItem);
        if (inputHistoryPresenter != null) {
            inputHistoryPresenter.hide();
        }
    }

    /**
     * Uses the current model's modality, or "" when no model is selected.
     */
    @Override
    public void onDeepThinkSearch(Object text) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "107")) {
            surgeon.surgeon$dispatch("107", new Object[]{this, text});
            return;
        }
        AiSearchModelConfig.AiModelItem aiModel = AiModelConfigManager.getInstance().getCurrentModel();
        String modality = aiModel != null ? aiModel.modality : "";
        doDeepThinkSearch(text, modality);
    }

    /**
     * Builds a deep-think search. An attachment turns it into a file search. A non-empty modality
     * clears the URL builder's own modality and applies it to params with the stat param
     * by=deepthink_light. It goes to chat only when the keyboard path is used and config routes
     * deep think to chat; otherwise it goes through startSearch.
     */
    private void doDeepThinkSearch(Object obj, String modality) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "109")) {
            surgeon.surgeon$dispatch("109", new Object[]{this, obj, modality});
            return;
        }
        String text = getSearchText(obj);
        AiLog.log("onDeepThinkSearch text = " + text);
        WebWindowParams params = new WebWindowParams();
        params.query = String.valueOf(text);
        params.loadType = WebWindowParams.LOAD_TYPE_SEARCH;
        params.searchType = "ai_deep_think";
        ISurgeon surgeon1 = $surgeonFlag;
        if (InstrumentAPI.support(surgeon1, "110")) {
            surgeon1.surgeon$dispatch("110", new Object[]{this, obj, params});
        } else if (obj instanceof AiModeSearchParam && ((AiModeSearchParam) obj).hasAttachment()) {
            params.loadType = WebWindowParams.LOAD_TYPE_FILE_SEARCH;
        }
        applySearchSource(obj, params);
        modality = resolveModality(obj, modality);
        boolean isKeyBoardNotShow = obj instanceof AiModeSearchParam && ((AiModeSearchParam) obj).isKeyboardNotShow();
        if (!TextUtils.isEmpty(modality)) {
            SearchUrlBuilder.getInstance().setModality("");
            SearchPageHelper.applyModality(params, modality);
            params.putStatParam("by", "deepthink_light");
        }
        if (!isKeyBoardNotShow && SearchPageConfig.isDeepThinkToChat()) {
            gotoChat(params);
        } else {
            startSearch(params);
        }
    }

    /**
     * The attachment's own modality replaces the given one only when the param has an attachment
     * and its keyboard-not-show flag is set. For example, an upload submitted without the keyboard
     * keeps its own modality.
     */
    private String resolveModality(Object obj, String modality) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "108")) {
            return (String) surgeon.surgeon$dispatch("108", new Object[]{this, obj, modality});
        }
        if (obj instanceof AiModeSearchParam) {
            AiModeSearchParam param = (AiModeSearchParam) obj;
            if (param.hasAttachment() && param.isKeyboardNotShow()) {
                modality = param.getModality();
            }
        }
        return modality;
    }

    /**
     * When the scholarship tool was never created, searchWithTool receives null and does nothing.
     */
    @Override
    public void onScholarshipSearch(Object obj) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "106")) {
            surgeon.surgeon$dispatch("106", new Object[]{this, obj});
            return;
        }
        searchWithTool(obj, scholarshipPresenter);
    }

    @Override
    public void onRelayout(boolean autoDetectInvalidation) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "17")) {
            surgeon.surgeon$dispatch("17", new Object[]{this, autoDetectInvalidation});
            return;
        }
        searchPage.onLayoutDirty();
    }

    /**
     * Hides the history view if it is showing, then refreshes its data, so a changed list is not
     * left on screen.
     */
    @Override
    public void onInputHistoryUpdate() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "128")) {
            surgeon.surgeon$dispatch("128", new Object[]{this});
            return;
        }
        if (inputHistoryPresenter != null) {
            if (inputHistoryPresenter.isShowing()) {
                inputHistoryPresenter.hide();
            }
            inputHistoryPresenter.refresh();
        }
    }

    /**
     * Works only once the writing tool exists. The query and entry come from a String or an
     * AiModeSearchParam (default entry "searchbar"); an attachment without its own image state
     * takes the search bar's. Image state is attached only while the file list is visible, and the
     * page leaves only if the tool accepts the search.
     */
    @Override
    public void onClickAiGenerate(Object text) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "102")) {
            surgeon.surgeon$dispatch("102", new Object[]{this, text});
            return;
        }
        if (aiWritePresenter != null) {
            String query = "";
            String entryTool = "searchbar";
            SearchImgState imgState = null;
            if (text instanceof String) {
                query = (String) text;
            } else if (text instanceof AiModeSearchParam) {
                try {
                    AiModeSearchParam param = (AiModeSearchParam) text;
                    query = param.getText();
                    entryTool = param.getEntry();
                    imgState = param.getSearchImgState();
                    if (imgState == null && param.hasAttachment()) {
                        imgState = searchPage.getSearchBar().getSearchExtra();
                    }
                } catch (Exception e) {
                    Log.e("SearchPagePresenter", "onClickAiGenerate get param error: ", e);
                }
            }
            WebWindowParams params = new WebWindowParams();
            params.query = query;
            if (searchPage.getSearchBar().isFileListViewVisible()) {
                params.tabInfo = imgState;
            }
            applySearchSource(text, params);
            params.putObject("entry", entryTool);
            if (aiWritePresenter.search(params)) {
                leaveSearchPage();
            }
        }
    }

    @Override
    public void onVoicePanelShowChanged(boolean show) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "126")) {
            surgeon.surgeon$dispatch("126", new Object[]{this, show});
        }
    }

    /**
     * With a pending image state whose upload is not finished, it shows the upload tip and stops;
     * otherwise the bar's current image state replaces the param's, and the search goes to the
     * UBox tool.
     */
    @Override
    public void onUBoxSearch(Object obj) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "114")) {
            surgeon.surgeon$dispatch("114", new Object[]{this, obj});
            return;
        }
        AiLog.log("SearchPagePresenter", "onUBoxSearch");
        if (obj instanceof AiModeSearchParam) {
            if (searchBarPresenter != null) {
                SearchImgState imgState = searchBarPresenter.getSearchExtra();
                if (imgState != null && !searchBarPresenter.isUploadFinished()) {
                    ToastManager.getInstance().showToast(searchBarPresenter.getUploadTip(), 0);
                    return;
                }
                ((AiModeSearchParam) obj).setSearchImgState(imgState);
            }
        }
        searchWithTool(obj, uBoxPresenter);
    }

    /**
     * Maps the entrance to a tool action; other entrances keep the current action. Switching off
     * hides the tool view and then restores the tool that showCustomizePanel replaced, or selects
     * the AI mode default tool, or falls back to CANCEL. Switching on sets the mapped action only
     * if it differs. The page and the bar's tool state are refreshed afterwards in both cases.
     */
    @Override
    public void onAiSearchEntranceSwitch(@NonNull String aiSearchEntrance, boolean switchOn) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "15")) {
            surgeon.surgeon$dispatch("15", new Object[]{this, aiSearchEntrance, switchOn});
            return;
        }
        SearchAction action;
        switch (aiSearchEntrance) {
            case "ai_write":
                action = SearchAction.AI_WRITE;
                break;
            case "ai_translate":
                action = SearchAction.AI_TRANSLATE;
                break;
            case "academic_search":
                action = SearchAction.AI_SCHOLARSHIP;
                break;
            default:
                action = AiModelManager.INSTANCE.getSearchAction();
                break;
        }
        if (!switchOn) {
            searchPage.hideAiToolView();
            if (!TextUtils.isEmpty(pendingToolId)
                    && !TextUtils.equals(AiModelManager.INSTANCE.getSelectedToolId(), pendingToolId)) {
                selectAiModel(pendingToolId);
                pendingToolId = "";
            } else if (AiModeSwitch.isEnabled()) {
                selectAiModel(AiModeSwitch.getDefaultToolId());
            } else {
                AiModelManager.INSTANCE.setSearchAction(SearchAction.CANCEL);
            }
        } else if (action != AiModelManager.INSTANCE.getSearchAction()) {
            AiModelManager.INSTANCE.setSearchAction(action);
        }
        searchPage.onAiEntranceChanged();
        searchBarPresenter.refreshToolState();
    }

    /**
     * Turns off keyboard auto-show first, so the keyboard does not pop up over the document
     * translate view.
     */
    @Override
    public void openDocTranslate(JSONObject showParam) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "131")) {
            surgeon.surgeon$dispatch("131", new Object[]{this, showParam});
            return;
        }
        searchPage.getSearchBar().setAutoShowKeyboard(false);
        DocTranslateLauncher.INSTANCE.openTranslate(showParam, searchPage);
    }

    /**
     * Standard delayed leave. It does nothing during an animation. When a web back was requested,
     * the web window goes back first. The hint is marked hidden, beginLeave runs, the exit
     * animation toward the web is posted after the CMS delay (10 ms by default), and the search
     * session is cleared.
     */
    public void leaveSearchPage() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "58")) {
            surgeon.surgeon$dispatch("58", new Object[]{this});
            return;
        }
        if (enterInProgress || leaveInProgress) {
            return;
        }
        if (returnToWebOnBack) {
            WebWindow webWindow = WebWindowHelper.getCurrentWebWindow(windowManager);
            if (webWindow != null) {
                webWindow.goBack();
            }
        }
        PresetHintManager.getInstance().setSearchPageShowing(false);
        beginLeave();
        ThreadManager.postDelayed(ThreadManager.THREAD_UI, () -> exitToWeb(this), getLeaveWebDelay());
        clearSearchSession("key_fps_exit_search_to_web");
    }

    /**
     * A plain text search with the given source as the tab type; startSearch checks the text for
     * being empty or blank.
     */
    @Override
    public void search(String text, int source) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "81")) {
            surgeon.surgeon$dispatch("81", new Object[]{this, text, source});
            return;
        }
        WebWindowParams params = new WebWindowParams();
        params.loadType = WebWindowParams.LOAD_TYPE_SEARCH;
        params.query = text;
        params.source = source;
        startSearch(params);
    }

    /**
     * Opens a suggestion that is either a URL string or a SearchParamEntry, whose key is the URL;
     * anything else is ignored. The tab position sets the load type and the statistic type: web 4,
     * image 2, engineering 3, business 8, any other tab 5.
     */
    @Override
    public void onOpenSuggestion(Object text, boolean addToHistory, int position) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "121")) {
            surgeon.surgeon$dispatch("121", new Object[]{this, text, addToHistory, position});
            return;
        }
        boolean isString = text instanceof String;
        if (!isString && !(text instanceof SearchParamEntry)) {
            return;
        }
        removeLayoutListener();
        unregisterScreenReceiver();
        String url;
        if (isString) {
            url = (String) text;
        } else {
            url = ((SearchParamEntry) text).key;
        }
        WebWindowParams params = new WebWindowParams();
        int type = 4;
        int webTab = WebWindowParams.TAB_WEB;
        if (position == webTab) {
            params.loadType = position;
            params.query = searchPage.getSearchBar().getSearchText();
        }
        if (position != webTab) {
            if (position == WebWindowParams.TAB_IMAGE) {
                params.loadType = position;
                type = 2;
            } else if (position == WebWindowParams.TAB_ENGINEERING) {
                params.loadType = position;
                type = 3;
            } else if (position == WebWindowParams.TAB_BUSINESS) {
                params.loadType = position;
                type = 8;
            } else {
                if (position == WebWindowParams.TAB_DOC_TRANSLATE) {
                    params.loadType = position;
                }
                type = 5;
            }
        }
        SearchPageController.SearchActionParam param = actionParam;
        // window mode 1 and engineering search never reuse an existing web window
        boolean reused = (param != null && param.windowMode == 1) || type == 3 ? false
                : TurboManager.getInstance().getWebTurbo().tryReuse(url, type);
        // When turbo reuses an already loaded web window, that window is shown 100 ms later
        // instead of sending a new load.
        if (reused) {
            ISurgeon surgeon1 = $surgeonFlag;
            if (InstrumentAPI.support(surgeon1, "87")) {
                surgeon1.surgeon$dispatch("87", new Object[]{this});
            } else {
                ThreadManager.postDelayed(ThreadManager.THREAD_UI, () -> {
                    WebWindow webWindow = WebWindowHelper.getCurrentWebWindow(windowManager);
                    if (webWindow != null) {
                        webWindow.showFromSearch();
                    }
                }, 100L);
            }
        } else {
            // A new load keeps the entry window mode, and extra params only when there are any;
            // the URL gets the search-from marker for its type.
            if (param != null) {
                params.windowMode = param.windowMode;
                params.extraParams = !param.params.isEmpty() ? param.params : null;
            }
            params.url = SearchPageHelper.appendSearchFrom(url, type);
            params.fromSearchPage = true;
            AiModelManager modelManager = AiModelManager.INSTANCE;
            if (modelManager.isAiMode()) {
                params.aiToolId = modelManager.getToolId();
                params.aiEntry = modelManager.getEntry();
            }
            MessageBus.getInstance().sendMessage(MessageDef.LOAD_URL, 0, 0, params);
        }
        statSearch(url, url, SearchEngineManager.INSTANCE.getCurrentEngine().getName(), 2, type);
        leaveSearchPage();
        // History is written after leaving: a SearchParamEntry goes to navigation history and a
        // plain URL string to input history, and both are skipped in incognito mode.
        if (addToHistory) {
            if (text instanceof SearchParamEntry) {
                saveNavHistory((SearchParamEntry) text);
            } else {
                saveInputHistory(url);
            }
        }
    }

    private void saveNavHistory(SearchParamEntry entry) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "93")) {
            surgeon.surgeon$dispatch("93", new Object[]{this, entry});
            return;
        }
        if (PrivacyModeManager.getInstance().isIncognito()) {
            return;
        }
        if (entry != null) {
            NavHistoryManager.getInstance().add(entry.value, entry.key, false, null, null);
        }
    }

    /**
     * An existing copy tip presenter handles both showing and hiding. Before it exists, a hide
     * request does nothing and a show request creates it.
     */
    @Override
    public void showCopyTip(boolean show, @NonNull String text) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "16")) {
            surgeon.surgeon$dispatch("16", new Object[]{this, show, text});
            return;
        }
        if (copyTipPresenter != null) {
            copyTipPresenter.show(show, text);
            return;
        }
        if (!show) {
            return;
        }
        searchPage.ensureCopyTipView();
        CopyTipView copyTipView = searchPage.getCopyTipView();
        if (copyTipView != null) {
            copyTipPresenter = new CopyTipPresenter(copyTipView);
            copyTipPresenter.show(true, text);
        }
    }

    /**
     * Cancel or back during an animation is ignored. Otherwise history is hidden and the listener
     * and receiver detached. Home mode exits to home at once, web modes 2 and 4 carry the web back
     * request over and use the delayed leave, and deeplink mode exits toward the web at once.
     */
    @Override
    public void onClickCancelOrBack() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "73")) {
            surgeon.surgeon$dispatch("73", new Object[]{this});
            return;
        }
        AiLog.log("SearchPagePresenter", "onClickCancelOrBack");
        if (!enterInProgress && !leaveInProgress) {
            if (inputHistoryPresenter != null) {
                inputHistoryPresenter.hide();
            }
            removeLayoutListener();
            unregisterScreenReceiver();
            if (searchMode == 1) {
                ISurgeon surgeon1 = $surgeonFlag;
                if (InstrumentAPI.support(surgeon1, "57")) {
                    surgeon1.surgeon$dispatch("57", new Object[]{this});
                } else {
                    PresetHintManager.getInstance().setSearchPageShowing(false);
                    exitTo("home", "key_fps_exit_search_to_home");
                }
            } else if (isFromWeb()) {
                returnToWebOnBack = webBackRequested;
                leaveSearchPage();
            } else if (searchMode == 3) {
                exitTo("web", "key_fps_exit_search_from_deeplink");
            }
        }
    }

    /**
     * Clears focus, then tries in order: the customize panel, a UBox tool for this key, and the
     * native writing, translate or scholarship tool. The first two return early. Only the native
     * path, or an unknown key, goes on to switch the entrance on.
     */
    @Override
    public void onAiSearchEntranceClick(@NonNull String aiSearchEntrance) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "11")) {
            surgeon.surgeon$dispatch("11", new Object[]{this, aiSearchEntrance});
            return;
        }
        if (searchPage != null) {
            searchPage.getSearchBar().clearInputFocus();
        }
        boolean consumed = showCustomizePanel(aiSearchEntrance);
        if (consumed) {
            return;
        }
        AiToolUBoxPresenter presenter = prepareUBoxPresenter(aiSearchEntrance);
        if (presenter != null) {
            presenter.show();
            return;
        }
        switch (aiSearchEntrance) {
            case "ai_write":
                ensureAiWritePresenter().show();
                break;
            case "ai_translate":
                ensureTranslatePresenter().show();
                break;
            case "academic_search":
                ensureScholarshipPresenter().show();
                break;
            default:
                break;
        }
        onAiSearchEntranceSwitch(aiSearchEntrance, true);
    }

    /**
     * Shows a cached customize panel for the tool, only in AI mode. When AI search is not
     * selected, the current tool is saved in pendingToolId and AI search selected, so switching
     * the entrance off can restore it. Returns false when not in AI mode or no panel is cached.
     */
    private boolean showCustomizePanel(String toolId) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "12")) {
            return (Boolean) surgeon.surgeon$dispatch("12", new Object[]{this, toolId});
        }
        AiModelManager modelManager = AiModelManager.INSTANCE;
        if (!modelManager.isAiMode()) {
            return false;
        }
        SearchCustomizePanelConfig.Panel cachePanel =
                SearchCustomizePanelHolder.INSTANCE.getPanel(modelManager.getEntry(), toolId);
        if (cachePanel == null) {
            return false;
        }
        if (!modelManager.isAiSearch()) {
            pendingToolId = modelManager.getSelectedToolId();
            selectAiModel("ai_search");
        }
        CustomizePanelPresenter presenter = ensureCustomizePresenter();
        presenter.bindPanel(cachePanel);
        presenter.show();
        return true;
    }

    private CustomizePanelPresenter ensureCustomizePresenter() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "32")) {
            return (CustomizePanelPresenter) surgeon.surgeon$dispatch("32", new Object[]{this});
        }
        if (customizePresenter == null) {
            searchPage.ensureCustomizePanelView();
            CustomizePanelView customizePanelView = searchPage.getCustomizePanelView();
            if (customizePanelView != null) {
                customizePresenter = new CustomizePanelPresenter(customizePanelView);
                customizePresenter.setTabItemListener(new PanelTabSelectCallback(this));
            }
        }
        return customizePresenter;
    }

    /**
     * Returns a UBox presenter ready to show, or null. Each failed check is reported: web core not
     * loaded, no template id, no template HTML, no template data, a recorded earlier failure. A
     * key that is not a UBox tool returns null without any report.
     */
    private AiToolUBoxPresenter prepareUBoxPresenter(String cmsKey) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "31")) {
            return (AiToolUBoxPresenter) surgeon.surgeon$dispatch("31", new Object[]{this, cmsKey});
        }
        SearchAiToolCmsData.AiToolData toolData = AiToolCmsManager.getInstance().getAiToolByKey(cmsKey);
        if (toolData == null || !toolData.isUBox()) {
            return null;
        }
        AiToolErrorReporter reporter = AiToolErrorReporter.INSTANCE;
        reporter.onStart(toolData);
        if (!JsiEngineLoader.isLoaded()) {
            reporter.reportError(toolData, 6, "web core is not ready");
            return null;
        }
        if (TextUtils.isEmpty(toolData.templateId)) {
            reporter.reportError(toolData, 1, "no template id");
            return null;
        }
        AiToolTemplateManager templateManager = AiToolTemplateManager.INSTANCE;
        if (!templateManager.hasTemplateHtml(toolData)) {
            reporter.reportError(toolData, 2, "no template html");
            return null;
        }
        if (!templateManager.hasTemplateData(toolData)) {
            reporter.reportError(toolData, 3, "no template data");
            return null;
        }
        AiToolUBoxPresenter presenter = ensureUBoxPresenter();
        if (presenter == null) {
            return null;
        }
        if (presenter.isNotFailed(toolData)) {
            presenter.setAiToolData(toolData);
        } else {
            reporter.reportError(toolData, 7, "has fail record");
            return null;
        }
        return presenter;
    }

    /**
     * Remembers the current web page as the suggestion intercept source, stores the typed input as
     * lastSuggestQuery for reenterFromWeb, and saves it to input history.
     */
    @Override
    public void onInterceptSugUrl() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "90")) {
            surgeon.surgeon$dispatch("90", new Object[]{this});
            return;
        }
        WebWindow webWindow = WebWindowHelper.getCurrentWebWindow(windowManager);
        if (webWindow != null) {
            webWindow.setIntercptSugUrl(webWindow.getUrl());
        }
        lastSuggestQuery = searchPage.getSearchBar().getInputText();
        saveInputHistory(lastSuggestQuery);
    }

    /**
     * from is 1 for startSearch and gotoChat, 2 for opened suggestions and 3 for engine searches;
     * the session timings and the first input recorded since enter go with it.
     */
    public void statSearch(String query, String searchEngineUrl, String searchEngine, int from, int tabType) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "75")) {
            surgeon.surgeon$dispatch("75", new Object[]{this, query, searchEngineUrl, searchEngine, from, tabType});
            return;
        }
        SearchPageStat.reportSearchContent(query, searchEngineUrl, searchEngine, from, tabType, currentUrl, firstInputText,
                firstInputTime, lastInputTime, searchStartTime);
    }

    /**
     * Forces the next layout pass through handleHeightChange as "keyboard shown" even when the
     * height has not changed yet, and runs one pass right away.
     */
    @Override
    public void onKeyboardShowRequest() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "124")) {
            surgeon.surgeon$dispatch("124", new Object[]{this});
            return;
        }
        keyboardShown = true;
        if (layoutListener != null) {
            layoutListener.onGlobalLayout();
        }
    }

    @Override
    public boolean isInAnimation() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "80")) {
            return (Boolean) surgeon.surgeon$dispatch("80", new Object[]{this});
        }
        return enterInProgress || leaveInProgress;
    }

    /**
     * Runs a text or image search. Blank input shows a toast; otherwise the listener and receiver
     * are detached, the search URL is built, and web turbo is tried unless window mode is 1. What
     * turbo does not take is sent as LOAD_URL with the entry params; a turbo hit that matches a
     * preload shows the web window 100 ms later. The page then leaves.
     */
    @Override
    public void startSearch(WebWindowParams params) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "82")) {
            surgeon.surgeon$dispatch("82", new Object[]{this, params});
            return;
        }
        if (params == null) {
            return;
        }
        params.keepSearchWindow = keepSearchWindow;
        // The search's senders outside the search bar (suggestions, input history, JS) hand the
        // text on as scene.
        if (TextUtils.isEmpty(params.query)) {
            params.query = params.scene;
        }
        String text = params.query;
        int source = params.source;
        SearchImgState imgState = params.tabInfo;
        boolean isImgSearch = imgState != null && imgState.getSearchImage() != null;
        // For example, "  " is blank and only shows a toast; "" without an image also shows it; ""
        // with a search image proceeds as an image search.
        boolean isBlank = !TextUtils.isEmpty(text) && TextUtils.isEmpty(text.trim());
        AiLog.log("SearchPagePresenter", "startSearch() called with: text = [" + text + "], source = [" + source
                + "], isImgSearch = [" + isImgSearch + "], isBlank = [" + isBlank + "]");
        if (!isBlank && (isImgSearch || !TextUtils.isEmpty(text))) {
            removeLayoutListener();
            unregisterScreenReceiver();
            params.isSearch = true;
            String modality = params.getValue("modality", "", String.class);
            // The modality value, when present, is used as the search scene; otherwise frame_scene
            // is used.
            String scene = TextUtils.isEmpty(modality) ? params.getValue("frame_scene", "", String.class) : modality;
            params.searchUrl = SearchWebHelper.buildSearchUrl(params.query, "", false, scene, params);
            statSearch(text, "", SearchEngineManager.INSTANCE.getCurrentEngine().getName(), 1, source);
            boolean handled;
            // Window mode 1 always goes through a normal load and never through web turbo.
            if (actionParam != null && actionParam.windowMode == 1) {
                handled = false;
            } else {
                SearchImgState searchImgState = params.tabInfo;
                ISurgeon surgeon1 = $surgeonFlag;
                boolean hasBatchId;
                if (InstrumentAPI.support(surgeon1, "86")) {
                    hasBatchId = (Boolean) surgeon1.surgeon$dispatch("86", new Object[]{this, searchImgState});
                } else if (searchImgState != null) {
                    SearchImg img = searchImgState.getSearchImage();
                    hasBatchId = img != null && !TextUtils.isEmpty(img.getMBatchId());
                } else {
                    hasBatchId = false;
                }
                // An image with a batch id passes false as the last argument, so turbo gets a
                // different flag for batch image searches.
                handled = TurboManager.getInstance().getWebTurbo().tryHandleSearch(text, source, !hasBatchId);
            }
            SearchSpeedStat.onSearch(TurboManager.getInstance().getWebTurbo(), handled, text);
            lastSearchText = text;
            AiLog.log("SearchPagePresenter", "startSearch, text: " + text + ", source: " + source
                    + ", web turbo handle: " + handled);
            if (!handled) {
                ISurgeon surgeon1 = $surgeonFlag;
                if (InstrumentAPI.support(surgeon1, "117")) {
                    surgeon1.surgeon$dispatch("117", new Object[]{this, params});
                } else if (actionParam != null) {
                    params.windowMode = actionParam.windowMode;
                    for (String key : actionParam.params.keySet()) {
                        params.putObject(key, actionParam.params.get(key));
                    }
                    fillNativeParams(params);
                }
                MessageBus.getInstance().sendMessage(MessageDef.LOAD_URL, 0, 0, params);
            } else if (SearchSpeedStat.getSugPreloadTime() != -1L && text.equals(SearchSpeedStat.getSugPreloadQuery())
                    || SearchSpeedStat.getInputPreloadTime() != -1L
                    && text.equals(SearchSpeedStat.getInputPreloadQuery())) {
                ISurgeon surgeon1 = $surgeonFlag;
                if (InstrumentAPI.support(surgeon1, "87")) {
                    surgeon1.surgeon$dispatch("87", new Object[]{this});
                } else {
                    ThreadManager.postDelayed(ThreadManager.THREAD_UI, () -> {
                        WebWindow webWindow = WebWindowHelper.getCurrentWebWindow(windowManager);
                        if (webWindow != null) {
                            webWindow.showFromSearch();
                        }
                    }, 100L);
                }
            }
            // Read by closeSearchWindow when it reports the exit to TurboManager.
            webTurboHandled = handled;
            leaveSearchPage();
        } else {
            ToastManager.getInstance()
                    .showToast(ResourceUtil.getString(R.string.search_address_bar_text_no_empty_warnning), 0);
        }
    }

    /**
     * Back is handled in order: hide the keyboard when it is showing, the bar is not near the
     * bottom and CMS disables exit while the keyboard shows; collapse an expanded panel; hide
     * input history; otherwise treat it as cancel.
     */
    @Override
    public void onKeyBack() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "72")) {
            surgeon.surgeon$dispatch("72", new Object[]{this});
            return;
        }
        boolean isSearchBarInBottom = false;
        int searchBarBottom = (int) searchPage.getSearchBarBottom();
        // For example, with a 2000 px page the bar counts as at the bottom once its bottom edge is
        // below 1800 px.
        if (searchBarBottom > searchPage.getMeasuredHeight() * 0.9) {
            isSearchBarInBottom = true;
        }
        boolean enableExitOnKeyboardShowing =
                CmsConfig.getBoolean("cms_search_page_enable_exit_on_keyboard_showing", true);
        AiLog.log("SearchPagePresenter", "onKeyBack() called searchBarBottom: " + searchBarBottom
                + ", search page height: " + searchPage.getMeasuredHeight()
                + ", isSearchBarInBottom: " + isSearchBarInBottom
                + ", enableExitOnKeyboardShowing: " + enableExitOnKeyboardShowing);
        if (!isSearchBarInBottom && AiModelManager.INSTANCE.isKeyboardShowing() && !enableExitOnKeyboardShowing) {
            searchPage.hideSearchKeyboard();
        } else if (AiModelManager.INSTANCE.isPanelExpanded()) {
            searchPage.collapsePanel();
        } else if (inputHistoryPresenter != null && inputHistoryPresenter.isShowing()) {
            inputHistoryPresenter.hide();
        } else {
            onClickCancelOrBack();
        }
    }

    /**
     * Observers are only added while an IME animation helper exists, which needs IME animation
     * enabled and at least one enter; earlier calls are dropped.
     */
    @Override
    public void setCallback(InsetsAnimationCallback observer) {
        if (imeHelper != null && observer != null) {
            imeHelper.addObserver(observer);
        }
    }

    @Override
    public void setAiToolMode(boolean aiTool) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "23")) {
            surgeon.surgeon$dispatch("23", new Object[]{this, aiTool});
            return;
        }
        searchPage.setAiToolMode(aiTool);
    }

    @Override
    public boolean isSearchPageShown() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "79")) {
            return (Boolean) surgeon.surgeon$dispatch("79", new Object[]{this});
        }
        return searchPage != null && searchPage.isShown();
    }

    @Override
    public void onHistorySynced() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "127")) {
            surgeon.surgeon$dispatch("127", new Object[]{this});
            return;
        }
        if (inputHistoryPresenter != null) {
            inputHistoryPresenter.refresh();
        }
    }

    /**
     * Safe to call repeatedly, since the flag skips unregistering a receiver that is not
     * registered.
     */
    public void unregisterScreenReceiver() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "95")) {
            surgeon.surgeon$dispatch("95", new Object[]{this});
            return;
        }
        if (receiverRegistered) {
            activity.unregisterReceiver(screenReceiver);
            receiverRegistered = false;
        }
    }

    /**
     * Destroys the history presenter and drops it, so the next positive history size creates a
     * fresh one through initInputHistory.
     */
    @Override
    public void releaseInputHistory() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "97")) {
            surgeon.surgeon$dispatch("97", new Object[]{this});
            return;
        }
        if (inputHistoryPresenter != null) {
            inputHistoryPresenter.destroy();
            inputHistoryPresenter = null;
        }
    }

    @Override
    public void onFileUploadChanged(boolean uploading) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "21")) {
            surgeon.surgeon$dispatch("21", new Object[]{this, uploading});
        }
    }

    /**
     * Enters from the web window in mode 2, with the query of the SearchActionParam (the page's
     * address or search words) in the input; any other object keeps the previous params.
     */
    @Override
    public void enterFromWeb(Object obj) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "44")) {
            surgeon.surgeon$dispatch("44", new Object[]{this, obj});
            return;
        }
        searchMode = 2;
        if (obj instanceof SearchPageController.SearchActionParam) {
            actionParam = (SearchPageController.SearchActionParam) obj;
        }
        // A missing param or a null query enters with an empty input.
        String query = actionParam != null && actionParam.query != null ? actionParam.query : "";
        enterSearchPage("web", query, "", false, false, null, null);
    }

    /**
     * Enters in deeplink mode. When about cards exist, the query is held back at enter and put
     * into the input after the cards are shown in onAnimEnd. is_voice_mode "1" sets both
     * fromSearchAction and keyboardNotShow. After the animation the search refreshes only if the
     * keyboard has not shown and voice mode is off.
     */
    @Override
    public void enterFromDeeplink(Object obj) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "43")) {
            surgeon.surgeon$dispatch("43", new Object[]{this, obj});
            return;
        }
        searchMode = 3;
        if (obj instanceof SearchPageController.SearchActionParam) {
            actionParam = (SearchPageController.SearchActionParam) obj;
        }
        List aboutList = actionParam != null ? actionParam.getAboutList() : null;
        boolean hasAboutList = aboutList != null && !aboutList.isEmpty();
        String paramQuery = actionParam != null ? actionParam.query : "";
        String lastQuery = hasAboutList ? "" : paramQuery;
        boolean voiceMode = actionParam != null
                && TextUtils.equals(actionParam.sourceParams.get("is_voice_mode"), "1");
        enterSearchPage("deeplink", lastQuery, "", voiceMode, voiceMode, null, new SearchKeyboardCallback() {
            private static transient ISurgeon $surgeonFlag;

            @Override
            public void onAnimStart() {
                ISurgeon surgeon = $surgeonFlag;
                if (InstrumentAPI.support(surgeon, "2")) {
                    surgeon.surgeon$dispatch("2", new Object[]{this});
                }
            }

            @Override
            public void onAnimEnd() {
                ISurgeon surgeon = $surgeonFlag;
                if (InstrumentAPI.support(surgeon, "1")) {
                    surgeon.surgeon$dispatch("1", new Object[]{this});
                    return;
                }
                FpsMonitor.stop("key_fps_enter_search_from_deeplink");
                AiLog.log("SearchPagePresenter", "onAnimEnd() called mIsKeyboardHasShown: " + keyboardHasShown);
                if (searchBarPresenter != null && aboutList != null && !aboutList.isEmpty()) {
                    searchBarPresenter.showAboutCards(aboutList, "");
                }
                if (hasAboutList && !TextUtils.isEmpty(paramQuery) && searchBarPresenter != null) {
                    searchBarPresenter.setInputText(paramQuery);
                }
                if (!keyboardHasShown && !voiceMode) {
                    searchPage.post(searchPage::refreshSearch);
                }
            }
        });
    }

    /**
     * Runs a search with the model matching the param's modality, or else the current model;
     * returns false when neither exists. A model with a URL loads that URL with the query;
     * otherwise a deep-think-pro search with the model's modality goes to chat or startSearch
     * under the same rule as deep think. Returns true in every other case.
     */
    @Override
    public boolean onAiModelSearch(AiModeSearchParam param) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "111")) {
            return (Boolean) surgeon.surgeon$dispatch("111", new Object[]{this, param});
        }
        if (param == null) {
            return false;
        }
        AiSearchModelConfig.AiModelItem modelItem =
                AiModelConfigManager.getInstance().findByModality(param.getModality());
        if (modelItem == null) {
            modelItem = AiModelManager.INSTANCE.getCurrentModel();
        }
        if (modelItem == null) {
            return false;
        }
        String text = param.getText();
        SearchImgState imgState = param.getSearchImgState();
        boolean isKeyBoardNotShow = param.isKeyboardNotShow();
        AiLog.log("SearchPagePresenter", "onAiModelSearch text = " + text + ", toolId: " + modelItem.toolId
                + ", modality = " + modelItem.modality + ", url = " + modelItem.url);
        if (!TextUtils.isEmpty(modelItem.url)) {
            loadAiModelUrl(param, modelItem);
        } else {
            ISurgeon surgeon1 = $surgeonFlag;
            if (InstrumentAPI.support(surgeon1, "113")) {
                surgeon1.surgeon$dispatch("113", new Object[]{this, modelItem, text, imgState, isKeyBoardNotShow});
            } else {
                String modality = modelItem.modality;
                if (modality == null) {
                    modality = "";
                }
                new AiModeSearchParam(false, text, false, false, "", modality, null).setSearchImgState(imgState);
                WebWindowParams params = new WebWindowParams();
                params.query = text;
                params.loadType = WebWindowParams.LOAD_TYPE_SEARCH;
                params.searchType = "ai_deep_think_pro";
                if (!TextUtils.isEmpty(modelItem.modality)) {
                    SearchUrlBuilder.getInstance().setModality("");
                    SearchPageHelper.applyModality(params, modality);
                }
                if (!isKeyBoardNotShow && SearchPageConfig.isDeepThinkProToChat()) {
                    gotoChat(params);
                } else {
                    startSearch(params);
                }
            }
        }
        return true;
    }

    /**
     * Loads the model URL with the URL-encoded text as its q parameter, an empty value for empty
     * text; whitespace-only text shows the empty-input toast instead. If encoding fails, the URL
     * is used without the parameter. The load is sent before the page leaves.
     */
    private void loadAiModelUrl(AiModeSearchParam param, AiSearchModelConfig.AiModelItem modelItem) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "112")) {
            surgeon.surgeon$dispatch("112", new Object[]{this, param, modelItem});
            return;
        }
        String text = param.getText();
        boolean isBlank = !TextUtils.isEmpty(text) && TextUtils.isEmpty(text.trim());
        AiLog.log("SearchPagePresenter", "loadAiModelUrl() called with: text = [" + text + "], isBlank = ["
                + isBlank + "]");
        if (isBlank) {
            ToastManager.getInstance()
                    .showToast(ResourceUtil.getString(R.string.search_address_bar_text_no_empty_warnning), 0);
            return;
        }
        WebWindowParams params = new WebWindowParams();
        String url = modelItem.url;
        try {
            url = URLUtil.addParamsToUrl(url, "q", !TextUtils.isEmpty(text) ? URLEncoder.encode(text, "UTF-8") : "",
                    true);
        } catch (UnsupportedEncodingException ignored) {
        }
        params.url = url;
        applySearchSource(param, params);
        fillNativeParams(params);
        MessageBus.getInstance().sendMessage(MessageDef.LOAD_URL, 0, 0, params);
        removeLayoutListener();
        unregisterScreenReceiver();
        leaveSearchPage();
    }

    @Override
    public void addImeStateObserver(InsetsAnimationCallback observer) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "40")) {
            surgeon.surgeon$dispatch("40", new Object[]{this, observer});
            return;
        }
        if (imeHelper != null) {
            imeHelper.addObserver(observer);
        }
    }

    /**
     * Submits the bar's files as a file search. An image whose upload is not yet a valid image
     * search shows a waiting toast and stops; otherwise the search URL is built with the bar's
     * attachment state and the page leaves.
     */
    @Override
    public void onFileSearch(Object text) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "89")) {
            surgeon.surgeon$dispatch("89", new Object[]{this, text});
            return;
        }
        String query = getSearchText(text);
        AbsSearchBar searchBar = searchPage.getSearchBar();
        if (searchBar.hasImage() && !searchBar.isValidImgSearch()) {
            ToastManager.getInstance().showToast("请等待文件上传成功后再试", 1);
        } else {
            WebWindowParams params = new WebWindowParams();
            params.loadType = WebWindowParams.LOAD_TYPE_FILE_SEARCH;
            params.query = query;
            params.fromSearchPage = true;
            params.tabInfo = searchPage.getSearchBar().getSearchExtra();
            applySearchSource(text, params);
            fillNativeParams(params);
            params.searchUrl = SearchWebHelper.buildSearchUrl(params.query, "", false, null, params);
            MessageBus.getInstance().sendMessage(MessageDef.LOAD_URL, 0, 0, params);
            leaveSearchPage();
        }
    }

    /**
     * Also sets the same value in SearchUrlBuilder, so URLs built from now on carry it as well.
     */
    public void setKeepSearchWindow(boolean keep) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "134")) {
            surgeon.surgeon$dispatch("134", new Object[]{this, keep});
            return;
        }
        keepSearchWindow = keep;
        SearchUrlBuilder.getInstance().setKeepSearchWindow(keep);
    }

    /**
     * Creates a fresh object whose content listener is the search bar presenter, and hands it to
     * the UBox presenter when one already exists; callers receive the same object.
     */
    @Override
    public UBoxSgiObj createUBoxSgiObj() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "135")) {
            return (UBoxSgiObj) surgeon.surgeon$dispatch("135", new Object[]{this});
        }
        UBoxSgiObj uBoxSgiObj = new UBoxSgiObj();
        uBoxSgiObj.setContentListener(searchBarPresenter);
        if (uBoxPresenter != null) {
            uBoxPresenter.setSgiObj(uBoxSgiObj);
        }
        return uBoxSgiObj;
    }

    @Override
    public void onReExitChanged(boolean canReExit) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "137")) {
            surgeon.surgeon$dispatch("137", new Object[]{this, canReExit});
        }
    }

    @Override
    public AiToolUBoxPresenter getUBoxPresenter() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "136")) {
            return (AiToolUBoxPresenter) surgeon.surgeon$dispatch("136", new Object[]{this});
        }
        return uBoxPresenter;
    }

    /**
     * A tap on the page itself, outside its children, only closes input history.
     */
    @Override
    public void onClick(View v) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "74")) {
            surgeon.surgeon$dispatch("74", new Object[]{this, v});
            return;
        }
        if (v == searchPage) {
            if (inputHistoryPresenter != null && inputHistoryPresenter.isShowing()) {
                inputHistoryPresenter.hide();
            }
        }
    }

    /**
     * Creates the history presenter once history exists; an empty history leaves things as they
     * are.
     */
    @Override
    public void onInputHistoryDataChanged(int historySize) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "22")) {
            surgeon.surgeon$dispatch("22", new Object[]{this, historySize});
            return;
        }
        if (historySize > 0) {
            initInputHistory();
        }
    }

    @Override
    public void onLoginSuccess() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "129")) {
            surgeon.surgeon$dispatch("129", new Object[]{this});
            return;
        }
        if (inputHistoryPresenter != null) {
            inputHistoryPresenter.refresh();
        }
    }

    /**
     * Copies the changed CMS key into the local key-value store under a fixed store name. The
     * stored value is read again from CmsConfig with its default, not taken from the value
     * argument. Suggestion addresses are stored only when they are network URLs, and any error is
     * logged and ignored.
     */
    @Override
    public void onParamChanged(String key, String value, boolean fromCache) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "99")) {
            surgeon.surgeon$dispatch("99", new Object[]{this, key, value, fromCache});
            return;
        }
        try {
            if (key.equals("enable_ai_sug")) {
                KeyValueStore.putBoolean(activity, "5C350B4321A9F125", "enable_ai_sug",
                        CmsConfig.getBoolean("enable_ai_sug", true));
                return;
            }
            if (key.equals("ai_sug_address")) {
                String address = CmsConfig.getString("ai_sug_address",
                        "https://sug.example/api/sug?q=%s&param_str=dnntvepffrgibijbprsvdsdichmeut");
                if (URLUtil.isNetworkUrl(address)) {
                    KeyValueStore.putString(activity, "5C350B4321A9F125", "ai_sug_address", address);
                }
                return;
            }
            if (key.equals("ai_sug_address_v2")) {
                String address = CmsConfig.getString("ai_sug_address_v2",
                        "https://gateway.example/api/v1?q=%s&param_str=dnntnwvepffrbijbprsvchgputdemennosstodcaaapcgidsdieinipixsnxkp");
                if (URLUtil.isNetworkUrl(address)) {
                    KeyValueStore.putString(activity, "5C350B4321A9F125", "ai_sug_address_v2", address);
                }
                return;
            }
            if (key.equals("cms_sug_enable_history_optimize")) {
                KeyValueStore.putBoolean(activity, "5C350B4321A9F125", "cms_sug_enable_history_optimize",
                        CmsConfig.getBoolean("cms_sug_enable_history_optimize", false));
                return;
            }
            if (key.equals("cms_sug_only_show_token")) {
                KeyValueStore.putBoolean(activity, "5C350B4321A9F125", "cms_sug_only_show_token",
                        CmsConfig.getBoolean("cms_sug_only_show_token", true));
            }
        } catch (Exception e) {
            Log.e("SearchPagePresenter", "onParamChanged error: ", e);
        }
    }

    /**
     * The action is updated before handleInputText runs, so the preload check sees the action for
     * the new text.
     */
    @Override
    public void onInputTextChanged(@NonNull String text) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "18")) {
            surgeon.surgeon$dispatch("18", new Object[]{this, text});
            return;
        }
        updateSearchAction(text);
        handleInputText(text);
    }

    /**
     * A type "1" suggestion opens an external app through ACTION_VIEW, using the fallback URL when
     * no app resolves or launching throws. Any other type loads its URL and exits toward chat
     * after the CMS leave delay.
     */
    @Override
    public void onClickSuggestion(Suggestion suggestion) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "84")) {
            surgeon.surgeon$dispatch("84", new Object[]{this, suggestion});
            return;
        }
        if ("1".equals(suggestion.getType())) {
            try {
                Uri uri = Uri.parse(suggestion.getUrl());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                // Needed because the intent is started from ContextManager's context, which may
                // not be an Activity, and starting an activity from outside an Activity requires
                // FLAG_ACTIVITY_NEW_TASK.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (intent.resolveActivity(ContextManager.getContext().getPackageManager()) != null) {
                    ContextManager.getContext().startActivity(intent);
                } else {
                    loadUrl(suggestion.getFallbackUrl());
                }
            } catch (Throwable e) {
                loadUrl(suggestion.getFallbackUrl());
                CrashLogger.log(e);
            }
        } else {
            removeLayoutListener();
            unregisterScreenReceiver();
            WebWindowParams params = new WebWindowParams();
            params.url = suggestion.getUrl();
            MessageBus.getInstance().sendMessage(MessageDef.LOAD_URL, 0, 0, params);
            beginLeave();
            ThreadManager.postDelayed(ThreadManager.THREAD_UI, () -> exitToChat(this), getLeaveWebDelay());
            clearSearchSession("key_fps_exit_search_to_chat");
        }
    }

    @Override
    public void onChatModeChanged(boolean show) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "25")) {
            surgeon.surgeon$dispatch("25", new Object[]{this, show});
        }
    }

    /**
     * Recomputes the action from the current input; the flag itself is not used here.
     */
    @Override
    public void onSearchBarStateChanged(boolean hasScholarship) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "19")) {
            surgeon.surgeon$dispatch("19", new Object[]{this, hasScholarship});
            return;
        }
        updateSearchAction(searchPage.getSearchBar().getInputText());
    }

    /**
     * Clears the intercept source on both sides: the stored query and the current web window's
     * intercept URL.
     */
    @Override
    public void clearInterceptSugUrl() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "92")) {
            surgeon.surgeon$dispatch("92", new Object[]{this});
            return;
        }
        lastSuggestQuery = "";
        WebWindow webWindow = WebWindowHelper.getCurrentWebWindow(windowManager);
        if (webWindow != null) {
            webWindow.setIntercptSugUrl("");
        }
    }

    @Override
    public void onTranslateSearch(Object text) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "103")) {
            surgeon.surgeon$dispatch("103", new Object[]{this, text});
            return;
        }
        searchWithTool(text, aiTranslatePresenter);
    }

    /**
     * Replays the keyboard height saved by onGlobalLayout, so the page can lay out for the
     * keyboard before it reports a height. The 800 ms timeout forces a "shown" pass if no real
     * height change arrives; with nothing saved (-1) only the timeout is set. For example, a saved
     * 1500 px on a 2400 px screen passes as keyboard visible after the reset.
     */
    @Override
    public void restoreKeyboardHeight() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "125")) {
            surgeon.surgeon$dispatch("125", new Object[]{this});
            return;
        }
        int savedHeight = KeyValueStore.getInt("WindowHeightWithKeybord", -1);
        mainHandler.postDelayed(keyboardTimeoutRunnable, 800L);
        if (savedHeight != -1) {
            layoutListener.resetLayoutState();
            Runnable runnable = () -> layoutListener.handleHeightChange(savedHeight);
            searchPage.post(runnable);
        }
    }

    /**
     * Enters from home. obj is either the home page elements alone or a list of home elements,
     * then a SearchActionParam, about JSON or about-card list, then optionally the preset text.
     * The text pre-fills the input at enter only when no about content or result items exist. For
     * example, [home, json, "hi"] enters with "" and sets "hi" after the animation.
     */
    @Override
    public void enterFromHome(Object obj, boolean fromSearchAction, boolean keyboardNotShow) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "42")) {
            surgeon.surgeon$dispatch("42", new Object[]{this, obj, fromSearchAction, keyboardNotShow});
            return;
        }
        searchMode = 1;
        ArrayList aboutCardList = new ArrayList<>();
        JSONObject aboutJson = null;
        HomePageElements homePage = null;
        actionParam = null;
        String text;
        if (obj instanceof List) {
            List objs = (List) obj;
            if (objs.size() >= 2) {
                homePage = (HomePageElements) objs.get(0);
                Object aboutObj = objs.get(1);
                if (aboutObj instanceof SearchPageController.SearchActionParam) {
                    actionParam = (SearchPageController.SearchActionParam) aboutObj;
                } else if (aboutObj instanceof JSONObject) {
                    aboutJson = (JSONObject) aboutObj;
                } else if (aboutObj instanceof List) {
                    aboutCardList.addAll((List) aboutObj);
                }
                if (objs.size() == 3) {
                    text = (String) objs.get(2);
                } else {
                    text = "";
                }
            } else {
                text = "";
            }
        } else {
            homePage = (HomePageElements) obj;
            text = "";
        }
        PresetHintManager.getInstance().setSearchPageShowing(true);
        homeTopic = PresetHintManager.getInstance().getHintId();
        searchPage.setHomePage(homePage);
        if (homePage != null) {
            searchPage.getAnimator().setPageTransition(homePage.getPageTransition());
        }
        String lastQuery;
        if (aboutCardList.isEmpty() && aboutJson == null && (actionParam == null
                || actionParam.getResultItems() == null || actionParam.getResultItems().isEmpty())) {
            lastQuery = text;
        } else {
            lastQuery = "";
        }
        String presetText = text;
        enterSearchPage("home", lastQuery, "", fromSearchAction, keyboardNotShow, aboutJson, new SearchKeyboardCallback() {
            private static transient ISurgeon $surgeonFlag;

            @Override
            public void onAnimStart() {
                ISurgeon surgeon = $surgeonFlag;
                if (InstrumentAPI.support(surgeon, "2")) {
                    surgeon.surgeon$dispatch("2", new Object[]{this});
                    return;
                }
                // With a home hint topic, SearchPageInitRunnable is posted to the UI thread when
                // the enter animation starts.
                if (StringUtils2.isNotEmpty(homeTopic)) {
                    ThreadManager.post(ThreadManager.THREAD_UI, new SearchPageInitRunnable(SearchPagePresenter.this));
                }
            }

            @Override
            public void onAnimEnd() {
                ISurgeon surgeon = $surgeonFlag;
                if (InstrumentAPI.support(surgeon, "1")) {
                    surgeon.surgeon$dispatch("1", new Object[]{this});
                    return;
                }
                FpsMonitor.stop("key_fps_enter_search_from_home_click");
                FpsMonitor.stop("key_fps_enter_search_from_home_drag");
                if (searchBarPresenter != null && !aboutCardList.isEmpty()) {
                    searchBarPresenter.showAboutCards(aboutCardList, "home");
                }
                if (!TextUtils.isEmpty(presetText)) {
                    searchBarPresenter.setInputText(presetText);
                }
            }
        });
    }

    /**
     * Leaves the page toward chat after a search. Empty or blank text shows a toast. The chat
     * modality follows the search type: deep think pro, deep think, or "". The exit runs only
     * outside an animation, and SearchPageUploadCallback receives the modality and upload session
     * when the exit animation ends.
     */
    public void gotoChat(WebWindowParams params) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "83")) {
            surgeon.surgeon$dispatch("83", new Object[]{this, params});
            return;
        }
        if (params == null) {
            return;
        }
        params.keepSearchWindow = keepSearchWindow;
        String text = params.query;
        int source = params.source;
        boolean isBlank = !TextUtils.isEmpty(text) && TextUtils.isEmpty(text.trim());
        AiLog.log("SearchPagePresenter", "gotoChat() called with: text = [" + text + "], source = [" + source
                + "], isBlank = [" + isBlank + "]");
        if (!isBlank && !TextUtils.isEmpty(text)) {
            removeLayoutListener();
            unregisterScreenReceiver();
            statSearch(text, "", SearchEngineManager.INSTANCE.getCurrentEngine().getName(), 1, source);
            lastSearchText = text;
            AiLog.log("SearchPagePresenter", "gotoChat, text: " + text + ", source: " + source);
            EngineMode engineMode = EngineMode.INSTANCE;
            String modality;
            if (TextUtils.equals(params.searchType, "ai_deep_think_pro")) {
                modality = engineMode.getDrsMode();
            } else if (TextUtils.equals(params.searchType, "ai_deep_think")) {
                modality = engineMode.getDsMode();
            } else {
                modality = "";
            }
            UploadSession uploadSession = params.uploadSession;
            ISurgeon surgeon1 = $surgeonFlag;
            if (InstrumentAPI.support(surgeon1, "59")) {
                surgeon1.surgeon$dispatch("59", new Object[]{this, modality, uploadSession});
            } else if (!enterInProgress && !leaveInProgress) {
                PresetHintManager.getInstance().setSearchPageShowing(false);
                beginLeave();
                playExitAnim("chat", "key_fps_exit_search_to_chat",
                        new SearchPageUploadCallback(this, modality, uploadSession));
                clearSearchSession("key_fps_exit_search_to_chat");
            }
        } else {
            ToastManager.getInstance()
                    .showToast(ResourceUtil.getString(R.string.search_address_bar_text_no_empty_warnning), 0);
        }
    }

    @Override
    public void onUseChatChanged(boolean useChatNow) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "20")) {
            surgeon.surgeon$dispatch("20", new Object[]{this, useChatNow});
        }
    }

    /**
     * Back closes input history first; only when history is not showing is it treated as cancel.
     */
    @Override
    public void onBack() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "101")) {
            surgeon.surgeon$dispatch("101", new Object[]{this});
            return;
        }
        if (inputHistoryPresenter != null && inputHistoryPresenter.isShowing()) {
            inputHistoryPresenter.hide();
        } else {
            onClickCancelOrBack();
        }
    }

    @Override
    public void onFileSelectChanged(boolean selectedFile, boolean noFile) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "27")) {
            surgeon.surgeon$dispatch("27", new Object[]{this, selectedFile, noFile});
        }
    }

    @Override
    public void onUpdateChanged(boolean needUpdate) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "24")) {
            surgeon.surgeon$dispatch("24", new Object[]{this, needUpdate});
        }
    }

    @Override
    public void setInputText(String text) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "123")) {
            surgeon.surgeon$dispatch("123", new Object[]{this, text});
            return;
        }
        searchBarPresenter.setInputText(text);
    }

    /**
     * Asks to enter from the web again. The stored suggestion query goes along only when the input
     * differs from it, and the web back request is marked so a later cancel returns the web
     * window. The intercept state is then cleared.
     */
    @Override
    public void reenterFromWeb() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "91")) {
            surgeon.surgeon$dispatch("91", new Object[]{this});
            return;
        }
        if (!searchPage.getSearchBar().getInputText().equals(lastSuggestQuery)) {
            MessageBus.getInstance().sendMessage(MessageDef.MSG_ENTER_SEARCH_PAGE_FROM_WEB, 0, 0,
                    new SearchPageController.SearchActionParam().setQuery(lastSuggestQuery));
        } else {
            MessageBus.getInstance().sendMessage(MessageDef.MSG_ENTER_SEARCH_PAGE_FROM_WEB);
        }
        webBackRequested = true;
        clearInterceptSugUrl();
    }

    /**
     * Tracks the decor view's visible frame to detect the soft keyboard. onGlobalLayout filters
     * passes and stores the height; handleHeightChange decides shown or hidden and tells the page
     * and the UBox tool. State resets on exit and before a restored height is replayed.
     */
    public class KeyboardLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        private static transient ISurgeon $surgeonFlag;
        private boolean keyboardMoved = false;
        private boolean layoutDirty = false;
        private int lastLayoutHeight = SystemUtil.INSTANCE.getScreenHeight();
        private boolean firstLayout = true;
        private boolean forceRelayout = false;
        /**
         * Measured when the listener is built and set to 0 by resetLayoutState, so the first pass
         * after a reset always counts as a change.
         */
        protected int windowHeight = VisibleFrameUtil.getVisibleFrame(activity).height();

        /**
         * A height below 85% of the screen, a pending keyboardShown, or forceRelayout counts as
         * keyboard visible. For example, on a 2400 px screen 1500 px is visible and 2400 px is
         * hidden. An unchanged height with neither flag set is ignored.
         */
        public void handleHeightChange(int newHeight) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "3")) {
                surgeon.surgeon$dispatch("3", new Object[]{this, newHeight});
                return;
            }
            if (newHeight == lastLayoutHeight && !keyboardShown && !forceRelayout) {
                return;
            }
            ISystemInfo systemInfo = SystemUtil.INSTANCE;
            boolean keyboardVisible = newHeight < systemInfo.getScreenHeight() * 0.85F || keyboardShown
                    || forceRelayout;
            keyboardShown = false;
            if (keyboardVisible) {
                // When the full screen height is reported while the keyboard was requested, the
                // next pass is forced too, so the real shorter height is still processed.
                forceRelayout = systemInfo.getScreenHeight() == newHeight;
                mainHandler.removeCallbacks(keyboardTimeoutRunnable);
                searchPage.onKeyboardShow(newHeight, keyboardMoved);
                keyboardMoved = true;
                if (uBoxPresenter != null) {
                    uBoxPresenter.onKeyboardShow();
                }
                layoutDirty = true;
                lastLayoutHeight = newHeight;
                keyboardHasShown = true;
            } else {
                // For example, a drop from 2400 to 2280 px with a 120 px navigation bar gives
                // heightChanged false.
                int lastHeight = lastLayoutHeight;
                boolean heightChanged = lastHeight != newHeight;
                // a change of exactly the navigation bar height is not a keyboard change
                if (Math.abs(lastHeight - newHeight) == NavigationBarUtil.getHeight()) {
                    heightChanged = false;
                }
                lastLayoutHeight = newHeight;
                // Hide is reported only after a show in this session, so the page does not get a
                // hide without a matching show.
                if (layoutDirty) {
                    searchPage.onKeyboardHide(keyboardMoved, heightChanged);
                }
                keyboardMoved = false;
                if (uBoxPresenter != null) {
                    uBoxPresenter.onKeyboardHide();
                }
            }
        }

        /**
         * Used on exit and before replaying a saved height, so the next height counts as new and
         * no earlier keyboard movement is carried over.
         */
        public void resetLayoutState() {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "1")) {
                surgeon.surgeon$dispatch("1", new Object[]{this});
                return;
            }
            keyboardMoved = false;
            layoutDirty = false;
            lastLayoutHeight = SystemUtil.INSTANCE.getScreenHeight();
            windowHeight = 0;
        }

        /**
         * Ignores passes while the page is hidden or the login dialog shows, and, with the CMS fix
         * on, while a window other than the search page or a dialog is on top. Each new height is
         * stored for restoreKeyboardHeight. The first pass without a keyboard request is delayed;
         * later ones are handled at once.
         */
        @Override
        public void onGlobalLayout() {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "2")) {
                surgeon.surgeon$dispatch("2", new Object[]{this});
                return;
            }
            if (!searchPage.isShown() || LoginDialog.isShowing) {
                return;
            }
            if (KeyValueStore.getBoolean("cms_search_seize_focus_on_stop_fix", true)
                    && !(windowManager.getCurrentWindow() instanceof SearchPageWindow)
                    && !(windowManager.getCurrentWindow() instanceof DialogWindow)) {
                return;
            }
            int newHeight = VisibleFrameUtil.getVisibleFrame(activity).height();
            if (newHeight != windowHeight) {
                KeyValueStore.putInt("WindowHeightWithKeybord", newHeight);
            }
            if (windowHeight == newHeight && !keyboardShown && !forceRelayout) {
                return;
            }
            windowHeight = newHeight;
            // A pending delayed pass is cancelled, so only the newest height is handled.
            mainHandler.removeCallbacks(layoutRunnable);
            if (firstLayout && !keyboardShown) {
                firstLayout = false;
                // the first layout change is handled after a short delay
                mainHandler.postDelayed(layoutRunnable, 150L);
            } else {
                handleHeightChange(newHeight);
            }
        }
    }
}
