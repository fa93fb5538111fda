/*
 * Scroller that carries a boolean its callers manage. The flag is cleared each time a scroll
 * starts through either startScroll overload, so a caller can mark a scroll as handled and still
 * see when a new one begins.
 */
package app.scroll;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

public class FlagScroller extends Scroller {
    // Reset whenever a new scroll starts
    private boolean scrollHandled;

    public FlagScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
        this.scrollHandled = false;
    }

    public boolean getScrollHandled() {
        return this.scrollHandled;
    }

    public void setScrollHandled(boolean scrollHandled) {
        this.scrollHandled = scrollHandled;
    }

    @Override // android.widget.Scroller
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy);
        // The flag is cleared after the super call, so it refers to the scroll just started. fling
        // is not overridden, so a fling leaves the flag as it was.
        this.scrollHandled = false;
    }

    @Override // android.widget.Scroller
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        super.startScroll(startX, startY, dx, dy, duration);
        // Same reset as the four-argument overload, for scrolls that have an explicit duration.
        this.scrollHandled = false;
    }
}
