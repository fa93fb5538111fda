package io.noties.markwon.recycler.opt;

/**
 * The view model of one item of a {@link MarkwonAdapter}. The adapter asks its
 * {@link MarkwonVMHolderVMFactory} for the model of each position and hands it to the item's
 * {@link MarkwonVMHolder}, which passes it on to its {@link MarkwonVMHolderView}.
 */
public interface MarkwonVMHolderVM {
}
