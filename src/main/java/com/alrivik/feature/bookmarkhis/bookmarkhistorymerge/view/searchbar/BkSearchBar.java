/*
 * Provides the search bar for bookmark and history search. It inflates its layout into itself,
 * applies theme colours, and passes user actions to a SearchBarPresenter. Clear and cancel clicks
 * and a touch-up on the text field go to the presenter, as do cancel requests and width refreshes
 * after configuration changes. setPresenter must be called before the user touches the bar,
 * because onClick and onTouch use the presenter without a null check, whereas onCancel and
 * onConfigurationChanged skip the call when it is null.
 */
package com.alrivik.feature.bookmarkhis.bookmarkhistorymerge.view.searchbar;

import android.content.Context;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;

import app.bookmark.search.SearchBarPresenter;

import mvp.BasePresenter;

public class BkSearchBar extends BkSearchBarContract$View implements View.OnClickListener, View.OnTouchListener {

    private FrameLayout container;
    private EditText editText;
    private TextView emptyTipView;
    private ImageView clearButton;
    private TextView cancelView;
    private SearchBarPresenter presenter;

    public BkSearchBar(@NonNull Context context) {
        super(context);
        // With attachToRoot true the inflated views become children of this bar, so findViewById
        // can find them directly.
        LayoutInflater.from(this.getContext()).inflate(R.layout.bk_search_bar, this, true);
        container = findViewById(R.id.bk_search_container);
        editText = findViewById(R.id.bk_search_edittext);
        emptyTipView = findViewById(R.id.bk_search_empty_tip);
        clearButton = findViewById(R.id.bk_search_clear_btn);
        cancelView = findViewById(R.id.bk_search_cancel);
        editText.setOnTouchListener(this);
        clearButton.setOnClickListener(this);
        cancelView.setOnClickListener(this);

        // Runs after every view is found, because onThemeChanged uses each of them.
        onThemeChanged();
    }

    @Override
    public void onCancel() {
        if (presenter != null) {
            presenter.onClickCancel();
        }
    }

    @Override
    public View getClearBtn() {
        return clearButton;
    }

    @Override
    public View getContainer() {
        return container;
    }

    @Override
    public EditText getEditText() {
        return editText;
    }

    @Override
    public void onClick(View v) {
        if (v == clearButton) {
            presenter.clearText();
        } else if (v == cancelView) {
            presenter.onClickCancel();
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The presenter recomputes the width because the available space may differ after the
        // change.
        if (presenter != null) presenter.refreshWidth();
    }

    @Override
    public void onThemeChanged() {
        emptyTipView.setTextColor(ResourceUtil.getColor("default_commentstext_gray"));
        editText.setHintTextColor(ResourceUtil.getColor("default_commentstext_gray"));
        editText.setTextColor(ResourceUtil.getColor("default_maintext_gray"));
        editText.setBackgroundDrawable(ResourceUtil.getThemedDrawable("bookmark_search_bar_bg.xml"));
        clearButton.setImageDrawable(ResourceUtil.getThemedDrawable("searchpage_search_bar_delete.svg"));
        cancelView.setTextColor(ResourceUtil.getColor("default_maintext_gray"));
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only the finger lift counts as a tap on the text field; down and move events are
        // ignored.
        if (v == editText && event.getAction() == MotionEvent.ACTION_UP) {
            presenter.onClickEdittext();
        }
        // Returning false leaves the touch to the EditText, so focus and cursor placement still
        // work.
        return false;
    }

    @Override
    public void setEmptyTipVisible(boolean show) {
        emptyTipView.setVisibility(show ? VISIBLE : GONE);
    }

    @Override
    public void setPresenter(BasePresenter presenter) {
        // The presenter must be a SearchBarPresenter, or this cast throws.
        this.presenter = (SearchBarPresenter) presenter;
    }
}
