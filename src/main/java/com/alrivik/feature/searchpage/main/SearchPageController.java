/*
 * Builds the search page and routes app messages to it. onCreate makes the window, takes the page
 * from it, builds a presenter over both, and then registers a window-switch listener. Most
 * behaviour arrives through onMessage, which matches message ids and hands each payload to the
 * presenter or the page. onNotification reacts to theme, incognito, dialog-close and account
 * events, and on logout it may put the default AI model back through changeSearchMode. The three
 * fields set in onCreate are the shared state every handler reads. SearchActionParam is a
 * chainable holder for a query and its parameter maps.
 */
package com.alrivik.feature.searchpage.main;

import android.animation.AnimatorListenerAdapter;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ValueCallback;

import com.alrivik.base.ubox.UboxBootstrap;
import com.alrivik.business.us.cd.CDParamsService;
import com.alrivik.feature.quamera.bean.MellaZoJumpData;
import com.alrivik.feature.quamera.dialog.MellaZoPanelNavigateManger;
import com.alrivik.feature.imagepicker.MellaZoImagePickerWindow;
import com.alrivik.feature.searchpage.cms.AiSearchModelConfig;
import com.alrivik.feature.searchpage.cms.AiModelConfigManager;
import com.alrivik.feature.searchpage.data.searchengine.SearchEngineManager;
import com.alrivik.feature.searchpage.main.view.SearchPage;
import com.alrivik.feature.searchpage.main.view.SearchPageWindow;
import com.alrivik.feature.searchpage.model.suggestion.Suggestion;
import com.alrivik.feature.searchpage.searchbar.SearchEditor;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.alrivik.feature.webwindow.webview.SearchPreConnector;
import com.alrivik.ui.base.controller.BaseController;
import com.alrivik.ui.base.environment.WindowEnvironment;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.SwitchType;
import com.alrivik.ui.base.environment.windowmanager.WindowCallbacks;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.msg.NotificationDef;
import com.ucweb.common.util.network.URLUtil;
import com.ui.edittext.ContextMenuItem;

import aimode.AiModeSwitch;
import aimodel.AiModelManager;
import aisearch.AiModeSearchParam;
import album.AlbumItem;
import cms.CmsConfig;
import host.HostHolder;
import log.AiLog;
import message.MessageBus;
import app.rallelia.ResourcePrefetcher;
import app.search.feature.SearchAiEntryHelper;
import zaldanix.ExceptionExitStats;
import searchresult.SearchReceiveMsgUtil;
import searchitem.SearchResultItem;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * The controller registers itself as the WindowCallbacks of its own window in onCreate, so state
 * changes, key events and behind-view queries for that window are answered by the overrides below.
 */
public class SearchPageController extends BaseController implements WindowCallbacks {
    /**
     * Key names for entry parameter maps, plus the two history-state codes, which are strings
     * rather than booleans; this class reads none of these constants itself.
     */
    public static final String PARAM_KEY_SCENE = "scene";
    public static final String PARAM_KEY_SOURCE = "source";
    public static final String PARAM_KEY_PAGE_ID = "page_id";
    public static final String PARAM_KEY_PAGE_STYLE = "page_style";
    public static final String PARAM_KEY_BIZ_ID = "biz_id";
    public static final String PARAM_KEY_TRANSITION_SCENE = "transition_scene";
    public static final String PARAM_KEY_VOICE_MODE = "is_voice_mode";
    public static final String PARAM_KEY_HISTORY_STATE = "history_state";
    public static final String HIS_STATE_NONE = "0";
    public static final String HIS_STATE_FOLD = "1";
    public static final String PARAM_KEY_HINT = "hint";
    public static final String PARAM_KEY_SELECT_FILE_STATE = "is_select_file_state";

    /**
     * PARAM_VALUE_DEEPLINK holds the same text that getSearchFrom compares the source entry
     * against as a literal.
     */
    public static final String PARAM_VALUE_HOME = "home";
    public static final String PARAM_VALUE_DEEPLINK = "deeplink";
    public static final String PARAM_VALUE_LAUNCHER = "launcher";

    /**
     * Public mutable list that the static block fills once with the launcher and home values, the
     * same strings as PARAM_VALUE_LAUNCHER and PARAM_VALUE_HOME; nothing in this class reads it.
     */
    public static final List<String> ENABLE_UPDATE_CACHE_SOURCE = new ArrayList<>();
    static {
        ENABLE_UPDATE_CACHE_SOURCE.add("launcher");
        ENABLE_UPDATE_CACHE_SOURCE.add("home");
    }

    private static final String TAG = "SearchPageController";
    /**
     * All three fields stay null until onCreate runs and are not reassigned afterwards, which is
     * why nearly every handler checks the field it needs first.
     */
    private SearchPage mSearchPage;
    private SearchPageMainView mSearchPagePresenter;
    private SearchPageWindow mPageWindow;

    /**
     * Calls reset and then init on the shared AiModelManager before any view is built; onDestroy
     * calls reset again, so the two ends of the controller's life are paired.
     */
    @Override
    protected void onCreate(WindowEnvironment env) {
        super.onCreate(env);

        UboxBootstrap.init(getContext());
        AiModelManager.instance.reset();
        AiModelManager.instance.init();

        // The page comes from the window, and the presenter needs both, so this order is fixed.
        // init runs only after the presenter field is assigned.
        mPageWindow = new SearchPageWindow(getActivity());
        mSearchPage = mPageWindow.getSearchPage();
        SearchPagePresenter presenter = new SearchPagePresenter(getActivity(), getWindowManager(), mPageWindow, mSearchPage);
        mSearchPagePresenter = presenter;
        presenter.init();

        // Configures the window before it is shown: swipe gesture off, transparent, not
        // single-top. Registering this controller as callbacks is what sends onWindowStateChange
        // and onGetViewBehind their events.
        mPageWindow.setEnableSwipeGesture(false);
        mPageWindow.setWindowCallBacks(this);
        mPageWindow.setTransparent(true);
        mPageWindow.setSingleTop(false);

        // The listener gets this controller; handleWindowSwitch then decides which switches
        // matter.
        getWindowManager().addWindowSwitchListener(new SearchPageWindowSwitchListener(this));
    }

    /**
     * Static package-level entry that forwards to the private handler, so code outside the
     * instance that holds a controller reference can reach it.
     */
    static void dispatchWindowSwitch(SearchPageController controller, SwitchType type, AbsWindow nextWindow, AbsWindow preWindow, boolean animate) {
        controller.handleWindowSwitch(type, nextWindow, preWindow, animate);
    }

    /**
     * Every switch is ignored except one whose next window is a SearchPageWindow, and only while
     * mPageWindow exists; each time the search window comes forward, the soft-input mode is
     * applied again and the edit text is re-enabled. The type, preWindow and animate arguments are
     * not used.
     */
    private void handleWindowSwitch(SwitchType type, AbsWindow nextWindow, AbsWindow preWindow, boolean animate) {
        if (nextWindow instanceof SearchPageWindow && mPageWindow != null) {
            resetSoftInputMode();
            mPageWindow.setEditTextEnabled(true);
        }
    }

    /**
     * Only windowState 12 starts a pre-connection; every other state does nothing.
     */
    @Override
    public void onWindowStateChange(AbsWindow window, byte windowState) {
        // 预连接搜索引擎
        if (windowState == 12) {
            preConnectSearchEngineIfNeed();
        }
    }

    private void preConnectSearchEngineIfNeed() {
        // The CD parameter defaults to true, so pre-connection runs unless the flag is explicitly
        // set to false. The engine is looked up by a fixed key and passed with a fixed code.
        boolean enablePreConnect = CDParamsService.getInstance().getBoolean("search_enable_pre_connection", true);
        if (enablePreConnect) {
            // 搜索引擎预链接
            SearchPreConnector.connect(SearchEngineManager.INSTANCE.getEngine("quark"), 504);
        }
    }

    @Override
    public void popBackgroundWindow(AbsWindow absWindow) {

    }

    /**
     * Ignores currentView and asks the window manager for the view behind whatever window is
     * current at that moment.
     */
    @Override
    public View onGetViewBehind(View currentView) {
        return getEnv().getWindowManager().getViewBehind(getEnv().getWindowManager().getCurrentWindow());
    }

    @Override
    public void onWindowExitEvent(boolean isToDesktop) {

    }

    /**
     * Returns false for every key, so this callback never consumes a key event.
     */
    @Override
    public boolean onWindowKeyEvent(AbsWindow window, int keyCode, KeyEvent keyEvent) {
        return false;
    }

    /**
     * A single if/else-if chain keyed on msg: only the first matching branch runs, and an unknown
     * id falls through with no effect. Most branches check that message.obj has the expected type
     * before casting it.
     */
    @Override
    public void onMessage(int msg, Message message) {
        // The callback receives mPageWindow even if it is still null, for example when the message
        // arrives before onCreate.
        if (msg == MessageDef.MSG_GET_SEARCH_PAGE) {
            if (message.obj instanceof PageWindowCallback) {
                PageWindowCallback callback = (PageWindowCallback) message.obj;
                callback.onWindowReady(mPageWindow);
            }
        } else if (msg == MessageDef.MSG_ENTER_SEARCH_PAGE_FROM_HOME) {
            // When SearchAiEntryHelper treats the payload as an AI tool jump, the normal home
            // entry is skipped. Otherwise arg1 and arg2 become flags that are true only for the
            // value 1, so 0 or 2 both mean false.
            if (SearchAiEntryHelper.handleAiToolJump(message.obj, null, null)) {
                return;
            }
            if (mSearchPagePresenter != null) {
                mSearchPagePresenter.enterFromHome(message.obj, message.arg1 == 1, message.arg2 == 1);
            }
        } else if (msg == MessageDef.MSG_ENTER_SEARCH_PAGE_WITH_DEEPLINK) {
            // Same AI-tool short-circuit as the home entry, but the deeplink path takes no flag
            // arguments.
            if (SearchAiEntryHelper.handleAiToolJump(message.obj, null, null)) {
                return;
            }
            if (mSearchPagePresenter != null) {
                mSearchPagePresenter.enterFromDeeplink(message.obj);
            }
        } else if (msg == MessageDef.MSG_OPEN_AI_PIC_PANEL) {
            // obj must be an MellaZoJumpData or null. Any other type throws ClassCastException here.
            MellaZoPanelNavigateManger.openPanel((MellaZoJumpData) message.obj);
        } else if (msg == MessageDef.MSG_SEARCH_PAGE_CLICK_CANCEL) {
            if (mSearchPagePresenter != null) {
                mSearchPagePresenter.onClickCancelOrBack();
            }
        } else if (msg == MessageDef.MSG_SEARCH_PAGE_JUST_QUIT) {
            // Unlike CLICK_CANCEL, this quits only when the page is shown and not animating, so a
            // quit request that arrives during a transition is dropped, not deferred.
            if (mSearchPagePresenter != null && mSearchPagePresenter.isSearchPageShown() && !mSearchPagePresenter.isInAnimation()) {
                mSearchPagePresenter.onClickCancelOrBack();
            }
        } else if (msg == MessageDef.MSG_SEARCH_PAGE_CLICK_BLANK) {
            // A blank-area click goes to onBack, not to onClickCancelOrBack.
            if (mSearchPagePresenter != null) {
                mSearchPagePresenter.onBack();
            }
        } else if (msg == MessageDef.MSG_SEARCH_PAGE_CLICK_SEARCH) {
            // A String obj is a query sent with arg1; a WebWindowParams obj starts a prepared
            // search; any other type, null included, is ignored.
            if (mSearchPagePresenter != null && (message.obj instanceof String)) {
                mSearchPagePresenter.search((String) message.obj, message.arg1);
            } else if (mSearchPagePresenter != null && (message.obj instanceof WebWindowParams)) {
                mSearchPagePresenter.startSearch((WebWindowParams) message.obj);
            }
        } else if (msg == MessageDef.MSG_SEARCH_PAGE_GO_TO_CHAT_FROM_SUG) {
            if (mSearchPagePresenter != null && null != message.obj) {
                if (message.obj instanceof Suggestion) {
                    Suggestion suggestion = (Suggestion) message.obj;
                    mSearchPagePresenter.onClickSuggestion(suggestion);
                }
            }
        } else if (msg == MessageDef.MSG_SEARCH_PAGE_CLICK_AI_GENERATE) {
            if (mSearchPagePresenter != null) {
                mSearchPagePresenter.onClickAiGenerate(message.obj);
            }
        } else if (msg == MessageDef.MSG_SEARCH_PAGE_AI_TRANSLATE_SEARCH) {
            if (mSearchPagePresenter != null) {
                mSearchPagePresenter.onTranslateSearch(message.obj);
            }
        } else if (msg == MessageDef.MSG_SEARCH_PAGE_AI_SCHOLARSHIP_SEARCH) {
            if (mSearchPagePresenter != null) {
                mSearchPagePresenter.onScholarshipSearch(message.obj);
            }
        } else if (msg == MessageDef.MSG_SEARCH_PAGE_AI_DEEP_THINK_BTN_SEARCH) {
            if (mSearchPagePresenter != null) {
                mSearchPagePresenter.onDeepThinkSearch(message.obj);
            }
        } else if (msg == MessageDef.MSG_SEARCH_PAGE_AI_MODE_SEARCH) {
            if (mSearchPagePresenter != null && message.obj instanceof AiModeSearchParam) {
                mSearchPagePresenter.onAiModelSearch((AiModeSearchParam) message.obj);
            }
        } else if (msg == MessageDef.MSG_SEARCH_PAGE_LOAD_URL) {
            if (mSearchPagePresenter != null) {
                // arg1 equal to -1 becomes false and any other value true; arg2 is passed through
                // unchanged.
                mSearchPagePresenter.onOpenSuggestion(message.obj, message.arg1 != -1, message.arg2);
            }
        } else if (msg == MessageDef.MSG_SEARCH_PAGE_COPY_ASSOCIATE_TO_SEARCH_BAR) {
            if (mSearchPagePresenter != null && message.obj instanceof String) {
                mSearchPagePresenter.setInputText((String) message.obj);
            }
        } else if (msg == MessageDef.MSG_ENTER_SEARCH_PAGE_FROM_WEB) {
            if (mSearchPagePresenter != null) {
                mSearchPagePresenter.enterFromWeb(message.obj);
            }
        } else if (msg == MessageDef.MSG_SERACH_PAGE_ON_KEY_BACK) {
            if (mSearchPagePresenter != null) {
                mSearchPagePresenter.onKeyBack();
            }
        } else if (msg == MessageDef.MSG_SEARCH_PAGE_CLICK_VERTICAL_SEARCH) {
            if (mSearchPagePresenter != null && message.obj instanceof String[]) {
                mSearchPagePresenter.onEngineSearch((String[]) message.obj);
            }
        } else if (msg == MessageDef.MSG_SEARCH_PAGE_ON_CLICK_SUG_CARD) {
            if (mSearchPagePresenter != null) {
                mSearchPagePresenter.onInterceptSugUrl();
            }
        } else if (msg == MessageDef.MSG_SEARCH_PAGE_ON_CHECK_ON_SHOWN) {
            // The sender must put a ValueCallback<Boolean> in obj because no type check is made;
            // if the presenter is null the callback is never called.
            if (mSearchPagePresenter != null) {
                ((ValueCallback<Boolean>) message.obj).onReceiveValue(mSearchPagePresenter.isSearchPageShown());
            }
        } else if (msg == MessageDef.MSG_SEARCH_PAGE_BACK_TO_SUG) {
            if (mSearchPagePresenter != null) {
                mSearchPagePresenter.reenterFromWeb();
            }
        } else if (msg == MessageDef.MSG_SEARCH_PAGE_CLEAR_SUG_CARD) {
            if (mSearchPagePresenter != null) {
                mSearchPagePresenter.clearInterceptSugUrl();
            }
        } else if (msg == MessageDef.MSG_SEARCH_PAGE_SHOW_KEYBROAD_TIMEOUT) {
            if (mSearchPagePresenter != null) {
                mSearchPagePresenter.onKeyboardShowRequest();
            }
        } else if (msg == MessageDef.MSG_SEARCH_PAGE_WAIT_KEYBROAD_HEIGHT_CHANGED) {
            if (mSearchPagePresenter != null) {
                mSearchPagePresenter.restoreKeyboardHeight();
            }
        } else if (msg == MessageDef.MSG_SEARCH_PAGE_AUTO_SHOW_KEYBOARD) {
            // The presenter is checked, but the work is done on the page's search bar; arg1 == 1
            // turns auto-show on and any other value turns it off.
            if (mSearchPagePresenter == null) {
                return;
            }
            if (mSearchPage != null) {
                boolean isAutoShow = message.arg1 == 1;
                mSearchPage.getSearchBar().setAutoShowKeyboard(isAutoShow);
            }
        } else if (msg == MessageDef.MSG_SEARCH_PAGE_DELETE_ALL_INPUTHISTORY_ANIM) {
            if (mSearchPage == null) {
                return;
            }
            if (message.obj instanceof AnimatorListenerAdapter) {
                AnimatorListenerAdapter listener = (AnimatorListenerAdapter) message.obj;
                mSearchPage.setAnimationListener(listener);
            }
        } else if (msg == MessageDef.MSG_SEARCH_PAGE_HIDE_KEYBROAD) {
            if (mSearchPage == null) {
                return;
            }
            mSearchPage.hideSearchKeyboard();
        } else if (msg == MessageDef.MSG_SEARCH_PAGE_SHOW_KEYBROAD) {
            if (mSearchPage == null) {
                return;
            }
            mSearchPage.refreshSearch();
        } else if (msg == MessageDef.MSG_H5_PREFETCH_RESOURCE) {
            // Builds prefetch parameters from the URL: it is formatted, tagged by appendSearchFrom
            // with code 4, and used as the tab id, while the current search-bar text goes into
            // scene. A non-String obj or a missing page skips the prefetch.
            if (message.obj instanceof String && mSearchPage != null) {
                String url = (String) message.obj;
                WebWindowParams webParams = new WebWindowParams();
                url = SearchPageHelper.appendSearchFrom(URLUtil.formatUrl(url), 4);
                webParams.tabId = url;
                webParams.loadFromWhere = WebWindowParams.LOAD_FROM_SOURCE_12;
                String keyword = mSearchPage.getSearchBar().getSearchText();
                webParams.scene = keyword;
                webParams.sourceType = 4;
                ResourcePrefetcher.prefetch(webParams);
            }
        } else if(msg == MessageDef.MSG_SEARCH_PAGE_TRACELESS_NOTIFY_HANDLE) {
            if (mSearchPagePresenter == null) {
                return;
            }
            // Only a Boolean obj is unboxed into the keep-window flag; any other type is ignored.
            if (message.obj instanceof Boolean) {
                boolean hasInit = (boolean) message.obj;
                mSearchPagePresenter.setKeepSearchWindow(hasInit);
            }
        } else if (msg == MessageDef.MSG_REFRESH_SEARCH_RECOMMONEND_VIEW_POSITION){
            if (mSearchPage != null) {
                mSearchPage.onLayoutDirty();
            }
        } else if (msg == MessageDef.MSG_REFRESH_INPUT_HISTORY) {
            if (mSearchPagePresenter == null) {
                return;
            }
            mSearchPagePresenter.onInputHistoryUpdate();
        } else if (msg == MessageDef.MSG_LEAVE_SEARCH_PAGE_TO_WEB) {
            if (mSearchPagePresenter == null) {
                return;
            }
            mSearchPagePresenter.onDismiss();
        } else if (msg == MessageDef.MSG_ON_RECEIVE_SEARCH_PAGE_MESSAGE) {
            handleOnReceiveMsg(message);
        } else if (msg == MessageDef.MSG_EVO_VOICE_SEARCH) {
            if (mSearchPagePresenter == null) {
                return;
            }
            mSearchPagePresenter.onFileSearch(message.obj);
        } else if (msg == MessageDef.MSG_SEARCH_PAGE_GET_DEEP_LINK_FROM) {
            if (mSearchPagePresenter == null) {
                return;
            }
            // A non-ValueCallback obj gets no reply; otherwise the callback is given the
            // presenter's search-from string at once.
            if (message.obj instanceof ValueCallback) {
                final ValueCallback<String> callback = (ValueCallback<String>) message.obj;
                String keyword = mSearchPagePresenter.getSearchFrom();
                callback.onReceiveValue(keyword);
            }
        } else if (msg == MessageDef.MSG_SEARCH_PAGE_AI_MODEL_SETTING) {
            handleAiModelSettingMsg(message);
        } else if (msg == MessageDef.MSG_SEARCH_PAGE_UBOX_SEARCH) {
            if (mSearchPagePresenter == null) {
                return;
            }
            mSearchPagePresenter.onUBoxSearch(message.obj);
        } else if (msg == MessageDef.MSG_SEARCH_PAGE_GET_UBOX_SGI_OBJ) {
            if (mSearchPagePresenter == null) {
                return;
            }
            // The cast is unchecked, so the sender must supply a ValueCallback; the created object
            // is handed back synchronously, inside this call.
            final ValueCallback<Object> callback = (ValueCallback<Object>) message.obj;
            callback.onReceiveValue(mSearchPagePresenter.createUBoxSgiObj());
        } else if (msg == MessageDef.MSG_SEARCH_PAGE_GET_UBOX_PRESENTER) {
            if (mSearchPagePresenter == null) {
                return;
            }
            final ValueCallback<Object> callback = (ValueCallback<Object>) message.obj;
            callback.onReceiveValue(mSearchPagePresenter.getUBoxPresenter());
        } else if (msg == MessageDef.MSG_SEARCH_PAGE_RESET_FROM_AI_VIDEO) {
            // The search session is reset only when the page exists, but the toast is shown in
            // every case.
            if (mSearchPage != null) {
                mSearchPage.getSearchBar().resetSearchSession();
            }
            ToastManager.getInstance().showToast("视频排队生成中，可在「创作记录」查看", 0);
        } else if (msg == MessageDef.MSG_SEARCH_PAGE_RESET_EDITTEXT_FOCUS) {
            resetSoftInputMode();
        }
    }

    /**
     * A null item is ignored. withAnim controls only whether the item's tool id is stored in
     * AiModeSwitch; the model is selected either way.
     */
    private void changeSearchMode(AiSearchModelConfig.AiModelItem selectedItem, boolean withAnim) {
        if (null == selectedItem) {
            return;
        }
        if (withAnim) {
            AiModeSwitch.setToolId(selectedItem.toolId);
        }
        AiModelManager.instance.selectModel(selectedItem);
    }

    /**
     * Reads switch (default -1), modality (default empty) and cache (default false, used as
     * withAnim). A lookup by modality happens only when switch is not 0 and modality is non-empty.
     * For example, {switch:1, modality:"image"} looks up image, while {switch:0, modality:"image"}
     * and {switch:1} both take the default. A missing switch counts as -1, so it still allows the
     * lookup. A lookup that returns null changes nothing.
     */
    private void handleAiModelSettingMsg(Message message) {
        if (!(message.obj instanceof JSONObject) || mSearchPagePresenter == null) {
            return;
        }
        JSONObject data = (JSONObject) message.obj;
        int switchState = data.optInt("switch", -1);
        String modality =  data.optString("modality", "");
        boolean withAnim = data.optBoolean("cache", false);
        AiSearchModelConfig.AiModelItem selectedItem;
        if (switchState != 0 && !TextUtils.isEmpty(modality)) {
            selectedItem =  AiModelConfigManager.getInstance().findModelByModality(modality);
        } else {
            selectedItem = AiModelConfigManager.getInstance().getDefaultModel();
        }
        changeSearchMode(selectedItem, withAnim);
    }

    private void handleOnReceiveMsg(Message message) {
        if (!(message.obj instanceof JSONObject)) {
            return;
        }
        if (mSearchPage == null || mSearchPagePresenter == null) {
            return;
        }
        JSONObject data = (JSONObject) message.obj;
        // The outer object is replaced by its nested data member, and every step below reads only
        // that inner object.
        data = data.optJSONObject("data");
        if (data == null) {
            return;
        }
        // The chat type is forwarded with both int args 0 and returns before the support check and
        // the SearchEditor check, so neither can block it.
        final String st = SearchReceiveMsgUtil.getMsgType(data);
        if (TextUtils.equals(st, "chat")) {
            MessageBus.getInstance().send(MessageDef.MSG_CHAT_WINDOW_RECEIVE_FILE_RESULT, 0, 0, data);
            return;
        } else if (!SearchReceiveMsgUtil.isSupportedType(st)) {
            return;
        }
        if (!(mSearchPage.getSearchBar() instanceof SearchEditor)) {
            return;
        }

        // The current window is popped only when the MellaZo presenter exists and the top window
        // is an image picker.
        if (HostHolder.instance.getHost().getMellaZoPresenter() != null) {
            AbsWindow currentWindow = getWindowManager().getCurrentWindow();
            if (currentWindow instanceof MellaZoImagePickerWindow) {
                getWindowManager().popWindow(true);
            }
        }
        // This close message is posted whether or not a picker was popped above.
        MessageBus.getInstance().post(MessageDef.MSG_CLOSE_IMAGE_PICKER_WINDOW);

        // Translate payloads open doc translate even when the page is hidden; all other supported
        // types show results only while the page is shown.
        if (TextUtils.equals(st, "middle_searchpage_translate")) {
            mSearchPagePresenter.openDocTranslate(data);
        } else {
            if (mSearchPagePresenter.isSearchPageShown()) {
                mSearchPagePresenter.showAboutSearch(data);
            }
        }
    }

    /**
     * Each notification is handled by one branch, and any notification not listed is ignored.
     */
    @Override
    public void onNotification(int notification, Message message) {
        if (notification == NotificationDef.N_THEME_CHANGE) {
            if (mPageWindow != null) {
                mPageWindow.onThemeChanged();
            }
        } else if (NotificationDef.N_INCOGNITO_MODE_CHANGED == notification) {
            if (mSearchPagePresenter == null) {
                return;
            }
            mSearchPagePresenter.onHistorySynced();
        } else if (NotificationDef.N_USER_MANUAL_CLOSE_AI_SEARCH_ENTRY_DIALOG == notification) {
            if (mSearchPagePresenter == null) return;
            // The keyboard comes back only when the page is shown and not in voice state.
            if (mSearchPagePresenter.isSearchPageShown() && !mSearchPage.isInVoiceState()) {
                AiLog.i(TAG, "N_USER_MANUAL_CLOSE_AI_SEARCH_ENTRY_DIALOG show keyboard");
                mSearchPage.refreshSearch();
            }
        } else if (NotificationDef.ACCOUNT_LOGOUT_SUCCESS == notification
                || NotificationDef.ACCOUNT_LOGIN_SUCCESS == notification) {
            // Login and logout both run onLoginSuccess on the presenter; the model checks that
            // follow apply only to logout.
            if (mSearchPagePresenter != null) {
                mSearchPagePresenter.onLoginSuccess();
            }
            // On logout, the default model is restored, and its tool id stored, only when three
            // things hold: AI mode is available, a tool id is set, and that id is found in the
            // AI model config. Any failed check leaves the current mode unchanged.
            if (NotificationDef.ACCOUNT_LOGOUT_SUCCESS == notification) {
                boolean enableOularShow = AiModelConfigManager.getInstance().isAiModeAvailable();
                if (!enableOularShow) {
                    return;
                }
                String toolId = AiModeSwitch.getToolId();
                if (TextUtils.isEmpty(toolId)) {
                    return;
                }
                if (AiModelConfigManager.getInstance().findByToolId(toolId) == null) {
                    return;
                }
                AiSearchModelConfig.AiModelItem selectedItem = AiModelConfigManager.getInstance().getDefaultModel();
                // Passing true here writes the default model's tool id to AiModeSwitch as well as
                // selecting the model.
                changeSearchMode(selectedItem, true);
            }
        }
    }

    // 按 CMS 开关选择软键盘模式：开启时 Android 11 及以上用 adjustNothing、以下用 adjustResize，关闭时用 adjustPan
    private void resetSoftInputMode() {
        WindowEnvironment env = getEnv();
        // When the CMS switch is unset it counts as enabled.
        boolean enableAdjustNothing = CmsConfig.getBoolean("cms_search_page_enable_adjust_nothing_soft_input_mode", true);
        int softInputState = android.view.WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING;
        if (!enableAdjustNothing) {
            softInputState = android.view.WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN;
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            softInputState = android.view.WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
        }
        // The mode is applied only when the environment, activity and window all exist; otherwise
        // the computed value is discarded.
        if (env != null && env.getActivity() != null && env.getActivity().getWindow() != null) {
            env.getActivity().getWindow().setSoftInputMode(softInputState);
        }
    }

    /**
     * Does nothing if onCreate never built a presenter. Otherwise it resets the shared AI model
     * state, matching onCreate, and then releases input history.
     */
    @Override
    public void onDestroy() {
        if (mSearchPagePresenter == null) {
            return;
        }
        AiModelManager.instance.reset();
        mSearchPagePresenter.releaseInputHistory();
    }


    @Override
    public void onContextMenuShow() {
    }

    @Override
    public void onContextMenuHide() {
    }

    @Override
    public void onContextMenuItemClick(ContextMenuItem item, Object extendValue) {
    }

    /**
     * ExceptionExitStats is marked after the base class has handled resume, and in the same way
     * for pause below.
     */
    @Override
    public void onResume() {
        super.onResume();
        ExceptionExitStats.markResumed();
    }

    @Override
    public void onPause() {
        super.onPause();
        ExceptionExitStats.markPaused();
    }

    /**
     * Reply interface for MSG_GET_SEARCH_PAGE; onWindowReady is called synchronously inside
     * onMessage with the current window field.
     */
    public interface PageWindowCallback {
        void onWindowReady(SearchPageWindow window);
    }

    /**
     * Request holder whose put and set methods return this so calls can be chained. params and
     * sourceParams are public final maps, and getSourceParams returns that same live map.
     */
    public static class SearchActionParam {
        public final HashMap<String, String> params = new HashMap<>();
        public final HashMap<String, String> sourceParams = new HashMap<>();
        private MellaZoJumpData picJumpData;
        private MellaZoJumpData extraPicJumpData;
        public String query;
        public boolean autoSearch;
        public int windowMode = 0;

        /**
         * SOURCE retention means this annotation is discarded at compile time and has no runtime
         * effect.
         */
        @Retention(RetentionPolicy.SOURCE)
        @interface WINDOW_MODE {
        }

        public MellaZoJumpData getPicJumpData() {
            return picJumpData;
        }

        public MellaZoJumpData getExtraPicJumpData() {
            return extraPicJumpData;
        }

        public HashMap<String, String> getSourceParams() {
            return sourceParams;
        }

        public List<SearchResultItem> getResultItems() {
            return null;
        }

        public List<AlbumItem> getAboutList() {
            return null;
        }

        /**
         * Returns search_from only when the source is deeplink or the entry is jsapi, and
         * otherwise returns "". For example, source=deeplink with search_from=x returns x, and
         * source=home returns "". A qualifying map with no search_from entry yields null.
         */
        public String getSearchFrom() {
            String source = sourceParams.get("source");
            String entry = sourceParams.get("entry");
            if (TextUtils.equals(source, "deeplink")
                    || TextUtils.equals(entry, "jsapi")) {
                return sourceParams.get("search_from");
            }
            return "";
        }

        public void setPicJumpData(MellaZoJumpData picJumpData) {
            this.picJumpData = picJumpData;
        }

        public void setExtraPicJumpData(MellaZoJumpData extraPicJumpData) {
            this.extraPicJumpData = extraPicJumpData;
        }

        /**
         * Because these are HashMap puts, a repeated key replaces the earlier value.
         */
        public SearchActionParam putParam(String key, String value) {
            params.put(key, value);
            return this;
        }

        public SearchActionParam putSourceParam(String key, String value) {
            sourceParams.put(key, value);
            return this;
        }

        public SearchActionParam setAutoSearch(boolean autoSearch) {
            this.autoSearch = autoSearch;
            return this;
        }

        public SearchActionParam setWindowMode(int windowMode) {
            this.windowMode = windowMode;
            return this;
        }

        public SearchActionParam setQuery(String query) {
            this.query = query;
            return this;
        }
    }
}
