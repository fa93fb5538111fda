/*
 * Fans one self-monitor event out to the listeners in the order they were added. Both methods
 * swallow exceptions. A listener that throws stops delivery to every listener after it, and no
 * error reaches the caller.
 */
package app.monitor2;

import com.alibaba.analytics.core.selfmonitor.SelfMonitorEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SelfMonitorEventDispatcher {
    private List<SelfMonitorListener> listeners;

    public SelfMonitorEventDispatcher() {
        this.listeners = Collections.synchronizedList(new ArrayList<SelfMonitorListener>());
    }

    public void addListener(final SelfMonitorListener selfMonitorListener) {
        try {
            this.listeners.add(selfMonitorListener);
        } catch (Exception ex) {}
    }

    public void onEvent(final SelfMonitorEvent selfMonitorEvent) {
        List<SelfMonitorListener> listeners;
        int i = 0;
        try {
            // size is read on each step, so a listener added during delivery is reached in the
            // same pass.
            for (listeners = this.listeners; i < listeners.size(); ++i) {
                listeners.get(i).onEvent(selfMonitorEvent);
            }
        } catch (Exception ex) {}
    }
}
