package io.noties.markwon.recycler.opt;

import androidx.annotation.NonNull;

/**
 * Gives the view model of the item at a position of a {@link MarkwonAdapter}; set on the adapter
 * with {@link MarkwonAdapter.Builder#setVmHolderFactory(MarkwonVMHolderVMFactory)}.
 */
public interface MarkwonVMHolderVMFactory {

    /**
     * The view model of the item at {@code position}; the adapter binds it to the item's holder
     * every time the item is bound.
     */
    @NonNull
    MarkwonVMHolderVM getVModel(int position);
}
