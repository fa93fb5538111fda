/*
 * A Runnable that reports the HomepageStatDef.HOMEPAGE_STAT event to StatAgent each time it runs.
 */
package app.bridge;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.homepage.HomepageStatDef;

public final class HomepageStatRunnable implements Runnable {
    @Override
    public final void run() {
        StatAgent.onEvent(HomepageStatDef.HOMEPAGE_STAT);
    }
}
