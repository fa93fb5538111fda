/*
 * Builds one privacy-space entry view per holder, with full-width layout params, a bottom margin
 * and a click listener that is wired once at creation. Binding then only pushes state into that
 * view: a full bind sets edit mode and hands over the item data, while a payload rebind touches
 * edit mode and the selection icon. The cast to BookShelfDisguisePrivacySpaceEntryView in both
 * bind paths holds because every holder this adapter binds was made here.
 */
package app.bookshelf.delegate;

import android.view.ViewGroup;
import androidx.annotation.NonNull;
import com.norveza.platform.widgets.recycler.SimpleViewHolder;
import com.uc.application.novel.bookshelf.base.BaseBookshelfItem;
import com.uc.application.novel.bookshelf.base.LifecycleDispatcher;
import com.uc.application.novel.bookshelf.home.page.view.BookShelfDisguisePrivacySpaceEntryView;
import java.util.List;
import org.jetbrains.annotations.NotNull;
import quark.novel.util.ThemeDrawables;
import shelfdata.BookShelfItemData;

/**
 * Shelf cell for the disguised privacy-space entry (view type 14). Edit mode toggles selection;
 * otherwise a click opens the privacy space (PrivacySpaceEntryClickListener).
 */
public class DisguiseEntryAdapter extends BaseBookshelfItem<BookShelfItemData> {

    /**
     * Partial rebind: refreshes edit mode and the selection mark only, without setData.
     */
    @Override
    protected void onBindItemWithPayloads(@NonNull @NotNull SimpleViewHolder itemHolder, int position,
                                          BookShelfItemData data, @NonNull @NotNull List<Object> payloads, boolean editMode) {
        ((BookShelfDisguisePrivacySpaceEntryView) itemHolder.itemView).setEditMode(editMode);
        ((BookShelfDisguisePrivacySpaceEntryView) itemHolder.itemView).refreshSelectIcon();
    }

    /**
     * Edit mode is set before setData, so the view already knows its mode when it takes in the new
     * data.
     */
    @Override
    protected void onBindItem(@NonNull @NotNull SimpleViewHolder itemHolder, int position, BookShelfItemData data, boolean editMode) {
        ((BookShelfDisguisePrivacySpaceEntryView) itemHolder.itemView).setEditMode(editMode);
        ((BookShelfDisguisePrivacySpaceEntryView) itemHolder.itemView).setData(data);
    }

    @Override
    protected SimpleViewHolder onCreateItemViewHolder(@NonNull @NotNull LifecycleDispatcher dispatcher,
                                               @NonNull @NotNull ViewGroup parent,
                                               int viewType) {
        BookShelfDisguisePrivacySpaceEntryView entryView = new BookShelfDisguisePrivacySpaceEntryView(parent.getContext());
        // Full width of the shelf list, with the height left to the entry view's own content.
        ViewGroup.MarginLayoutParams layoutParams =
                new ViewGroup.MarginLayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                );
        // 8dp bottom gap, as the shelf, group and slot cells.
        layoutParams.setMargins(0, 0, 0, ThemeDrawables.dpToPx(8.0f));
        entryView.setLayoutParams(layoutParams);
        SimpleViewHolder holder = new SimpleViewHolder(entryView);
        // The listener is made once per holder, with the view, dispatcher and holder. It stays
        // with the view across rebinds, so the binds never need to attach one again.
        entryView.setOnClickListener(new PrivacySpaceEntryClickListener(entryView, dispatcher, holder));
        return holder;
    }
}
