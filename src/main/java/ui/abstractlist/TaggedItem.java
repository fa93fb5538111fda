/*
 * Base row that keeps the tag passed to its constructor. nextTag hands out "1", "2", "3" from one
 * counter that all subclasses share.
 */
package ui.abstractlist;

public abstract class TaggedItem implements ListItem {

    private static int nextIndex = 1;

    protected static String nextTag() {
        return nextIndex++ + "";
    }

    private String tag;

    public TaggedItem(String tag) {
        this.tag = tag;
    }

    @Override
    public String getTag() {
        return tag;
    }
}
