/*
 * Handles the close button: discards the brush edit in the presenter, reports the strip as visible
 * and the session as finished without saving, then logs a cancel event.
 */
package brush;

import android.view.View;

import app.caption.Analytics;
import presenter.BrushPresenter;

class CancelClickListener implements View.OnClickListener {
    final BrushMenu menu;
    CancelClickListener(BrushMenu menu) { this.menu = menu; }

    @Override
    public void onClick(View v) {
        ((BrushPresenter) menu.presenter).finishEditing(false);
        if (menu.callback != null) {
            menu.callback.onSelectVisibilityChanged(true);
            menu.callback.onFinished(false);
        }
        Analytics.logEvent("brush", "cancel");
    }
}
