package actionlist.adapter;

/**
 * Lets a panel report that its selected content changed, without passing any data.
 */
public interface ContentSelectedListener {
    /**
     * callback when content selected state changed
     */
    void onContentSelected();
}
