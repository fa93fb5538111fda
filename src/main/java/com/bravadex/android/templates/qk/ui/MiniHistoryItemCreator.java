/*
 * Builds the item views for the mini history list. The factory returns a new ItemCreator on each
 * call, and each creator builds one vertical item and keeps its cover and name views in fields for
 * later binds. A bind either shows a book's cover and name or, for the two placeholder ids, hides
 * the cover and shows a fixed label. Every bind and every click is passed to the owning view's
 * onBookExposed and onBookClick, with the data and the position.
 */
package com.bravadex.android.templates.qk.ui;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bravadex.android.templates.components.BookCoverWidget;
import com.bravadex.android.templates.data.Books;
import com.norveza.platform.widgets.ListWidget;

/**
 * The items of the mini history row: a book's cover and name; the placeholders "-998" (coin entry)
 * and "-999" (more history) show their label instead. A tap and a first show go to the card.
 */
class MiniHistoryItemCreator implements ListWidget.ItemCreatorFactory<Books> {
    final NativeMiniHistoryTemplate.NativeMiniHistoryView owner;

    MiniHistoryItemCreator(NativeMiniHistoryTemplate.NativeMiniHistoryView owner) {
        this.owner = owner;
    }

    @Override
    public ListWidget.ItemCreator<Books> createItemCreator() {
        // A new creator is made per call because its cover and name fields belong to the one view
        // it created; a shared creator would bind every item into the last view it built.
        return new ListWidget.ItemCreator<Books>() {
            private BookCoverWidget cover;
            private TextView name;

            @Override
            public View createView(Context context) {
                LinearLayout item = new LinearLayout(context);
                item.setOrientation(LinearLayout.VERTICAL);
                item.setGravity(Gravity.CENTER_HORIZONTAL);
                // The item width is fixed at 60dp, converted by the owner; the height wraps the
                // cover and the one-line name.
                item.setLayoutParams(new ViewGroup.MarginLayoutParams(owner.dp2px(60), ViewGroup.LayoutParams.WRAP_CONTENT));
                cover = new BookCoverWidget(context);
                cover.setCoverSize(48);
                item.addView(cover);
                name = new TextView(context);
                name.setTextSize(11);
                name.setTextColor(Color.parseColor("#222222"));
                name.setSingleLine();
                // Long names are cut to one line that ends in an ellipsis, so a long name never
                // adds extra lines.
                name.setEllipsize(TextUtils.TruncateAt.END);
                name.setGravity(Gravity.CENTER);
                item.addView(name, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                return item;
            }

            @Override
            public void bindItem(@NonNull View view, @NonNull Books data, int position) {
                String id = data.getBookId();
                // Placeholders are matched by their exact id text; any other id, null included, is
                // treated as a real book.
                if (TextUtils.equals(id, "-998") || TextUtils.equals(id, "-999")) {
                    // Visibility is set in both branches, so a view bound first to a placeholder
                    // and then to a book, or the other way round, still shows the right state.
                    cover.setVisibility(View.GONE);
                    name.setText(TextUtils.equals(id, "-998") ? "领金币" : "更多");
                } else {
                    cover.setVisibility(View.VISIBLE);
                    cover.setData(data);
                    name.setText(data.getBookName());
                }
                // Called on every bind, placeholders included, so the owner hears about the same
                // item again each time it is rebound.
                owner.onBookExposed(data, position);
            }

            @Override
            public void onItemClick(@NonNull View view, @NonNull Books data, int position) {
                owner.onBookClick(data, position);
            }
        };
    }
}
