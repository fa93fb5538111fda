package publishentry;

/**
 * Marks the owner of a community publish button (PostPublishEntryView.setPostPublishEntryCallback):
 * the page or wrapper view that hosts the button.
 */
public interface PostPublishEntryCallback {
}
