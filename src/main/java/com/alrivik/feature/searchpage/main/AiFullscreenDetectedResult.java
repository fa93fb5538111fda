/*
 * Declares a presenter contract that extends BasePresenter and has no behaviour of its own. Its
 * methods cover a UBox object and the cards it shows, suggestion sources and lists, the query text
 * and search box focus, and search submit and cancel. They also cover showing and hiding the page,
 * page start, resume, pause and destroy hooks, and JSON config and template data.
 */
package com.alrivik.feature.searchpage.main;

import com.alrivik.base.ubox.injectobj.UBoxSgiObj;
import com.alrivik.feature.searchpage.model.suggestion.SuggestionList;
import com.alrivik.feature.searchpage.ubox.SuggestionPanel;
import com.alrivik.feature.webwindow.WebWindowParams;

import app.ime.ImeAnimationCallback;
import org.json.JSONObject;
import mvp.BasePresenter;
import com.alrivik.feature.searchpage.model.suggestion.SuggestionSource;

public interface AiFullscreenDetectedResult extends BasePresenter {
    UBoxSgiObj getUBoxObj();

    /**
     * Card views, card beans and suggestion items are typed as Object, so any type compiles here
     * and an implementation must cast them.
     */
    void onCardLoaded(Object sgiCardView);

    void releaseUBoxObj();

    boolean isSearchPageShowing();

    boolean isKeyboardShowing();

    void onItemClick(Object sgiCardBeanObj);

    void onItemExposed(Object sgiCardBeanOBj);

    void onLoginSuccess();

    void onQueryChanged(String query, int pos);

    boolean addSuggestionSource(SuggestionSource suggestionSource);

    void clearSuggestions();

    void refreshSuggestions();

    void showSuggestions(SuggestionList suggestionList);

    void setQuery(String query);

    void setWebWindow(WebWindowParams webWindowParams);

    void setSuggestionListener(ImeAnimationCallback imeAnimationCallback);

    SuggestionPanel getSuggestionPanel();

    void setSearchWords(String[] w);

    String getCurrentInputText();

    void setSearchBoxFocus(boolean b);

    void onSearchSubmit();

    void onSearchCancel();

    void hideSearchPanel();

    void showSearchPage();

    void hideSearchPage();

    void onPageStart();

    void onPageResume();

    void onPagePause();

    void onPageDestroy();

    void showSuggestionItem(Object suggestionObj);

    void showCard(Object sgiCardView);

    void removeCard(Object sgiCardView);

    void refreshCardAt(Object o, boolean b, int layoutType);

    void updateCardState(Object o, boolean b, boolean b1);

    /**
     * JSON arrives as org.json objects, and nothing here fixes which keys they carry.
     */
    void onConfigData(JSONObject jsonObject);

    void onCardClick(Object o);

    void updateCard(Object o);

    void onTemplateData(JSONObject jsonObject);
}
