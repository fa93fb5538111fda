package app.control;

/**
 * A plugin of the input bar that may take over the voice button: while it is active or has
 * handled the click, the bar does not switch to voice mode itself.
 */
public interface AppBarOffsetListener {

    /** Whether the plugin handled the voice click. */
    boolean isHandled();

    /** Whether the plugin is active now. */
    boolean isActive();
}
