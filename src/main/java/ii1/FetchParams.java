package ii1;

/**
 * The options of a widget story-list fetch ({@link FetchRequest}); the album widgets pass a new,
 * default one with every request and set none of them.
 */
public class FetchParams {

    public FetchParams() {
    }
}
