package aistudy;

import com.alrivik.feature.deeplink.handler.CameraDeeplinkHandler;

import app.deeplink.DeepLink;
import app.deeplink.DeepLinkHandler;

/**
 * native / camera / ai_study_camera_search: opens the camera for an AI study search. The camera is
 * opened as a native_camera link is, the link's own parameters (trytab, subtab, entry ...)
 * choosing the tab.
 */
public class AiStudyCameraSearchHandler implements DeepLinkHandler {

    @Override
    public boolean handle(DeepLink deepLink) {
        if (deepLink == null) {
            return false;
        }
        return new CameraDeeplinkHandler().handle(deepLink);
    }
}
