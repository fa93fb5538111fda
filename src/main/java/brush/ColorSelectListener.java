/*
 * Handles color-strip events, each of which ends by calling setEraserMode(false) when the
 * presenter is in eraser mode, so a color choice leaves the paint tool active. b() opens the
 * color-panel dialog and then dismisses the strip, a(visible) passes the visibility on to the
 * callback, and c applies a strip color.
 */
package brush;

import com.veltatix.editor.common.view.colorpick.ColorMultiSelectLayout;
import com.veltatix.engine.bean.EffectColor;
import presenter.BrushPresenter;

class ColorSelectListener implements ColorMultiSelectLayout.b_2 {
    final BrushMenu menu;
    ColorSelectListener(BrushMenu menu) { this.menu = menu; }

    @Override
    public void b() {
        BrushMenu.showColorPanelDialog(menu);
        BrushMenu.dismissColorSelect(menu);
        if (((BrushPresenter) menu.presenter).isEraserMode()) {
            ((BrushPresenter) menu.presenter).setEraserMode(false);
        }
    }

    @Override
    public void a(boolean visible) {
        if (menu.callback != null) {
            menu.callback.onSelectVisibilityChanged(visible);
        }
        if (((BrushPresenter) menu.presenter).isEraserMode()) {
            ((BrushPresenter) menu.presenter).setEraserMode(false);
        }
    }

    @Override
    public void c(float a, float r, float g, float b, boolean picker) {
        EffectColor color = new EffectColor(r, g, b, a);
        ((BrushPresenter) menu.presenter).setBrushColor(color);
        // picker true records modePicker and false records 0, the codes that updatePickerState
        // reads on the next tool switch.
        if (picker) {
            menu.colorMode = menu.modePicker;
        } else {
            menu.colorMode = 0;
        }
        // The panel exists only after the first showColorPanelDialog, so before that there is
        // nothing to reset.
        if (menu.colorPanel != null) {
            menu.colorPanel.a3(null);
        }
        BrushMenu.dismissColorSelect(menu);
        if (((BrushPresenter) menu.presenter).isEraserMode()) {
            ((BrushPresenter) menu.presenter).setEraserMode(false);
        }
    }
}
