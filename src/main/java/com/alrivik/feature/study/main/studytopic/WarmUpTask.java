/*
 * A Runnable that warms up ResultWebViewFactory.StudyStatsHolder each time it runs.
 */
package com.alrivik.feature.study.main.studytopic;

import resultweb.ResultWebViewFactory;

public final class WarmUpTask implements Runnable {

    @Override
    public final void run() {
        ResultWebViewFactory.StudyStatsHolder.warmUp();
    }
}
