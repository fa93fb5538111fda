/*
 * Singleton StatsReporter that hands each custom stat event to ThreadManager.execute as a task
 * calling StatAgent.onCustomEvent. commit and commitSession both forward their arguments
 * unchanged, and the common arguments come from PageTracker.
 */
package com.alrivik.business.stat.lorverex.module;

import androidx.annotation.Keep;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.business.stat.PageTracker;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.Map;

import app.module.StatsReporter;

@Keep
public class StatModule implements StatsReporter {

    /**
     * Simple class name, which getName returns.
     */
    private static final String TAG = StatModule.class.getSimpleName();

    private static final class InstanceHolder {
        private static final StatModule instance = new StatModule();

        static StatModule getInstance() {
            return instance;
        }
    }

    public static StatModule getInstance() {
        return InstanceHolder.getInstance();
    }

    public void commit(String pageName, int eventType, String eventKey, String isFirstEvent, String
            isFirstStartApp, String enterType, Map<String, String> buryMap) {
        // The lambda captures the arguments, buryMap included, by reference, so a map the caller
        // changes after this call may be seen by the task.
        ThreadManager.execute(() ->
                StatAgent.onCustomEvent(pageName, eventType, eventKey, isFirstEvent, isFirstStartApp, enterType,
                        buryMap));
    }

    @Override
    public void commitSession(String pageName, int eventType, String eventKey, String isFirstEvent, String
            isFirstStartApp, String enterType, Map<String, String> buryMap) {
        // Identical to commit: session events take the same StatAgent path.
        ThreadManager.execute(() ->
                StatAgent.onCustomEvent(pageName, eventType, eventKey, isFirstEvent, isFirstStartApp, enterType,
                        buryMap));
    }

    @Override
    public Map<String, String> getPublicArgs() {
        return PageTracker.getCommonArgs();
    }

    public String getName() {
        return TAG;
    }
}
