package com.alrivik.feature.searchpage.main;

import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.widget.FrameLayout;

import com.alrivik.feature.homepage.HomePageElements;
import com.alrivik.feature.searchpage.aischolarship.QkEvoScholarshipView;
import com.alrivik.feature.searchpage.aitool.QkEvoSearchAiToolView;
import com.alrivik.feature.searchpage.aitranslate.QkEvoSearchAiTranslateView;
import com.alrivik.feature.searchpage.aiwrite.QkEvoSearchAiWriteView;
import com.alrivik.feature.searchpage.associate.SearchAssociateWrapperView;
import com.alrivik.feature.searchpage.cms.AiSearchModelConfig;
import com.alrivik.feature.searchpage.copytip.CopyTipView;
import com.alrivik.feature.searchpage.inputhistory.InputHistoryView;
import com.alrivik.feature.searchpage.model.SearchAction;
import com.alrivik.feature.searchpage.searchbar.AbsSearchBar;
import com.alrivik.feature.searchpage.ubox.AiToolUBoxView;

import mvp.Presenter;
import searchkeyboard.SearchKeyboardCallback;

/**
 * The search page's view: the container of the search bar and the panels that open under it
 * (input history, associate words, AI tools, write, translate, scholarship, UBox). The presenter
 * and the window drive it through these members.
 */
public abstract class AbsSearchPage extends FrameLayout {

    public AbsSearchPage(Context context) {
        super(context);
    }

    public abstract void setPresenter(Presenter presenter);

    public abstract void setHomePage(HomePageElements homePage);

    public abstract AbsSearchBar getSearchBar();

    /** Shows the keyboard on the search bar again. */
    public abstract void refreshSearch();

    public abstract void hideSearchKeyboard();

    public abstract boolean isKeyBoardShowing();

    public abstract boolean isInVoiceState();

    public abstract boolean isDeepThinkActive();

    public abstract CopyTipView getCopyTipView();

    public abstract InputHistoryView getInputHistoryView();

    public abstract SearchAssociateWrapperView getAssociateView();

    public abstract QkEvoSearchAiToolView getSearchAiToolView();

    public abstract QkEvoSearchAiWriteView getSearchAiWriteView();

    public abstract QkEvoSearchAiTranslateView getSearchAiTranslateView();

    public abstract QkEvoScholarshipView getScholarshipView();

    public abstract AiToolUBoxView getAiToolUBoxView();

    public abstract void onThemeChanged();

    public abstract void onActionChanged(SearchAction action);

    public abstract void onAiModelSelected(AiSearchModelConfig.AiModelItem model);

    /** The home page scrolled by offset while the search page is attached. */
    public abstract void onPageScrolled(int offset, boolean isHomeShown);

    public abstract void onHidden(boolean clearAlbum, boolean keepQuery);

    /** Closes every panel and puts the page back to its first state. */
    public abstract void resetAll();

    public abstract void setAnimationListener(AnimatorListenerAdapter endAdapter);

    public abstract void enterSearchPage(String type, boolean direction,
            SearchPageController.SearchActionParam actionParam, String transitionScene,
            SearchKeyboardCallback onEnterCompleted);

    public abstract void hideWithTransition(String transitionScene, SearchKeyboardCallback onHomeShown);
}
