package planetcore;

import android.text.TextUtils;

import com.ucweb.common.util.msg.MessageDef;

import messaging.MessageCenter;

/**
 * Where the planet (UGC circle) pages live: the web host their detail, list, share and publish
 * urls are built on, and the planet home the "more" menu leads back to. The tree names no remote
 * key for either, so the host stays the one the tree gives and the home page, whose address the
 * tree does not give, stays empty (nothing opens).
 */
public final class PlanetConfig {

    private static final String DEFAULT_HOST = "planet.novel-portal.example";
    private static final String HOME_URL = "";

    private static final PlanetConfig INSTANCE = new PlanetConfig();

    private PlanetConfig() {
    }

    public static PlanetConfig getInstance() {
        return INSTANCE;
    }

    /** The planet pages' host, without scheme. */
    public String getHost() {
        return DEFAULT_HOST;
    }

    /** Opens the planet home page in the browser, when its address is known. */
    public void openHome() {
        if (TextUtils.isEmpty(HOME_URL)) {
            return;
        }
        MessageCenter.getInstance().send(MessageDef.LOAD_URL_BY_URLONLY, 0, 0, HOME_URL);
    }
}
