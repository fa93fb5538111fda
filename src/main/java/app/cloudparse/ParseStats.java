package app.cloudparse;

/**
 * What the cloud parse of a download found out. {@link #status} 0 means the link may be saved to
 * the cloud drive; any other value is the reason it may not.
 */
public class ParseStats {

    public int status = 0;
}
