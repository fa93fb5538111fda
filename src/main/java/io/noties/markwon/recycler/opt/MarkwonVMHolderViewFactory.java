package io.noties.markwon.recycler.opt;

import android.view.View;

import androidx.annotation.NonNull;

/**
 * Makes the {@link MarkwonVMHolderView} of a new item holder; see
 * {@link SimpleEntry#create(MarkwonVMHolderViewFactory)}.
 */
public interface MarkwonVMHolderViewFactory {

    /**
     * A view for a new holder. {@code v} is the list the holder is made for (use it for its
     * context); the returned item view must not be attached to it.
     */
    @NonNull
    MarkwonVMHolderView getVHolder(@NonNull View v);
}
