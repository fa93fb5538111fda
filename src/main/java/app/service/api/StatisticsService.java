/*
 * Statistics service with start and stop, debug and level settings, a DataMap setter, delayed
 * scheduling reporting to a ResultListener, integer stat logging and a PodcastRequest config.
 */
package app.service.api;

import podcast.model.PodcastRequest;

import lifecycle.DataMap;
import listener.ResultListener;

import app.service.ServiceHandle;

public interface StatisticsService extends ServiceHandle {
    void stop();

    void setListener(DataMap data);

    void setDebug(boolean debug);

    void setLevel(int level);

    void start();

    void schedule(int delay, ResultListener listener);

    void logStat(String category, String key, int value);

    PodcastRequest getConfig();
}
