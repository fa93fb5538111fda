package publishentry;

/**
 * Marks the owner of a community publish button (PostPublishEntryView.setPostPublishEntryCallback):
 * the page or wrapper view that hosts the button.
 */
public interface PostPublishEntryCallback {

    /** The publish button was tapped and the publish page may open. */
    void onPublishClicked();
}
