package popup;

/**
 * The reading center's operation popup host, registered with the service locator: told when the
 * popup operations have been loaded so it can refresh what it shows.
 */
public interface AddMorePageData {

    /** New popup data arrived ("" when there is nothing specific to show). */
    void update(String data);

    /** The operations finished loading. */
    void onLoadFinished();

    /** Whatever the host shows from the operations has changed. */
    void notifyChanged();
}
