/*
 * Renders a ShelfItem as a BookShelfItemView and turns its taps into shelf events. Full binds set
 * edit mode and bind the item, payload binds only refresh edit mode and the cover, and applyTheme
 * animates the view's scale. In edit mode a tap toggles the view's selection and dispatches it
 * with the adapter position. Otherwise it dispatches openReaderByShelfItem and reports click
 * statistics, and a one-element flag makes long presses during that dispatch be consumed.
 */
package app.bookshelf.delegate;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.norveza.platform.widgets.recycler.SimpleViewHolder;
import com.uc.application.novel.bookshelf.base.BaseBookshelfItem;
import com.uc.application.novel.bookshelf.base.LifecycleDispatcher;
import com.uc.application.novel.bookshelf.base.NamedValue;
import com.uc.application.novel.bookshelf.home.page.view.BookShelfItemView;
import com.uc.application.novel.model.domain.ShelfItem;

import java.util.List;

import org.jetbrains.annotations.NotNull;

import bookshelf.stat.BookShelfStatHelper;

import quark.novel.util.ThemeDrawables;

public class ShelfItemDelegate extends BaseBookshelfItem<ShelfItem> {
    /**
     * Selected views grow from 100% to 110% and unselected ones shrink from 110% to 100%, on both
     * axes over 300 ms; views of other types are ignored.
     */
    @Override
    public void applyTheme(@NonNull @NotNull View itemView, final boolean selected) {
        if (itemView instanceof BookShelfItemView) {
            BookShelfItemView bookView = (BookShelfItemView) itemView;
            AnimatorSet animatorSet = new AnimatorSet();
            float fromScale = selected ? 1.0f : 1.1f;
            float toScale = selected ? 1.1f : 1.0f;
            animatorSet.playTogether(
                    ObjectAnimator.ofFloat(bookView, "scaleX", fromScale, toScale),
                    ObjectAnimator.ofFloat(bookView, "scaleY", fromScale, toScale));
            animatorSet.setDuration(300L);
            animatorSet.start();
        }
    }

    /**
     * Payloads are not inspected: any partial update re-applies edit mode and redraws the cover
     * without rebinding the item.
     */
    @Override
    public void onBindItemWithPayloads(@NonNull @NotNull SimpleViewHolder itemHolder, int position,
                                     ShelfItem data, @NonNull @NotNull List<Object> payloads, boolean editMode) {
        ((BookShelfItemView) itemHolder.itemView).setEditMode(editMode);
        ((BookShelfItemView) itemHolder.itemView).refreshCover();
    }

    @Override
    protected void onBindItem(@NonNull @NotNull SimpleViewHolder itemHolder, int position, ShelfItem data, boolean editMode) {
        ((BookShelfItemView) itemHolder.itemView).setEditMode(editMode);
        ((BookShelfItemView) itemHolder.itemView).bind(data);
    }

    @Override
    protected SimpleViewHolder onCreateItemViewHolder(@NonNull @NotNull LifecycleDispatcher dispatcher,
                                               @NonNull @NotNull ViewGroup parent,
                                               int viewType) {

        final BookShelfItemView bookView = new BookShelfItemView(parent.getContext());
        bookView.setActionDispatcher(dispatcher);

        ViewGroup.MarginLayoutParams layoutParams =
                new ViewGroup.MarginLayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                );
        layoutParams.setMargins(0, 0, 0, ThemeDrawables.dpToPx(8.0f));
        bookView.setLayoutParams(layoutParams);
        final SimpleViewHolder holder = new SimpleViewHolder(bookView);

        // Set while the reader is being opened, so that a long click is consumed meanwhile
        final boolean[] clicked = new boolean[]{false};
        // The flag is an array because the anonymous listeners can only capture effectively final
        // locals, yet both of them must read and write the same value.
        bookView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // While the open-reader dispatch is in progress, the press is consumed without
                // reporting or querying.
                if (clicked[0]) return true;
                if (viewHolder != null) {
                    BookShelfStatHelper.reportLongPress(bookView.getCurrentShelfItem());
                    NamedValue<SimpleViewHolder> value = new NamedValue<>("longClickItem", holder);
                    // Only a Boolean answer from queryFirst is returned; null or any other type
                    // means the press is not consumed.
                    Object result = dispatcher.queryFirst(value);
                    if (result instanceof Boolean) {
                        return (Boolean) result;
                    }
                }
                return false;
            }
        });

        bookView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShelfItem item = bookView.getCurrentShelfItem();
                if (item == null) {
                    return;
                }
                if (bookView.isEditMode()) {
                    // The selection flip happens inside the view through toggleSelected, and its
                    // return value is the new state sent with the adapter position.
                    boolean selected = bookView.toggleSelected();
                    NamedValue<Pair<Integer, Boolean>> value =
                            new NamedValue<>("changeItemSelectState", new Pair<>(holder.getAdapterPosition(), selected));
                    dispatcher.dispatchEvent(value);
                } else {
                    // The finally block clears the flag even when the dispatch or a report throws,
                    // so long presses never stay consumed.
                    try {
                        clicked[0] = true;
                        dispatcher.dispatchEvent(new NamedValue<>("openReaderByShelfItem", item));

                        BookShelfStatHelper.reportNovelClick(item);
                        // Recommended books also get a second, recommend-to-shelf statistic on top
                        // of the novel click.
                        if (item.isRecommendBook()) {
                            BookShelfStatHelper.reportRecom2ShelfClick(item);
                        }
                    } finally {
                        clicked[0] = false;
                    }
                }
            }
        });

        return holder;
    }
}
