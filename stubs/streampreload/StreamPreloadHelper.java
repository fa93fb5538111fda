/*
 * Stand-in for the video engine's stream preloader, which no public registry serves. The engine
 * fetches the first seconds of a stream into its cache before playback. The engine is not part of
 * this build: the parameters are kept and picked from the play info as the engine would read them,
 * but preload() loads nothing.
 */
package streampreload;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

public final class StreamPreloadHelper {

    private StreamPreloadHelper() {
    }

    /** What one preload asks for: the stream url, its cookie, smart streams and the byte range. */
    public static final class StreamPreloadParams {
        private String url;
        private String audioUrl;
        private String resolution;
        private String cookie;
        private String preloadRange;
        private List<?> smartStreams;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getAudioUrl() {
            return audioUrl;
        }

        public String getResolution() {
            return resolution;
        }

        public String getCookie() {
            return cookie;
        }

        public void setCookie(String cookie) {
            this.cookie = cookie;
        }

        public String getPreloadRange() {
            return preloadRange;
        }

        public void setPreloadRange(String preloadRange) {
            this.preloadRange = preloadRange;
        }

        public List<?> getSmartStreams() {
            return smartStreams;
        }

        public void setSmartStreams(List<?> smartStreams) {
            this.smartStreams = smartStreams;
        }
    }

    /**
     * Takes the url of the default resolution from a play info of the form
     * {"default_resolution": name, "video_list": [{"resolution", "video_info": {"url", "audio_url"}}]};
     * with {@code fallbackToFirst} the first listed stream is used when the default has none.
     */
    public static void applyVideoJson(JSONObject json, StreamPreloadParams params, boolean fallbackToFirst) {
        if (json == null || params == null) {
            return;
        }
        String wanted = json.optString("default_resolution", "");
        JSONArray list = json.optJSONArray("video_list");
        if (list == null) {
            return;
        }
        JSONObject chosen = null;
        for (int i = 0; i < list.length(); i++) {
            JSONObject item = list.optJSONObject(i);
            if (item != null && wanted.equals(item.optString("resolution"))) {
                chosen = item;
                break;
            }
        }
        if (chosen == null && fallbackToFirst && list.length() > 0) {
            chosen = list.optJSONObject(0);
        }
        if (chosen == null) {
            return;
        }
        JSONObject info = chosen.optJSONObject("video_info");
        params.resolution = chosen.optString("resolution", "");
        if (info != null) {
            params.url = info.optString("url", "");
            params.audioUrl = info.optString("audio_url", "");
        }
    }

    /** The engine would start loading here; without it nothing is loaded. */
    public static void preload(StreamPreloadParams params, int bFrom, String addStat, String title) {
    }
}
