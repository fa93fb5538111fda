package com.alrivik.feature.readingcenter.novel.bookstore.bubble;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alrivik.feature.readingcenter.novel.ContinueReadingView;
import com.uc.application.novel.history.NovelReadHistoryInfo;
import com.uc.application.novel.model.domain.QuavaNex;
import com.uc.application.novel.model.manager.QuavaNexManager;

import util.DimenUtil;

/**
 * The "continue reading / listening" bubble of a book store page: the same card as
 * {@link ContinueReadingView}, bound to the read history that {@link BookStoreBubbleHandler} hands
 * the page, and shown or hidden by the page.
 */
public class BookStoreBubbleView extends FrameLayout {

    private ContinueReadingView card;

    public BookStoreBubbleView(Context context) {
        this(context, null);
    }

    public BookStoreBubbleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Full width less the 12dp screen margins on both sides, as the continue-reading card. */
    public static int getBubbleWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels - 2 * DimenUtil.dpToPx(12f);
    }

    /** The continue-reading card's height, 80dp. */
    public static int getBubbleHeight(Context context) {
        return DimenUtil.dpToPx(80f);
    }

    /**
     * Binds the card to the history. With replace false a card already bound is kept; with
     * replace true it is rebuilt for this history.
     */
    public void bindData(NovelReadHistoryInfo info, boolean replace) {
        if (card != null && !replace) {
            return;
        }
        if (card != null && card.getParent() == this) {
            removeView(card);
        }
        QuavaNex book = null;
        if (info != null) {
            book = QuavaNexManager.getInstance().getBookForUser(info.getBookId());
        }
        card = new ContinueReadingView(getContext());
        card.bindView(info, book);
        addView(card, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        setVisibility(View.GONE);
    }

    /** Hides the bubble and takes it off its parent. */
    public void dismiss() {
        hide();
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }
}
