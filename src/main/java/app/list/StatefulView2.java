/*
 * Contract for a view that renders an XState, exposes itself as a View and reacts to theme
 * changes.
 */
package app.list;

import android.view.View;

import com.talvovex.xlist.XState;

public interface StatefulView2 {
    void bindState(XState state);
    View asView();
    void onThemeChange();
}
