package com.alrivik.feature.searchpage.searchbar;

import android.content.Context;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatEditText;

import java.util.List;

import searchimage.SearchImgState;
import searchitem.SearchResultItem;

/**
 * The search page's search bar as the page, its window and the jump helpers see it: the input
 * field, the files picked for the search and the keyboard and voice entry. SearchEditor is the
 * bar the page builds.
 */
public abstract class AbsSearchBar extends FrameLayout {

    public AbsSearchBar(Context context) {
        super(context);
    }

    public abstract AppCompatEditText getEditText();

    /** The text in the input field, never null. */
    public abstract String getInputText();

    /** The text a search sends: the input, or the shown hint when the input is empty. */
    public abstract String getSearchText();

    public abstract void setAutoShowKeyboard(boolean autoShow);

    public abstract void clearInputFocus();

    public abstract void resetSearchSession();

    public abstract void setEvoVoiceButtonListener(EvoVoiceButtonListener listener);

    /** Called when the search window starts entering. */
    public abstract void onWindowEnter();

    /** Called when the search window has become the active one. */
    public abstract void onWindowActive();

    public abstract void selectTool(String toolId);

    public abstract boolean hasUploadFile();

    public abstract boolean hasImage();

    /** True when every picked image has uploaded, so an image search can be sent. */
    public abstract boolean isValidImgSearch();

    public abstract SearchImgState getSearchExtra();

    public abstract boolean isFileListViewVisible();

    public abstract List<SearchResultItem> getFileItems();
}
