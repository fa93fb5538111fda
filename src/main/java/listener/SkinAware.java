package listener;

/** Something that follows the app's skin: it is told when the skin changes. */
public interface SkinAware {
    void onSkinChanged();
}
