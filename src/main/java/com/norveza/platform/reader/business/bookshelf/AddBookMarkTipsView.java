/*
 * A FrameLayout that the reader inserts as a content block at a chapter's end, showing an
 * underlined tip. setData switches the tip between an "add" prompt and an "already added" state,
 * which is dimmed and disabled. Taps go through BookMarkClickListener, which calls getTipsHost.
 * While attached to a window the view is registered with CallbackRegistry, and it is removed on
 * detach. onResume and trackAddToShelfClick send exposure and click events through EventService
 * under page_read, but only when a non-empty book id is present.
 */
package com.norveza.platform.reader.business.bookshelf;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bravadex.android.readsdk.bean.BlockItem;
import com.bravadex.android.readsdk.extension.appendelement.InsertContentBlockView;
import com.bravadex.android.readsdk.view.reader.ReaderLifecycle;
import com.bravadex.android.templates.utils.ClickTracker;
import com.bririlin.browser.R;

import java.util.HashMap;

import locator.BaseCallback;
import callback.CallbackRegistry;

import app.service.api.EventService;

import locator.ServiceLocator;

/**
 * 章节底部添加书签view
 */
public class AddBookMarkTipsView
        extends FrameLayout
        implements InsertContentBlockView, BaseCallback, ReaderLifecycle {
    private TextView tipsTextView;

    /**
     * Inflates the tip layout straight into this view (attachToRoot true), finds the tip text, and
     * routes its clicks through BookMarkClickListener.
     */
    public AddBookMarkTipsView(@NonNull Context context, BookShelfTipsHost tipsCallBack) {
        super(context, null);
        LayoutInflater.from(getContext()).inflate(R.layout.view_add_book_mark_tip, this, true);
        tipsTextView = findViewById(R.id.tv_add_book_mark_tips);
        // Paint.setFlags replaces the whole flag set with UNDERLINE alone, so anti-aliasing has to
        // be switched back on in the next line.
        tipsTextView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tipsTextView.getPaint().setAntiAlias(true);
        tipsTextView.setOnClickListener(new BookMarkClickListener(this));
    }

    /**
     * BookMarkClickListener calls this on each tap of the tip text.
     */
    static BookShelfTipsHost getTipsHost(AddBookMarkTipsView view) {
        return null;
    }

    /**
     * Builds a one-entry map with book_id and sends the chapter-end add-to-shelf click event,
     * skipping the send when the id is empty.
     */
    static void trackAddToShelfClick(AddBookMarkTipsView view) {
        String bookId = null;
        if (!TextUtils.isEmpty(bookId)) {
            EventService eventService = ServiceLocator.getService(EventService.class);
            HashMap<String, String> parameters = new HashMap<>();
            parameters.put("book_id", bookId);
            eventService.trackClick("page_read", "page_read",
                    "page_read_chapter_end_add2shelf_clk", parameters);
        }
    }

    @Override
    public void setData(BlockItem blockItem) {
        // Null blocks, and blocks whose data is not a BookMarkTipsInfo, leave the current text and
        // state unchanged.
        if(blockItem == null || !(blockItem.getData() instanceof BookMarkTipsInfo)) {
            return;
        }
        // The added state repeats the underline and anti-alias setup, shows the "already added"
        // text at 35% alpha, and disables the view so taps no longer reach its click listener.
        boolean isAdded = ClickTracker.isAdded(null);
        if (isAdded) {
            tipsTextView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            tipsTextView.getPaint().setAntiAlias(true);
            tipsTextView.setText(getContext().getText(R.string.reader_is_added_book_mark_tip));
            tipsTextView.setAlpha(0.35f);
            tipsTextView.setEnabled(false);
        } else {
            // The not-added state shows the add prompt at 65% alpha and re-enables taps, undoing
            // the added state if this view is reused.
            tipsTextView.setText(getContext().getText(R.string.reader_add_book_mark_tip));
            tipsTextView.setAlpha(0.65f);
            tipsTextView.setEnabled(true);
        }
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onResume() {
        // Sends the exposure event each time the reader resumes, using the same non-empty book id
        // check as the click event.
        String bookId = null;
        if (!TextUtils.isEmpty(bookId)) {
            EventService eventService = ServiceLocator.getService(EventService.class);
            HashMap<String, String> parameters = new HashMap<>();
            parameters.put("book_id", bookId);
            eventService.trackExposure("page_read", "page_read",
                    "page_read_chapter_end_add2shelf_expose", parameters);
        }
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void clear() {
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The view is registered only while attached, and onDetachedFromWindow removes it, so the
        // registry holds no reference to a view that is off screen.
        CallbackRegistry.register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        CallbackRegistry.unregister(this);
    }
}
