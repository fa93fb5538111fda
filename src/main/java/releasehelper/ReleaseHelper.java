package releasehelper;

/**
 * What the scan module keeps until the host is released (SK.onHostRelease calls clear). It keeps
 * nothing of its own in this tree, so clear has nothing to drop.
 */
public class ReleaseHelper {

    public static void clear() {
    }
}
