/*
 * Callback that receives each self-monitor event from a dispatcher.
 */
package app.monitor2;

import com.alibaba.analytics.core.selfmonitor.SelfMonitorEvent;

public interface SelfMonitorListener {
    void onEvent(final SelfMonitorEvent p0);
}
