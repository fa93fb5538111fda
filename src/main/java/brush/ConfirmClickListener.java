/*
 * Handles the complete button: commits the brush edit in the presenter, reports the strip visible
 * and the session finished with saving, passes the current page, the .brush.save path and
 * brush_save to h_2.q().m, then logs a confirm event.
 */
package brush;

import android.view.View;

import app.caption.Analytics;
import com.veltatix.editor.h_2;
import presenter.BrushPresenter;

class ConfirmClickListener implements View.OnClickListener {
    final BrushMenu menu;
    ConfirmClickListener(BrushMenu menu) { this.menu = menu; }

    @Override
    public void onClick(View v) {
        ((BrushPresenter) menu.presenter).finishEditing(true);
        if (menu.callback != null) {
            menu.callback.onSelectVisibilityChanged(true);
            menu.callback.onFinished(true);
        }
        h_2.q().m(
                Analytics.getPage(),
                Analytics.eventPath(".brush.save"),
                "brush_save",
                null
        );
        Analytics.logEvent("brush", "confirm");
    }
}
