/*
 * Mosaic tool menu: it binds the paint and eraser buttons, close, confirm and an OperationLayout
 * seek bar with undo/redo to listener classes in this package, and those classes drive
 * MosaicPresenter. A stroke runs beginEditing, then applyPoint once per point, then resumeEditing,
 * which pushes the effect data onto EffectHistoryManager. Paint size passes between seek position
 * and presenter through progressScale, and the optional ProgressListener hears size changes and
 * the final result. initView must run before initData, which uses operationLayout.
 */
package mosaic;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.veltatix.base.utils.j_2;
import com.veltatix.editor.view.OperationLayout;
import com.veltatix.engine.bean.EffectPointF;
import com.veltatix.engine.core.EffectEditorManager;
import com.bririlin.browser.R;

import app.mvp2.BasePresenter;
import app.mvp2.MvpFragment;

import callback.Callback2;

import contract.MosaicMenuView;

import effect.EditorEffect;

import history.EffectHistoryManager;

import presenter.MosaicPresenter;

public class MosaicMenuFragment extends MvpFragment<MosaicPresenter>
    implements MosaicMenuView {

  private LinearLayout eraserContainer;
  private OperationLayout operationLayout;
  private ImageView completeButton;
  private ImageView closeButton;
  private ImageView eraserButton;
  private ImageView paintButton;
  /**
   * Optional; every caller checks it for null. It is package-private so the listener classes can
   * read it.
   */
  ProgressListener progressListener;
  /**
   * Paint size per seek step, set in initData: position 50 gives 50 × 0.0018 = 0.09. It stays zero
   * until initData runs.
   */
  float progressScale;
  /**
   * True from beginEditing until resumeEditing, so only a stroke that was begun gets finished and
   * recorded.
   */
  private boolean suspended;
  private final Rect hitRect = new Rect();

  private void setToolbarVisible(boolean show) {
    if (show) {
      View v = eraserContainer;
      if (v != null) {
        v.setVisibility(View.VISIBLE);
      }
      v = operationLayout;
      if (v != null) {
        v.setVisibility(View.VISIBLE);
      }
    } else {
      View v = eraserContainer;
      if (v != null) {
        v.setVisibility(View.GONE);
      }
      v = operationLayout;
      if (v != null) {
        v.setVisibility(View.GONE);
      }
    }
  }

  @Override
  public void setUndoRedo(boolean undo, boolean redo) {
    operationLayout.setUndoEnable(undo);
    operationLayout.setRedoEnable(redo);
  }

  @Override
  protected int getLayoutId() {
    return R.layout.fragment_mosaic_menu;
  }

  @Override
  protected void initData() {
    MosaicPresenter p = this.presenter;
    EditorEffect ee = EffectEditorManager.m().n();
    if (ee != null) {
      // Seeds the history with the current effect data before resumeEditing pushes any stroke.
      EffectHistoryManager.getInstance().init(ee.getData());
      p.updateOperationState();
    }
    progressScale = 0.0018F;
    operationLayout.setSeekBarMax(100);
    presenter.initMosaic();
    presenter.updateOperationState();
  }

  @Override
  protected void initView(View parent) {
    eraserContainer = parent.findViewById(R.id.ll_eraser_container);
    eraserContainer.setBackground(com.veltatix.base.utils.a_2.b(
        1, getResources().getColor(R.color.white_20), j_2.a(8f),
        getResources().getColor(R.color.color_ff222222)));
    paintButton = parent.findViewById(R.id.iv_paint);
    eraserButton = parent.findViewById(R.id.iv_eraser);
    operationLayout = parent.findViewById(R.id.ll_operation_layout);
    operationLayout.setContrastVisible(false);
    operationLayout.setEditorType("mosaic");
    FrameLayout fl = parent.findViewById(R.id.fl_bottom_layout);
    int radius = j_2.a(20f);
    fl.setBackground(com.veltatix.base.utils.a_2.c(radius, radius, 0, 0,
        getResources().getColor(R.color.color_ff222222)));
    closeButton = parent.findViewById(R.id.iv_close);
    completeButton = parent.findViewById(R.id.iv_complete);
    closeButton.setOnClickListener(new CancelClickListener(this));
    completeButton.setOnClickListener(new ConfirmClickListener(this));
    paintButton.setOnClickListener(new PaintClickListener(this));
    eraserButton.setOnClickListener(new EraserClickListener(this));
    operationLayout.setOnSeekBarChangeListener(new SeekBarListener(this));
    operationLayout.setOperationEvent(new OperationListener(this));
  }

  @Override
  public void updateMode(boolean isEraser, float progress, boolean fromUser) {
    // Turns a paint size back into a seek position: 0.09 / 0.0018 is about 50, and the int cast
    // drops any fraction.
    operationLayout.d((int) (progress / progressScale), fromUser);
    ProgressListener listener = progressListener;
    if (listener != null) {
      // Both flags are false here, unlike a seek drag (true, false) and a release (true, true).
      listener.onProgress(progress, false, false);
    }
    if (isEraser) {
      paintButton.setAlpha(0.5f);
      eraserButton.setAlpha(1.0f);
    } else {
      paintButton.setAlpha(1.0f);
      eraserButton.setAlpha(0.5f);
    }
  }

  public void applyPoint(EffectPointF point) {
    BasePresenter p = this.presenter;
    if (p != null) {
      ((MosaicPresenter) p).moveTo(point);
    }
  }

  /**
   * Finishes a stroke begun by beginEditing, pushes the effect data to history and refreshes
   * undo/redo; without a prior beginEditing it only shows the toolbar.
   */
  public void resumeEditing() {
    if (suspended) {
      BasePresenter p = this.presenter;
      if (p != null) {
        ((MosaicPresenter) p).finishStroke(null);
        MosaicPresenter ap = presenter;
        EditorEffect ee = EffectEditorManager.m().n();
        if (ee != null) {
          EffectHistoryManager.getInstance().push(ee.getData());
          ap.updateOperationState();
        }
      }
      suspended = false;
    }
    setToolbarVisible(true);
  }

  /**
   * Sets suspended before starting the stroke so that resumeEditing will record it; the toolbar
   * stays hidden while drawing.
   */
  public void beginEditing(EffectPointF point) {
    suspended = true;
    BasePresenter p = this.presenter;
    if (p != null) {
      ((MosaicPresenter) p).startStroke(point);
    }
    setToolbarVisible(false);
  }

  public void setProgressListener(ProgressListener listener) {
    this.progressListener = listener;
  }

  /**
   * getHitRect works in the parent's coordinates, so the event must use the same space. The result
   * is true only if the point is inside and operationLayout.f also returns true.
   */
  public boolean isTouchOnOperation(MotionEvent event) {
    OperationLayout view = this.operationLayout;
    if (view == null) {
      return false;
    }
    Rect hit = hitRect;
    view.getHitRect(hit);
    return hit.contains((int) event.getX(), (int) event.getY()) && operationLayout.f(event);
  }

  /**
   * Hears (size, true, false) during seek drags, (size, true, true) on release and (size, false,
   * false) from updateMode; onFinish from Callback2 gets the confirm or cancel result.
   */
  public static class ProgressListener extends Callback2 {
    public void onProgress(float progress, boolean show, boolean apply) {
      throw null;
    }
  }
}
