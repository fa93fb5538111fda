package resource;

/**
 * One downloadable part of a reader voice resource (see {@link ResourceConfig}): its id and name,
 * where its zip is downloaded from, and the files it unpacks (names relative to the voice
 * folder), by which a finished download is recognised.
 */
public class ResourceItem {

    public final String id;
    public final String name;
    public final String url;
    public final String[] resourceFiles;

    public ResourceItem(String id, String name, String url, String... resourceFiles) {
        this.id = id;
        this.name = name;
        this.url = url;
        this.resourceFiles = resourceFiles != null ? resourceFiles : new String[0];
    }
}
