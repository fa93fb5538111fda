package app.community.skin;

import app.config3.ConfigReader;

/**
 * The images of the community's look, as the remote config sets them.
 */
public final class CommunitySkin {

    private CommunitySkin() {
    }

    /** The url of the image on the community's dialogs; empty when none is set. */
    public static String getDialogImageUrl() {
        return ConfigReader.getString("cms_community_dialog_image_url", "");
    }
}
