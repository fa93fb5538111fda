/*
 * FrameLayout base that, during construction, creates its presenter through createPresenter,
 * attaches the view, and then calls initView followed by initData. Window detach detaches the
 * presenter and records that in presenterDetached. A later window attach uses the flag to
 * re-attach, while the first attach after construction does nothing extra.
 */
package com.veltatix.editor.common.mvp;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import app.mvp2.BasePresenter;
import app.mvp2.EditorView;

public abstract class BaseMvpFrameLayout<P extends BasePresenter> extends FrameLayout implements EditorView {

    protected P presenter;

    public BaseMvpFrameLayout(Context context) {
        this(context, null);
    }

    /**
     * Set when the view leaves a window; cleared once the presenter is re-attached.
     */
    private boolean presenterDetached;

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (presenterDetached) {
            presenter.attachView(this);
            presenterDetached = false;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The presenter is attached again when the view is re-added to a window.
        presenter.detachView();
        presenterDetached = true;
    }

    public BaseMvpFrameLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * All constructors end here, so a presenter exists and is attached before initView and
     * initData run.
     */
    public BaseMvpFrameLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        //创建presenter
        presenter = createPresenter();
        presenter.attachView(this);
        initView();
        initData();
    }

    /**
     * Invoked from the constructor, before subclass field initializers run; subclass fields are
     * still default values here.
     */
    protected abstract P createPresenter();

    protected abstract void initData();

    protected abstract void initView();
}
