package i30;

/**
 * Told by a {@link KeyboardPatch} the heights of the status bar and the navigation bar it measured,
 * so that the bar tint views can be sized to them.
 */
public interface SystemBarCallback {

    void setNavBarHeight(int height);

    void setStatusBarHeight(int height);
}
