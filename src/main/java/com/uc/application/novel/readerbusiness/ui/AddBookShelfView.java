/*
 * A pill-shaped add-to-bookshelf bubble shown in the reader. A tap goes through
 * AddBookShelfClickListener to the controller's add_bookshelf action. The view hides itself either
 * when that action reports success or when the shelf registry reports that the current book was
 * inserted or removed. While attached it listens to both the shelf registry and skin changes, and
 * refreshTheme redraws the rounded background in its day or night colour.
 */
package com.uc.application.novel.readerbusiness.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bririlin.browser.R;
import com.norveza.platform.skin.SkinHelper;
import com.uc.application.novel.model.domain.ShelfItem;
import com.alrivik.ui.widget.RoundRectDrawable;
import com.ucweb.common.util.thread.ThreadManager;

import bookshelf.ShelfListenerRegistry;
import reader.business.ReaderBusinessController;
import novel.shelf.listener.ShelfItemListener;
import app.skin2.SkinUtils;
import b60.SkinAware;
import util.DimenUtil;

public class AddBookShelfView extends LinearLayout implements ShelfItemListener, SkinAware {
    private ReaderBusinessController readerContext;

    public static final int STATE_DEFAULT = 0;

    public AddBookShelfView(ReaderBusinessController readerBusinessController) {
        // Built on the skin context so that resources and night checks resolve against the current
        // skin.
        super(SkinUtils.getSkinContext(readerBusinessController.getContext()));
        this.readerContext = readerBusinessController;
        setGravity(Gravity.CENTER);

        Context context = getContext();
        ImageView imageView = new ImageView(context);
        imageView.setImageResource(R.drawable.novel_add_bookshelf_text);
        // Fixed image size of 68 by 20 dp, converted to pixels for the current density.
        int w = DimenUtil.dpToPx(68.f);
        int h = DimenUtil.dpToPx(20.f);
        addView(imageView, new ViewGroup.LayoutParams(w, h));

        setOnClickListener(new AddBookShelfClickListener(this));

        refreshTheme();
    }

    /**
     * Static so that listeners and posted lambdas can hide a given instance; GONE also removes it
     * from layout.
     */
    public static void hideSelf(AddBookShelfView addBookShelfView) {
        addBookShelfView.setVisibility(GONE);
    }

    static ReaderBusinessController getReaderContext(AddBookShelfView addBookShelfView) {
        return addBookShelfView.readerContext;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Paired with the unregister calls in onDetachedFromWindow, so shelf and skin events reach
        // the view only while it is in a window.
        ShelfListenerRegistry.register(this);
        SkinHelper.registerSkinListener(getContext(), this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ShelfListenerRegistry.unregister(this);
        SkinHelper.unregisterSkinListener(getContext(), this);
    }

    @Override // b60.SkinAware
    public void refreshTheme() {
        boolean isNight = SkinUtils.isNightSkin(getContext());
        int radius = DimenUtil.dpToPx(24.f);
        int color = getResources().getColor(isNight ? R.color.night_R_CO_31 : R.color.R_CO_31);
        RoundRectDrawable roundRectDrawable = new RoundRectDrawable(radius, color);
        setBackground(roundRectDrawable);
    }

    @Override // novel.shelf.listener.ShelfItemListener
    public void onItemInserted(ShelfItem shelfItem) {

        // Both ids are compared as strings, so an item whose book id is null never matches a real
        // book id.
        if (shelfItem != null && TextUtils.equals(getCurrentBookId(), shelfItem.getBookId())) {
            ThreadManager.post(2, () -> AddBookShelfView.hideSelf(this));
        }
    }

    private String getCurrentBookId() {
        // The concatenation always yields a String; a null book id becomes the text "null", and a
        // missing book gives an empty id.
        return "" + (readerContext.getBook() != null ? readerContext.getBook().getBookId() : "");
    }

    @Override // novel.shelf.listener.ShelfItemListener
    public void onItemRemoved(ShelfItem shelfItem) {

        if (shelfItem != null && TextUtils.equals(getCurrentBookId(), shelfItem.getBookId())) {
            // A removal of the current book hides the bubble just as an insert does.
            ThreadManager.post(2, () -> AddBookShelfView.hideSelf(this));
        }
    }

    @Override // novel.shelf.listener.ShelfItemListener
    public void onItemUpdated(ShelfItem shelfItem) {

    }
}
