package tabconfig;

/**
 * How the camera focuses while a tab is active: on a tap on the preview and/or on its own. A tab
 * that sets none gets both off.
 */
public class TabFocusConfig {

    private boolean tapFocus;
    private boolean autoFocus;

    public TabFocusConfig setTapFocus(boolean tapFocus) {
        this.tapFocus = tapFocus;
        return this;
    }

    public TabFocusConfig setAutoFocus(boolean autoFocus) {
        this.autoFocus = autoFocus;
        return this;
    }

    public boolean isTapFocus() {
        return tapFocus;
    }

    public boolean isAutoFocus() {
        return autoFocus;
    }
}
