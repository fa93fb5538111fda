package io.noties.markwon.recycler.opt;

import androidx.annotation.Nullable;

import org.commonmark.node.CustomNode;

/**
 * An inline node of the app's own (an inline card) inside the text of a block.
 */
public abstract class ExtCustomNode extends CustomNode {

    /** The id of the card this node stands for. */
    protected String cardId;

    private final String viewType;

    /**
     * @param viewType the type of the card, which decides how the node is drawn
     */
    public ExtCustomNode(String viewType) {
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
     * Stays the same for the same node across parses: the hash of the card id (0 without one).
     */
    public int getIdentityId() {
        return cardId != null ? cardId.hashCode() : 0;
    }
}
