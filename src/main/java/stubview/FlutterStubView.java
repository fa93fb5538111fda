package stubview;

/**
 * A placeholder shown over a Flutter page until the page draws; the page's presenter keeps it and
 * closes it when the page no longer needs it.
 */
public interface FlutterStubView {

    void close();
}
