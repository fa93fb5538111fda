/*
 * Long-click listener that delegates entirely to QkVFWebViewContainer.handleLongClick and returns
 * its result as the consumed flag.
 */
package solvirex.hooks;

import android.view.View;

import com.alrivik.feature.solvirex.view.interact.QkVFWebViewContainer;

public final class SolviRexLongClickListener implements View.OnLongClickListener {

    @Override
    public final boolean onLongClick(View view) {
        return QkVFWebViewContainer.handleLongClick(view);
    }
}
