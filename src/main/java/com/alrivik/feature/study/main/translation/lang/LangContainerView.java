/*
 * A full-size overlay panel that opens when the model posts a source or target click event. It
 * closes when it is tapped or when a non-empty language is selected, and it keeps the model's
 * panelVisible value in step. The language grid is built the first time the view becomes visible.
 * All listeners are registered in a posted runnable, so clicks and model changes that happen
 * before it runs do not reach this view.
 */
package com.alrivik.feature.study.main.translation.lang;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import util.StringUtils2;

public class LangContainerView extends FrameLayout {
    /**
     * Set once the grid is built, so later VISIBLE calls never add a second grid.
     */
    private boolean gridAdded = false;
    private LangModel viewModel;

    public LangContainerView(@NonNull Context context, LangModel viewModel) {
        super(context);
        this.viewModel = viewModel;
        // 监听延后到 post 中注册
        this.post(() -> {
            setOnClickListener(v -> {
                hideContainer();
            });
            viewModel.getSrcClickEvent().observeEvent(o -> {
                if (o != null) {
                    showContainer();
                }
            });
            viewModel.getDstClickEvent().observeEvent(o -> {
                if (o != null) {
                    showContainer();
                }
            });
            viewModel.getSelectedLang().observeForever(lang -> {
                if (!StringUtils2.isEmpty(lang)) {
                    hideContainer();
                }
            });
            // Applies panelVisible changes made elsewhere. After showContainer or hideContainer,
            // this sets the same visibility a second time, which changes nothing.
            viewModel.getPanelVisible().observeForever(visible -> {
                if (visible) {
                    setVisibility(View.VISIBLE);
                } else {
                    setVisibility(View.GONE);
                }
            });
        });
    }

    private void showContainer() {
        setVisibility(View.VISIBLE);
        viewModel.getPanelVisible().postValue(true);
    }

    protected void hideContainer() {
        setVisibility(View.GONE);
        viewModel.getPanelVisible().postValue(false);
    }

    protected void initGrid(Context context, LangModel viewModel) {
        // Replaces this view's layout params with match-parent ones and clears the background
        // before adding the grid.
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setBackgroundColor(Color.TRANSPARENT);
        this.viewModel = viewModel;
        LangGridView contentView = new LangGridView(context, viewModel);
        addView(contentView);
    }

    @Override
    public void setVisibility(int visibility) {
        // The check runs before super, so the grid already exists by the time the view is shown.
        if (visibility == VISIBLE && !gridAdded) {
            gridAdded = true;
            initGrid(getContext(), viewModel);
        }
        super.setVisibility(visibility);
    }
}
