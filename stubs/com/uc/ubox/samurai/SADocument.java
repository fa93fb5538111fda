/*
 * Stand-in for the UBox template renderer SDK (com.uc.ubox), which no public registry serves.
 * A rendered template shown as a view. The template engine is not part of this build: a document
 * holds its data and shows nothing, and it has no script engine (getScriptEngine is null).
 */
package com.uc.ubox.samurai;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.uc.ubox.delegate.IUBoxScriptEngineDelegate;

public abstract class SADocument extends FrameLayout {
    private String data;
    private boolean appeared;
    private boolean destroyed;

    protected SADocument(Context context) {
        super(context);
    }

    public View getView() {
        return this;
    }

    /** The engine that runs the template's scripts, or null when there is none. */
    public IUBoxScriptEngineDelegate getScriptEngine() {
        return null;
    }

    /** Replaces the data the template shows (JSON text). */
    public void reloadData(String data) {
        if (!destroyed) {
            this.data = data;
        }
    }

    public String getData() {
        return data;
    }

    /** The document is shown to the user. */
    public void onAppear() {
        appeared = true;
    }

    public void onDisappear() {
        appeared = false;
    }

    public boolean isAppeared() {
        return appeared;
    }

    public void destroy() {
        destroyed = true;
        appeared = false;
        removeAllViews();
    }

    public boolean isDestroyed() {
        return destroyed;
    }
}
