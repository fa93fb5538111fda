package callback;

/**
 * Receives the window that a page opened for the airship container built (a Flutter page window,
 * the reading hub page), or null when none was built; the airship then shows it itself.
 */
public interface AirShipResult {

    void onResult(Object window);
}
