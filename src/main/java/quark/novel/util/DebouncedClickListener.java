/*
 * Forwards a click only when more than 1000 ms of uptime have passed since the last forwarded one.
 * For example, clicks at 5000, 5600 and 6100 ms forward the first and third.
 */
package quark.novel.util;

import android.os.SystemClock;
import android.view.View;

public abstract class DebouncedClickListener implements View.OnClickListener {
    private long lastClickTime = 0;

    @Override
    public final void onClick(View v) {
        long currentTime = SystemClock.uptimeMillis();
        if (currentTime - lastClickTime > 1000) {
            lastClickTime = currentTime;
            onDebouncedClick(v);
        }
    }

    public abstract void onDebouncedClick(View v);
}
