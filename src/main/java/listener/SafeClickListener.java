package listener;

import android.os.SystemClock;
import android.view.View;

/**
 * A click listener that lets through one click per interval (500 ms unless given): a second tap
 * that comes sooner is dropped, so a double tap does not run an action twice. Subclasses override
 * onSafeClick, or one of the later hooks of its chain: onSafeClick calls onNoDoubleClick, which
 * calls onViewClick.
 */
public abstract class SafeClickListener implements View.OnClickListener {

    public static final long DEFAULT_INTERVAL = 500L;

    private final long interval;

    private long lastClickTime;

    public SafeClickListener() {
        this(DEFAULT_INTERVAL);
    }

    public SafeClickListener(long interval) {
        this.interval = interval;
    }

    @Override
    public void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime != 0 && now - lastClickTime < interval) {
            return;
        }
        lastClickTime = now;
        onSafeClick(v);
    }

    /** The click that passed the interval. */
    protected void onSafeClick(View v) {
        onNoDoubleClick(v);
    }

    protected void onNoDoubleClick(View v) {
        onViewClick(v);
    }

    protected void onViewClick(View v) {
    }
}
