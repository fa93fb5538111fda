/*
 * Implements OperationLayout.b_2 for the mosaic menu: d() redoes and a() undoes through
 * EffectHistoryManager on the current effect, then each refreshes the presenter and records the
 * action. b() and c() do nothing.
 */
package mosaic;

import com.veltatix.editor.view.OperationLayout;
import com.veltatix.engine.core.EffectEditorManager;

import app.caption.EventTracker;

import history.EffectHistoryManager;

import presenter.MosaicPresenter;

class OperationListener implements OperationLayout.b_2 {

  final MosaicMenuFragment fragment;

  OperationListener(MosaicMenuFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void d() {
    MosaicPresenter p = (MosaicPresenter) fragment.presenter;
    com.veltatix.engine.core.b_2 ec = EffectEditorManager.m().n();
    // With no current effect the call does nothing, not even tracking.
    if (ec != null) {
      EffectHistoryManager.getInstance().redo(ec.g());
      p.refreshEffect();
      EffectEditorManager.m().t(ec, false, 0L);
      EventTracker.trackRedo("mosaic");
    }
  }

  @Override
  public void a() {
    MosaicPresenter p = (MosaicPresenter) fragment.presenter;
    com.veltatix.engine.core.b_2 ec = EffectEditorManager.m().n();
    if (ec != null) {
      EffectHistoryManager.getInstance().undo(ec.g());
      p.refreshEffect();
      EffectEditorManager.m().t(ec, false, 0L);
      EventTracker.trackUndo("mosaic");
    }
  }

  @Override
  public void b() {
  }

  @Override
  public void c() {
  }
}
