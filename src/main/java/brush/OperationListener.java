/*
 * Maps OperationLayout callbacks onto the presenter: d() triggers redo and a() triggers undo,
 * while b() and c() are left empty.
 */
package brush;

import com.veltatix.editor.view.OperationLayout;
import presenter.BrushPresenter;

class OperationListener implements OperationLayout.b_2 {
    final BrushMenu menu;
    OperationListener(BrushMenu menu) { this.menu = menu; }

    @Override public void d() {
        ((BrushPresenter) menu.presenter).redo();
    }

    @Override public void b() {}

    @Override public void c() {}

    @Override public void a() {
        ((BrushPresenter) menu.presenter).undo();
    }
}
