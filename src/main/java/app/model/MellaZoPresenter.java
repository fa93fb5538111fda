package app.model;

import org.json.JSONObject;

/**
 * What the host hands out for the AI picture features: URL interception and the video preview and
 * template openers. Each method returns whether it handled the request.
 */
public interface MellaZoPresenter {

    boolean interceptUrl(String url);

    boolean openVideoPreview(JSONObject args);

    boolean openVideoTemplate(String source, Object videoData, String pageChannel, boolean haveSubtitleSync);
}
