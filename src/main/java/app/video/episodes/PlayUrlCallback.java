/*
 * Receives the outcome of resolving one episode's play url and title.
 */
package app.video.episodes;

public interface PlayUrlCallback {
    void onPlayUrlResolved(boolean success, String currentPageUrl, String playUrl, String title);
}
