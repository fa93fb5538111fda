package webbridge;

import android.webkit.ValueCallback;

import java.util.Map;

/**
 * The host's share bridge for the web pages and photo viewers of the embedded modules (what
 * host.AppHost.getWebBridge hands out): opens the share panel for a shared record, then shares the
 * content to the platform the user picked.
 */
public interface WebShareBridge {

    /**
     * Opens the host's share panel for a shared record (title, subtitle, image, share id, author id
     * and extra stat params); the callback gets the name of the platform the user picked.
     */
    void shareContent(String title, String subtitle, String imageUrl, String shareId, String authorId,
                      Map<String, Object> params, ValueCallback<String> callback);

    /** Shares the given content to the picked platform (a SharePlatform; anything else counts as none). */
    void shareToPlatform(Object content, Object platform);
}
