/*
 * Wraps one panel of the search screen around a template container that a subclass builds in
 * createContainer. getContainer creates it on first use and keeps it in the public
 * templateContainer field. Visibility, pause, resume and state-view calls do nothing until then,
 * while getContentView and appendParams2 force creation. Subclasses also supply reloadData and
 * override searchWithParams to accept searches.
 */
package com.norveza.platform.search;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.bravadex.android.template.core.TemplateContainer;

import java.util.Map;

import stateview.StateView;

public abstract class SearchContentBase {

    public void setVisible(boolean visible) {
        if (templateContainer != null) {
            templateContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public boolean isShowing() {
        return templateContainer != null && templateContainer.getVisibility() == View.VISIBLE;
    }

    protected Context context;
    @NonNull
    public TemplateContainer getContainer() {
        // The first call builds and caches the container; later calls return the same one unless
        // templateContainer is reset to null from outside.
        if (templateContainer == null) {
            templateContainer = createContainer();
        }
        return templateContainer;
    }
    public void refreshSkin() {

    }

    public void pauseContainer() {
        if (templateContainer != null) {
            templateContainer.onPause();
        }
    }

    public void setStateView(StateView stateView) {
        if (templateContainer != null && stateView != null) {
            templateContainer.setStateView(stateView);
        }
    }

    public void resumeContainer() {
        if (templateContainer != null) {
            templateContainer.onResume();
        }
    }

    public abstract void reloadData();

    public void searchWithParams(Map<String, String> params) {
        throw new UnsupportedOperationException();
    }

    @NonNull
    protected abstract TemplateContainer createContainer();

    public View getContentView() {
        return getContainer();
    }

    public SearchContentBase(Context context) {
        this.context = context;
    }

    public void appendParams2(Map<String, String> params) {
        getContainer().getRepository().appendParams(params);
    }
    public TemplateContainer templateContainer;
}
