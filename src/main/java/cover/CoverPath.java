package cover;

/**
 * The cover of an exported study document: the local file of its preview and the url it is shown
 * or shared under.
 */
public class CoverPath {

    private final String path;
    private final String url;

    public CoverPath(String path, String url) {
        this.path = path;
        this.url = url;
    }

    /** The local file of the cover preview. */
    public String getPath() {
        return path;
    }

    /** The url of the cover. */
    public String getUrl() {
        return url;
    }

    /** The file name of {@link #getPath()}; "" when there is none. */
    public String getName() {
        if (path == null) {
            return "";
        }
        int slash = path.lastIndexOf('/');
        return slash >= 0 ? path.substring(slash + 1) : path;
    }
}
