/*
 * Sends the four operation-bar callbacks to the presenter: a undoes, b redoes, c refreshes the
 * preview, and d shows the original.
 */
package app.splice.frame;

import com.veltatix.editor.view.OperationLayout;

class OperationEventAdapter implements OperationLayout.b_2 {
    final PhotoFrameMenuFragment fragment;

    OperationEventAdapter(PhotoFrameMenuFragment photoFrameMenuFragment) {
        this.fragment = photoFrameMenuFragment;
    }

    @Override
    public void a() {
        fragment.presenter.undo();
    }

    @Override
    public void b() {
        fragment.presenter.redo();
    }

    @Override
    public void c() {
        fragment.presenter.refreshPreview();
    }

    @Override
    public void d() {
        fragment.presenter.showOriginal();
    }
}
