package com.alrivik.feature.searchpage.main;

import aisearch.AiModeSearchParam;
import com.alrivik.base.ubox.injectobj.UBoxSgiObj;
import com.alrivik.feature.searchpage.model.suggestion.Suggestion;
import com.alrivik.feature.searchpage.ubox.AiToolUBoxPresenter;
import com.alrivik.feature.webwindow.WebWindowParams;
import app.ui.insets.InsetsAnimationCallback;
import mvp.Presenter;
import org.json.JSONObject;

/**
 * Declares no behaviour of its own, so null handling, call order and threading are up to each
 * implementation. Because it extends Presenter, any implementation must also satisfy that
 * interface.
 */
public interface SearchPageMainView extends Presenter {

    void dismiss();

    void onItemShow(Object item);

    void onItemLongPress(Object item);

    void onItemChanged(Object enumName);

    void onItemSelected(Object item);

    void onItemClick(Object item);

    /**
     * The item and enum parameters here and above are typed Object, so an implementation must
     * check the runtime type before using them as anything more specific.
     */
    void onItemUpdate(Object enumName, boolean isViewInFront, int container);

    void onItemDelete(Object enumName);

    void clearHistory();

    void showLoading(Object id);

    void showSuggestions(Suggestion suggestion);

    void onSuggestionJson(JSONObject jsonObject);

    void setCallback(InsetsAnimationCallback callback);

    void resetSearch();

    void setHistoryWords(String[] historyList);

    void clearInput();

    void hideKeyboard();

    void setQueryText(String text);

    void focusSearchBox();

    void onItemBind(Object item, boolean right, boolean equalWidth);

    boolean isSearchActive();

    void refreshPage();

    void updateTab(String skinName, int mStatus);

    boolean isPageLoaded();

    boolean handleRequest(AiModeSearchParam param);

    void setVoiceEnabled(boolean enable);

    UBoxSgiObj getUBoxSgiObj();

    AiToolUBoxPresenter getSearchUBox();

    void showEmptyState();

    void showNetworkError();

    String getKeyword();

    void onConfigReceived(JSONObject jsonObject);

    void onLoginSuccess();

    void bindWebWindow(WebWindowParams params);

    void onResume();

    void showSearchResult();

    void showHomePage();
}
