/*
 * Switches to the eraser: dismisses the color strip first, puts the presenter in eraser mode, then
 * updates the strip for the eraser through updatePickerState and logs the tap.
 */
package brush;

import android.view.View;

import app.caption.Analytics;
import presenter.BrushPresenter;

class EraserClickListener implements View.OnClickListener {
    final BrushMenu menu;
    EraserClickListener(BrushMenu menu) { this.menu = menu; }

    @Override
    public void onClick(View v) {
        BrushMenu.dismissColorSelect(menu);
        ((BrushPresenter) menu.presenter).setEraserMode(true);
        BrushMenu.updatePickerState(menu, true);
        Analytics.logEvent("brush", "eraser");
    }
}
