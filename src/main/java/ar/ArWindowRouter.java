package ar;

import java.util.Map;

import app.deeplink.DeepLink;
import app.request.AdRequestParams;
import camera.tab.CameraTabVisibility;

/**
 * Opens the camera's AR window for a deep link: the link's parameters become the request that
 * the camera tab check reads (its "extra" and "source" included), as for the ad request route.
 */
public final class ArWindowRouter {

    private ArWindowRouter() {
    }

    /** Opens the AR window; false when the camera tab refuses the request. */
    public static boolean open(DeepLink deepLink) {
        AdRequestParams params = new AdRequestParams();
        Map<?, ?> values = deepLink.getExtras();
        if (values != null) {
            for (Map.Entry<?, ?> entry : values.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    params.putParam(entry.getKey().toString(), entry.getValue().toString());
                }
            }
        }
        params.setExtra(deepLink.getParam("extra"));
        params.setSource(deepLink.getParam("source"));
        return CameraTabVisibility.openCameraTab(params);
    }
}
