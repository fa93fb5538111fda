/*
 * Declares the operations a search page's main component offers to its callers, on top of the
 * Presenter contract. These cover entry from home, a deeplink or the web; handlers for several
 * search kinds and suggestion clicks; keyboard, panel and mode change callbacks; and queries such
 * as whether the page is shown or animating. The interface holds no state and fixes no call order;
 * any ordering comes from the implementations.
 */
package com.alrivik.feature.searchpage.main;

import aisearch.AiModeSearchParam;
import com.alrivik.base.ubox.injectobj.UBoxSgiObj;
import com.alrivik.feature.searchpage.cms.AiSearchModelConfig;
import com.alrivik.feature.searchpage.model.suggestion.Suggestion;
import com.alrivik.feature.searchpage.ubox.AiToolUBoxPresenter;
import com.alrivik.feature.webwindow.WebWindowParams;
import app.ui.insets.InsetsAnimationCallback;
import mvp.Presenter;
import org.json.JSONObject;

/**
 * Extends Presenter, so an implementation must meet that contract as well as the members below.
 */
public interface SearchPageMainView extends Presenter {

    /** Adds a view that follows the keyboard animation once it exists (the album layer's anim view). */
    void setCallback(InsetsAnimationCallback observer);

    void releaseInputHistory();

    void onClickAiGenerate(Object text);

    void onFileSearch(Object text);

    void onTranslateSearch(Object text);

    void enterFromDeeplink(Object obj);

    void enterFromWeb(Object obj);

    void onDeepThinkSearch(Object text);

    /**
     * The parameters typed Object here and above must be checked for their runtime type before
     * they are used as anything more specific.
     */
    void onOpenSuggestion(Object text, boolean addToHistory, int position);

    void onUBoxSearch(Object obj);

    void reenterFromWeb();

    void onScholarshipSearch(Object obj);

    void onClickSuggestion(Suggestion suggestion);

    void openDocTranslate(JSONObject showParam);

    /**
     * Takes the same InsetsAnimationCallback type as setCallback, so one observer object can be
     * passed to either method.
     */
    void addImeStateObserver(InsetsAnimationCallback observer);

    void clearInterceptSugUrl();

    void onEngineSearch(String[] list);

    void onHistorySynced();

    void onDismiss();

    void setInputText(String text);

    void onBack();

    /**
     * Like the other entry points, the entry object is typed Object, while the two flags tell
     * whether entry came from a search action and whether the keyboard stays hidden.
     */
    void enterFromHome(Object obj, boolean fromSearchAction, boolean keyboardNotShow);

    boolean isInAnimation();

    void onInterceptSugUrl();

    /**
     * The int source is a caller-chosen code, and this interface sets no range for it.
     */
    void search(String text, int source);

    boolean isSearchPageShown();

    boolean onAiModelSearch(AiModeSearchParam param);

    void setKeepSearchWindow(boolean keep);

    UBoxSgiObj createUBoxSgiObj();

    AiToolUBoxPresenter getUBoxPresenter();

    void onKeyboardShowRequest();

    void onInputHistoryUpdate();

    String getSearchFrom();

    void showAboutSearch(JSONObject aboutJson);

    void onLoginSuccess();

    void startSearch(WebWindowParams params);

    void onKeyBack();

    void restoreKeyboardHeight();

    void onClickCancelOrBack();

    void onPanelShowChanged(boolean show);

    void onAiModelSelected(AiSearchModelConfig.AiModelItem toolItem);

    void onRelayout(boolean autoDetectInvalidation);

    void onVoicePanelShowChanged(boolean show);

    void onAiSearchEntranceSwitch(String aiSearchEntrance, boolean switchOn);

    void showCopyTip(boolean show, String text);

    void onAiSearchEntranceClick(String aiSearchEntrance);

    void setAiToolMode(boolean aiTool);

    /**
     * The change callbacks from here down take the new state as explicit boolean values rather
     * than as a toggle, and onFileSelectChanged takes two.
     */
    void onFileUploadChanged(boolean uploading);

    void onReExitChanged(boolean canReExit);

    void onInputTextChanged(String text);

    void onChatModeChanged(boolean show);

    void onSearchBarStateChanged(boolean hasScholarship);

    void onUseChatChanged(boolean useChatNow);

    void onFileSelectChanged(boolean selectedFile, boolean noFile);

    void onUpdateChanged(boolean needUpdate);
}
