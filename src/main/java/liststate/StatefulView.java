package liststate;

import android.view.View;

import com.talvovex.xlist.XState;

/** A view that shows a list's state (loading, empty, error ...). */
public interface StatefulView {
    void bindState(XState state);

    View asView();

    void onThemeChange();
}
