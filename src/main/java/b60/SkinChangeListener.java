package b60;

/** Told when the app's skin has changed; registered with the skin helper like any skin listener. */
public interface SkinChangeListener extends SkinAware {

    void onSkinChanged();
}
