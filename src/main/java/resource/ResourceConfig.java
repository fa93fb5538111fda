package resource;

import java.util.List;

/**
 * A downloadable reader voice / audio engine resource: its id and md5, where it is downloaded
 * from (the arm64 and the armv7 package), its name, and the native libraries it brings.
 */
public class ResourceConfig {

    public final String id;
    public final String md5;
    public final String arm64Url;
    public final String armv7Url;
    public final String name;
    /** The native libraries the resource holds. */
    public List<String> libraries;

    public ResourceConfig(String id, String md5, String arm64Url, String armv7Url, String name) {
        this.id = id;
        this.md5 = md5;
        this.arm64Url = arm64Url;
        this.armv7Url = armv7Url;
        this.name = name;
    }
}
