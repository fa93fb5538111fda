package video;

import android.os.Bundle;

/**
 * A video the study player window opens (PageEventIds.VIDEO_OPEN): its title, its url and extras
 * such as whether to show the study web layer and its url.
 */
public class VideoInfo {
    private final String title;
    private final String url;
    private final Bundle extras;

    public VideoInfo(String title, String url, Bundle extras) {
        this.title = title;
        this.url = url;
        this.extras = extras;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public Bundle getExtras() {
        return extras;
    }
}
