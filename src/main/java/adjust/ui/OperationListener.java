/*
 * Forwards the fragment's four OperationLayout events to its presenter: a() to undo, b() to redo,
 * c() to showOriginal and d() to showEdited.
 */
package adjust.ui;

import com.veltatix.editor.view.OperationLayout;

class OperationListener implements OperationLayout.b_2 {
    final AdjustMenuFragment fragment;

    OperationListener(AdjustMenuFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void a() {
        this.fragment.presenter.undo();
    }

    @Override
    public void b() {
        this.fragment.presenter.redo();
    }

    @Override
    public void c() {
        this.fragment.presenter.showOriginal();
    }

    @Override
    public void d() {
        this.fragment.presenter.showEdited();
    }
}
