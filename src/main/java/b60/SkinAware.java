package b60;

/**
 * A view or holder that follows skin changes. It registers itself with
 * {@code SkinHelper.registerSkinListener} and is told through {@link #onSkinChanged()}.
 * Implementers override the one hook they use; each hook by default passes on to the next
 * (onSkinChanged, onSkinUpdate, applySkin, refreshSkin), so whichever one a class overrides
 * runs on every skin change.
 */
public interface SkinAware extends listener.SkinAware {

    @Override
    default void onSkinChanged() {
        onSkinUpdate();
    }

    default void onSkinUpdate() {
        applySkin();
    }

    default void applySkin() {
        refreshSkin();
    }

    default void refreshSkin() {
    }
}
