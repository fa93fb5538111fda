package binder;

/**
 * Listener a search pane registers on the event center while it exists (EventCenter.register):
 * asked to refresh what it shows.
 */
public interface AudioBinderInterface {

    void refresh();
}
