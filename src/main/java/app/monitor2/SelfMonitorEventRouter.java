/*
 * Singleton listener that subscribes to six analytics components' self-monitor sources and
 * forwards their events to the app monitor under the module "AppMonitor". registerListeners
 * attaches the same instance to each source. onEvent sends COUNTER events with the event's a, c
 * and d fields, sends STAT events with only a and nulls, and ignores other types.
 */
package app.monitor2;

import com.alibaba.analytics.core.selfmonitor.SelfMonitorEvent;
import com.alibaba.analytics.core.store.LogStoreMgr;
import com.alibaba.analytics.core.sync.g_2;
import com.alibaba.analytics.core.sync.h_2;
import com.alibaba.analytics.core.sync.l_2;
import com.alibaba.appmonitor.event.EventType;

import logging.Logger;

public class SelfMonitorEventRouter implements SelfMonitorListener {
    private static SelfMonitorEventRouter sRouter;

    static {
        SelfMonitorEventRouter.sRouter = new SelfMonitorEventRouter();
    }

    public static SelfMonitorEventRouter getInstance() {
        return SelfMonitorEventRouter.sRouter;
    }

    public void registerListeners() {
        // Each source gets its own try, catching Throwable rather than just Exception, so an error
        // from one source, even a linkage error, is logged and the rest still register.
        try {
            h_2.c().n.a(this);
        } catch (Throwable t) {
            Logger.d(null, t);
        }
        try {
            g_2.d().c.a(this);
        } catch (Throwable t2) {
            Logger.d(null, t2);
        }
        try {
            l_2.c.a(this);
        } catch (Throwable t3) {
            Logger.d(null, t3);
        }
        try {
            com.alibaba.analytics.core.sync.a_2.a.a(this);
        } catch (Throwable t4) {
            Logger.d(null, t4);
        }
        try {
            LogStoreMgr.g.a(this);
        } catch (Throwable t5) {
            Logger.d(null, t5);
        }
        try {
            com.alibaba.analytics.core.sync.f_2.a.a(this);
        } catch (Throwable t6) {
            Logger.d(null, t6);
        }
    }

    @Override
    public void onEvent(final SelfMonitorEvent selfMonitorEvent) {
        final EventType b = selfMonitorEvent.b;
        final EventType counter = EventType.COUNTER;
        final String a = selfMonitorEvent.a;
        if (b == counter) {
            com.alibaba.appmonitor.delegate.a_2.b_2.a("AppMonitor", a, selfMonitorEvent.c, selfMonitorEvent.d);
        } else if (b == EventType.STAT) {
            com.alibaba.appmonitor.delegate.a_2.d_2.c("AppMonitor", a, null, null);
        }
    }
}
