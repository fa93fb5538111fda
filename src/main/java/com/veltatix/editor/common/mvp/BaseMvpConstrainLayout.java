/*
 * ConstraintLayout base whose constructors obtain a presenter from createPresenter, attach this
 * view to it, then call initView and initData in that order. Leaving a window detaches the
 * presenter and sets presenterDetached. The next window attach re-attaches the presenter only when
 * that flag is set, so the first attach after construction does not attach it a second time.
 */
package com.veltatix.editor.common.mvp;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.mvp2.BasePresenter;
import app.mvp2.EditorView;

public abstract class BaseMvpConstrainLayout<P extends BasePresenter> extends ConstraintLayout implements EditorView {

    protected P presenter;

    public BaseMvpConstrainLayout(Context context) {
        this(context, null);
    }

    /**
     * True between a window detach and the following window attach.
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
        // A view re-added to a window attaches the presenter again in onAttachedToWindow.
        presenter.detachView();
        presenterDetached = true;
    }

    public BaseMvpConstrainLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor chains here, so each instance creates and attaches exactly one presenter.
     */
    public BaseMvpConstrainLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        //创建presenter
        presenter = createPresenter();
        presenter.attachView(this);
        initView();
        initData();
    }

    /**
     * Called from the constructor, before the subclass's field initializers have run, so it must
     * not rely on subclass fields.
     */
    protected abstract P createPresenter();

    protected abstract void initData();

    /**
     * Runs after the presenter is attached and before initData.
     */
    protected abstract void initView();
}
