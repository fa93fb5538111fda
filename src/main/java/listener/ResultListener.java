/*
 * Callback that receives the podcast request once it completes.
 */
package listener;

import podcast.model.PodcastRequest;

public interface ResultListener {
    void onComplete(PodcastRequest result);
}
