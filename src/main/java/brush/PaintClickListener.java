/*
 * Returns to the paint tool by leaving eraser mode, then lets updatePickerState put back the
 * strip's default or picker selection.
 */
package brush;

import android.view.View;

import presenter.BrushPresenter;

class PaintClickListener implements View.OnClickListener {
    final BrushMenu menu;
    PaintClickListener(BrushMenu menu) { this.menu = menu; }

    @Override
    public void onClick(View v) {
        ((BrushPresenter) menu.presenter).setEraserMode(false);
        BrushMenu.updatePickerState(menu, false);
    }
}
