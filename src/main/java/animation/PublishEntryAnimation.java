package animation;

import java.io.IOException;
import java.io.InputStream;

import appcontext.AppContextHolder;

/**
 * The Lottie animation of the community's publish-post entry button, shipped as an asset.
 */
public final class PublishEntryAnimation {

    private static final String ASSET_PATH = "lottie/post_publish_entry.json";

    private PublishEntryAnimation() {
    }

    /** Asset path of the animation, or "" when the build ships none. */
    public static String getPath() {
        try (InputStream in = AppContextHolder.getAppContext().getAssets().open(ASSET_PATH)) {
            return ASSET_PATH;
        } catch (IOException | RuntimeException e) {
            return "";
        }
    }
}
