/*
 * Base click listener that drops repeat clicks. onClick calls the subclass's onDebouncedClick only
 * when more than intervalMs (800 by default) has passed since the last accepted click, and can
 * vibrate first. When the $surgeonFlag check passes, the click is dispatched there and the
 * debounce is skipped.
 */
package app.ui.view;

import android.os.SystemClock;
import android.view.View;

import com.talvovex.home.ASHomeUtil;
import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

public abstract class DebouncedClickListener implements View.OnClickListener {
    private static transient ISurgeon $surgeonFlag;

    private long lastClickTime = 0;
    private boolean checkHome = false;
    private long intervalMs = 800;

    public DebouncedClickListener(boolean checkHome) {
        this.checkHome = checkHome;
    }

    public DebouncedClickListener(boolean checkHome, long intervalMs) {
        this.checkHome = checkHome;
        this.intervalMs = intervalMs;
    }

    public DebouncedClickListener() {
    }

    @Override
    public final void onClick(View view) {
        if(InstrumentAPI.support($surgeonFlag,"1")) {
            $surgeonFlag.surgeon$dispatch("1",new Object[]{this,view});
            return;
        }

        // 间隔时间内的重复点击被忽略
        long now = SystemClock.uptimeMillis();
        // uptimeMillis ignores wall-clock changes. With 800 ms, clicks at t, t+500 and t+900 run
        // the first and third; t+900 counts from t because a dropped click leaves lastClickTime
        // unchanged.
        if (now - lastClickTime > intervalMs) {
            lastClickTime = now;
            // checkHome only decides whether to vibrate before the callback.
            if (checkHome) {
                ASHomeUtil.vibrate();
            }
            onDebouncedClick(view);
        }
    }

    public abstract void onDebouncedClick(View view);
}
