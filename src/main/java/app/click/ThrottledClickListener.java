/*
 * Wraps a click listener so that taps within 600 ms of the last forwarded tap are dropped. Each
 * wrapper keeps its own throttle.
 */
package app.click;

import android.view.View;

public final class ThrottledClickListener implements View.OnClickListener {
    private final View.OnClickListener listener;
    private final ClickThrottle throttle;

    public ThrottledClickListener(View.OnClickListener onClickListener) {
        if (onClickListener == null) {
            throw new IllegalArgumentException("clickListener can not be null");
        }
        this.listener = onClickListener;
        this.throttle = new ClickThrottle(600);
    }

    @Override
    public final void onClick(View view) {
        // Rejected clicks never reach the wrapped listener, and accepted clicks pass the same view
        // through.
        if (this.throttle.tryClick()) {
            return;
        }
        this.listener.onClick(view);
    }
}
