package io.noties.markwon.recycler.opt;

import androidx.annotation.Nullable;

import org.commonmark.node.CustomBlock;

/**
 * A block of the app's own (a card) that a {@link MarkwonAdapter} shows as an item of its own. The
 * adapter makes one item view type per {@link #getViewType() view type}, and an entry that
 * implements {@link MarkwonAdapterImpl.ExtCustomBlockEntry} creates and binds its holders.
 */
public abstract class ExtCustomBlock extends CustomBlock {

    /** The id of the card this block stands for. */
    protected String cardId;

    private final String viewType;

    private int customBlockIndex = -1;

    /**
     * @param viewType the type of the block's view; blocks of one type share their holders
     */
    public ExtCustomBlock(String viewType) {
        this.viewType = viewType;
    }

    public String getViewType() {
        return viewType;
    }

    @Nullable
    public String getCardId() {
        return cardId;
    }

    public void setCardId(@Nullable String cardId) {
        this.cardId = cardId;
    }

    /**
     * Sets the place of this block among the custom blocks of its document (0, 1, 2 in document
     * order).
     */
    public void setCustomBlockIndex(int customBlockIndex) {
        this.customBlockIndex = customBlockIndex;
    }

    /**
     * Stays the same for the same block across parses: the hash of the card id, or the block's
     * place among the custom blocks when it has no card id.
     */
    public int getIdentityId() {
        return cardId != null ? cardId.hashCode() : customBlockIndex;
    }
}
