package airshiprouter;

import android.text.TextUtils;

import com.alrivik.feature.airship.AirShipBannerData;
import com.alrivik.feature.airship.AirShipResultCallback;

import org.json.JSONObject;

import cms.CmsConfig;

/**
 * Where the page behind an airship window comes from: the banner's position names a route, and the
 * CMS table of routes (position to url or deeplink) gives the page to open behind. A position that
 * is itself a url or deeplink is its own route.
 */
public class AirShipRouterManager {

    /** CMS key of the route table, a JSON object from position to url. */
    static final String CMS_ROUTES = "cms_airship_window_behind_routes";

    public boolean hasRoute(AirShipBannerData data) {
        return !TextUtils.isEmpty(findUrl(data));
    }

    /** The callback gets the route's url, or null when the banner has none. */
    public void resolveUrl(AirShipBannerData data, AirShipResultCallback<String> callback) {
        if (callback != null) {
            callback.onSuccess(findUrl(data));
        }
    }

    private static String findUrl(AirShipBannerData data) {
        String position = data != null ? data.getPosition() : null;
        if (TextUtils.isEmpty(position)) {
            return null;
        }
        if (position.contains("://")) {
            return position;
        }
        String routes = CmsConfig.getString(CMS_ROUTES, "");
        if (TextUtils.isEmpty(routes)) {
            return null;
        }
        try {
            String url = new JSONObject(routes).optString(position, "");
            return TextUtils.isEmpty(url) ? null : url;
        } catch (Exception e) {
            return null;
        }
    }
}
