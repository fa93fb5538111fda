package app.scroll;

/** Answers a yes/no question about an index or direction, e.g. whether content can still scroll that way. */
public interface ItemSelectionPredicate {
    boolean accept(int index);
}
