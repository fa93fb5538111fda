package cropmodel;

/**
 * Hears the topic crop model: the current topic moved to another one (onRotationChange), the list
 * of topic boxes changed (onSizeChange) or a topic box of the page was changed (onPageChange).
 */
public interface CropStateListener {

    void onRotationChange();

    void onSizeChange();

    void onPageChange();
}
