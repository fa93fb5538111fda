/*
 * Rejects clicks that arrive within a set number of uptime milliseconds after the last accepted
 * click.
 */
package app.click;

import android.os.SystemClock;

public class ClickThrottle {
    private int isThrottled;
    private long lastClickTime = 0;

    public ClickThrottle(int i) {
        this.isThrottled = i < 0 ? 0 : i;
        this.lastClickTime = 0;
    }

    public final boolean tryClick() {
        long uptimeMillis = SystemClock.uptimeMillis();
        // A true result means the click is rejected. With 600, after a click accepted at 1000, a
        // click at 1600 is rejected and one at 1601 is accepted.
        if (uptimeMillis - this.lastClickTime <= this.isThrottled) {
            return true;
        }
        this.lastClickTime = uptimeMillis;
        return false;
    }
}
