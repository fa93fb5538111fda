package app.bookshelf.delegate;

import android.view.ViewGroup;
import androidx.annotation.NonNull;
import com.norveza.platform.widgets.recycler.SimpleViewHolder;
import com.uc.application.novel.bookshelf.base.BaseBookshelfItem;
import com.uc.application.novel.bookshelf.base.LifecycleDispatcher;
import com.uc.application.novel.bookshelf.home.page.view.BookShelfLocalBookAddView;
import shelfitem.LocalBookAddItem;
import org.jetbrains.annotations.NotNull;

/**
 * Shelf row for the "add a local book" entry (view type 13). The view sends its clicks to the
 * dispatcher itself; a bind only reports the exposure, which the view sends once.
 */
public class LocalBookAddAdapter extends BaseBookshelfItem<LocalBookAddItem> {

    @Override
    protected void onBindItem(@NonNull @NotNull SimpleViewHolder itemHolder, int position, LocalBookAddItem data, boolean editMode) {
        if (itemHolder.itemView instanceof BookShelfLocalBookAddView) {
            ((BookShelfLocalBookAddView) itemHolder.itemView).reportExposure();
        }
    }

    @Override
    protected SimpleViewHolder onCreateItemViewHolder(@NonNull @NotNull LifecycleDispatcher dispatcher,
                                               @NonNull @NotNull ViewGroup parent,
                                               int viewType) {
        BookShelfLocalBookAddView view = new BookShelfLocalBookAddView(parent.getContext(), null, 0, dispatcher);
        view.setLayoutParams(new ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        ));
        return new SimpleViewHolder(view);
    }
}
