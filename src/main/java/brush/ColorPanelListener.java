/*
 * Receives color-panel events and applies the chosen color to the brush, recording colorMode as
 * modePanel so that later tool switches leave the strip alone. Both b and a set the color, clear
 * the strip's selection and pass it the color through c() and d(); b also calls a3 on the panel,
 * and d forwards to b, while c() does nothing.
 */
package brush;

import com.veltatix.editor.common.view.colorpick.ColorPanelLayout;
import com.veltatix.engine.bean.EffectColor;
import presenter.BrushPresenter;

class ColorPanelListener implements ColorPanelLayout.a_2 {
    final BrushMenu menu;
    ColorPanelListener(BrushMenu menu) { this.menu = menu; }

    @Override
    public void d(float a, float r, float g, float b) {
        b(a, r, g, b);
    }

    @Override
    public void b(float a, float r, float g, float b) {
        // Arguments arrive as alpha, red, green, blue, but EffectColor takes red, green, blue,
        // alpha.
        EffectColor color = new EffectColor(r, g, b, a);
        ((BrushPresenter) menu.presenter).setBrushColor(color);
        menu.colorMode = menu.modePanel;
        menu.colorPanel.a3(color);
        menu.colorSelectLayout.setSelect(null);
        menu.colorSelectLayout.c();
        menu.colorSelectLayout.d(color);
    }

    @Override
    public void c() {}

    @Override
    public void a(float a, float r, float g, float b) {
        EffectColor color = new EffectColor(r, g, b, a);
        ((BrushPresenter) menu.presenter).setBrushColor(color);
        menu.colorMode = menu.modePanel;
        menu.colorSelectLayout.setSelect(null);
        menu.colorSelectLayout.c();
        menu.colorSelectLayout.d(color);
    }
}
