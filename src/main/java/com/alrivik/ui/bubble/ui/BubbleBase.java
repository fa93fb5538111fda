package com.alrivik.ui.bubble.ui;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import bubbleapi.BubbleHandler;
import homebubble.BubbleModel;

/**
 * Base of a home bubble view: it wraps the content view a subclass gives, binds a model's data and
 * extra to it, and reports exposure; the handler hears its events.
 */
public abstract class BubbleBase extends FrameLayout {
    protected final BubbleHandler mHandler;
    private BubbleModel mModel;

    public BubbleBase(Context context, BubbleHandler handler) {
        super(context);
        mHandler = handler;
    }

    /** Adds the content view on first use, then binds the model's extra and data. */
    public void bindModel(BubbleModel model) {
        mModel = model;
        View content = getContentView();
        if (content != null && content.getParent() == null) {
            addView(content);
        }
        bindExtra(model != null ? model.getExtra() : null);
        bind(model != null ? model.getData() : null);
    }

    public BubbleModel getModel() {
        return mModel;
    }

    public abstract void bindExtra(BubbleModel.BubbleExtra extra);

    public abstract void bind(BubbleModel.BubbleData data);

    public abstract View getContentView();

    /** Called with the BubbleModel.Event that made the bubble seen. */
    public abstract void reportExposure(int type);

    public abstract void updateLayoutAndTheme();
}
