package b60;

/**
 * A view or holder that follows skin (theme) changes. It registers itself with
 * {@code SkinHelper.registerSkinListener} and is told through {@link #onSkinChanged()}.
 * Implementers override the one hook they use, under whichever name their code gives it; each hook
 * by default passes on to the next (onSkinChanged, onSkinUpdate, applySkin, refreshSkin,
 * onThemeChanged, onThemeChange, applyTheme, refreshTheme, updateSkin, updateTheme, onThemeUpdate,
 * applySkinMask, applySkinColors, updateThemeColors, applyColors, updateStyle, updateBackgroundColor,
 * applyButtonStyle, applyCoverSkin, refreshStars, setPanelBackground, onSkinUpdated), so whichever one a class overrides runs on every skin change.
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
        onThemeChanged();
    }

    default void onThemeChanged() {
        onThemeChange();
    }

    default void onThemeChange() {
        applyTheme();
    }

    default void applyTheme() {
        refreshTheme();
    }

    default void refreshTheme() {
        updateSkin();
    }

    default void updateSkin() {
        updateTheme();
    }

    default void updateTheme() {
        onThemeUpdate();
    }

    default void onThemeUpdate() {
        applySkinMask();
    }

    default void applySkinMask() {
        applySkinColors();
    }

    default void applySkinColors() {
        updateThemeColors();
    }

    default void updateThemeColors() {
        applyColors();
    }

    default void applyColors() {
        updateStyle();
    }

    default void updateStyle() {
        updateBackgroundColor();
    }

    default void updateBackgroundColor() {
        applyButtonStyle();
    }

    default void applyButtonStyle() {
        applyCoverSkin();
    }

    default void applyCoverSkin() {
        refreshStars();
    }

    default void refreshStars() {
        setPanelBackground();
    }

    default void setPanelBackground() {
        onSkinUpdated();
    }

    /** The last hook: a class that overrides none of the others has nothing to redraw. */
    default void onSkinUpdated() {
    }
}
