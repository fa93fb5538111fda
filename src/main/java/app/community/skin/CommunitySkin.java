package app.community.skin;


/**
 * The images of the community's look, as the remote config sets them.
 * The values for which the tree names no remote key stay at their defaults.
 */
public final class CommunitySkin {

    private CommunitySkin() {
    }

    /** The url of the image on the community's dialogs; empty when none is set. */
    public static String getDialogImageUrl() {
        return "";
    }
}
