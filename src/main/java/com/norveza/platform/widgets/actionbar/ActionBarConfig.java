/*
 * Collects action-bar settings before the bar is displayed and later copies them onto an
 * ActionBarView in one pass. The padding, title and custom-view factory setters only store values.
 * applyToView marks the config as shown, applies the stored values, then runs the shown callback.
 * Once shown, those three setters throw IllegalStateException, so all configuration must happen
 * before applyToView. close finishes the activity held through activityRef.
 */
package com.norveza.platform.widgets.actionbar;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import java.lang.ref.WeakReference;

import listener.SafeClickListener;

public class ActionBarConfig implements ActionBarHost {

    /**
     * Set by setPadding so that applyToView only overrides the view's padding when padding was
     * actually configured.
     */
    private boolean hasPadding;

    private int paddingLeft;
    private int paddingTop;
    private int paddingRight;
    private int paddingBottom;

    private ViewFactory viewFactory;
    private ViewGroup.LayoutParams customLayoutParams;

    private String title;

    /**
     * Flipped to true by applyToView and never reset; it guards setPadding, setCustomView and
     * setTitle.
     */
    private boolean shown;

    private Runnable onShownCallback;

    /**
     * Held weakly so the config does not keep the activity alive; it is assigned from within the
     * package, and close does nothing while it is null or cleared.
     */
    WeakReference<Activity> activityRef;

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        if (shown) {
            throw new IllegalStateException("can't set params after ActionBarActivity shown");
        }
        hasPadding = true;
        paddingLeft = left;
        paddingTop = top;
        paddingBottom = bottom;
        paddingRight = right;
    }

    /**
     * Marks the config as shown before applying anything, so later setter calls fail even if a
     * step here throws. A custom view is built from the factory with the target view's context on
     * every call. The title is passed as stored, including null, and the callback runs only after
     * all settings are on the view.
     */
    void applyToView(@NonNull ActionBarView view) {
        shown = true;
        if (hasPadding) {
            view.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        }
        if (viewFactory != null) {
            view.setContent(viewFactory.createView(view.getContext()), customLayoutParams);
        }
        view.setOnCloseClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(View view) {
            }
        });
        view.setTitle(title);
        if (onShownCallback != null) {
            onShownCallback.run();
        }
    }

    public void setCustomView(ViewFactory viewFactory, ViewGroup.LayoutParams layoutParams) {
        if (shown) {
            throw new IllegalStateException("can't set params after ActionBarActivity shown");
        }
        this.viewFactory = viewFactory;
        this.customLayoutParams = layoutParams;
    }

    @Override
    public void close() {
        Activity curActivity = null;
        if (activityRef != null) {
            curActivity = activityRef.get();
        }
        // Skips finish when the activity is already finishing, so a second finish request is not
        // made.
        if (curActivity != null && !curActivity.isFinishing()) {
            curActivity.finish();
        }
    }

    /**
     * Unlike the other setters this one is not blocked after showing, but a callback set after
     * applyToView has run is never invoked.
     */
    public void setOnShownCallback(Runnable onShownCallback) {
        this.onShownCallback = onShownCallback;
    }

    @Override
    public void setTitle(String title) {
        if(shown){
            throw new IllegalStateException("can't set params after ActionBarActivity shown");
        }
        this.title = title;
    }

    /**
     * Defers creating the custom view until applyToView, when the hosting view's context is
     * available.
     */
    public interface ViewFactory {
        View createView(@NonNull Context context);
    }
}
