/*
 * Declares five no-result callbacks for focus, enabled, toggle, start and stop.
 */
package app.brarelor.listener;

public interface ToolbarListener {

    void onFocus(boolean focus);

    void onEnabled(boolean voiceMode);

    void onToggle(boolean isFile);

    void onStart();

    void onStop();
}
