package webevent;

/**
 * The history events of a web container's page (a navigation to a new url, a step back, a step
 * forward), the key under which the web plugins register their {@link Listener}.
 */
public interface BackClickListener {

    /**
     * Hears how the page of the container moves through its history. Every event is a no-op by
     * default, so a listener overrides only the ones it uses.
     */
    interface Listener {

        default void onNavigate(String currentUrl) {
        }

        default void onBack(String currentUrl, String oldUrl) {
        }

        default void onForward(String currentUrl, String oldUrl) {
        }
    }
}
