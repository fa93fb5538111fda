package io.noties.markwon.recycler.opt;

import android.text.Spanned;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.commonmark.node.Node;

/**
 * The view of one item of a {@link MarkwonAdapter} that is driven by a view model: made by a
 * {@link MarkwonVMHolderViewFactory} and kept by the item's {@link MarkwonVMHolder}.
 */
public interface MarkwonVMHolderView {

    /** The view the adapter shows for the item. */
    @NonNull
    View getItemView();

    /** The text view the rendered markdown of the item is set into. */
    @NonNull
    TextView getTextView();

    /** Called after the rendered markdown of {@code node} has been set into the text view. */
    void bindNode(@NonNull Node node, @NonNull Spanned spanned);

    /** Called with the view model of the item every time the item is bound. */
    void onBind(@NonNull MarkwonVMHolderVM viewModel);

    void onThemeChanged(@NonNull MarkwonAdapter.Holder.Theme theme);

    /**
     * The long click listener the view has already; the entry sets its own listener only when
     * this differs from it. Null when the view has none.
     */
    @Nullable
    default View.OnLongClickListener getOnLongClickListener() {
        return null;
    }
}
