package resources;

import com.bririlin.browser.R;

/** Resource ids the player's share uses: the icon a share shows when it has no picture. */
public final class ColorResources {

    /** The app's icon. */
    public static final int shareIcon = R.mipmap.ic_launcher;

    private ColorResources() {
    }
}
