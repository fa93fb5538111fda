package planetcore;

import com.ucweb.common.util.msg.MessageDef;

import cms.CmsConfig;
import messaging.MessageCenter;

/**
 * Where the planet (UGC circle) pages live: the web host their detail, list, share and publish
 * urls are built on, and the planet home the "more" menu leads back to. Both come from CMS.
 */
public final class PlanetConfig {

    private static final String DEFAULT_HOST = "planet.novel-portal.example";
    private static final String HOME_PATH = "/blm/planet-fe/home";

    private static final PlanetConfig INSTANCE = new PlanetConfig();

    private PlanetConfig() {
    }

    public static PlanetConfig getInstance() {
        return INSTANCE;
    }

    /** The planet pages' host, without scheme. */
    public String getHost() {
        String host = CmsConfig.getString("cms_planet_host", DEFAULT_HOST);
        return host == null || host.trim().isEmpty() ? DEFAULT_HOST : host.trim();
    }

    /** Opens the planet home page in the browser. */
    public void openHome() {
        String url = CmsConfig.getString("cms_planet_home_url", "https://" + getHost() + HOME_PATH);
        MessageCenter.getInstance().send(MessageDef.LOAD_URL_BY_URLONLY, 0, 0, url);
    }
}
