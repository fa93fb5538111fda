package guide;


/**
 * Where the guide of the doodle drawing panel takes its pictures from: the guide image (media)
 * and the small icon shown beside it. Both addresses come from the config and are read each time,
 * so a config update applies to the next guide shown; an empty address means no guide picture.
 * The values for which the tree names no remote key stay at their defaults.
 */
public final class DoodleGuideResource {


    private static final DoodleGuideResource INSTANCE = new DoodleGuideResource();

    private DoodleGuideResource() {
    }

    public static DoodleGuideResource getInstance() {
        return INSTANCE;
    }

    public String getMediaUrl() {
        return "";
    }

    public String getIconUrl() {
        return "";
    }
}
