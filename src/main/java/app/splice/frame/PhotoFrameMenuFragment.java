/*
 * Photo-frame menu: three sliders for corner radius, outer margin and inner padding, plus an
 * undo/redo operation bar, all wired to a PhotoFrameMenuPresenter. initData binds a default frame
 * record when none exists and pushes the engine's current values into the sliders as percentages.
 * The slider listeners convert back using the max fields stored here.
 */
package app.splice.frame;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import com.veltatix.editor.view.MagicProgress;
import com.veltatix.editor.view.OperationLayout;
import com.veltatix.engine.bean.SpliceInfo;
import com.veltatix.engine.core.d_2;
import com.bririlin.browser.R;

import app.mvp2.MvpFragment;
import app.splice.presenter.PhotoFrameMenuPresenter;
import app.splice.view.PhotoFrameMenuView;

public class PhotoFrameMenuFragment extends MvpFragment<PhotoFrameMenuPresenter> implements PhotoFrameMenuView {
    private MagicProgress cornerSeekBar;
    private MagicProgress outerSeekBar;
    private MagicProgress innerSeekBar;
    private OperationLayout operateLayout;
    /**
     * These maximums default to 100 until updateFrameValues replaces them with the engine limits.
     * The slider listeners scale progress by them.
     */
    int maxCornerRadius = 100;
    int maxMargin = 100;
    int maxPadding = 100;
    private final Rect hitRect = new Rect();

    @Override
    public void updateFrameValues(int outerSeekBarMax, int outerSeekBarProcess, int innerSeekBarMax, int innerSeekBarProgress, int cornerSeekBarMax, int cornerSeekBarProgress) {
        maxCornerRadius = cornerSeekBarMax;
        maxMargin = outerSeekBarMax;
        maxPadding = innerSeekBarMax;
        outerSeekBar.setProgress((int) (outerSeekBarProcess * 1.0F / outerSeekBarMax * 100.0F));
        innerSeekBar.setProgress((int) (innerSeekBarProgress * 1.0F / innerSeekBarMax * 100.0F));
        cornerSeekBar.setProgress((int) (cornerSeekBarProgress * 1.0F / cornerSeekBarMax * 100.0F));
    }

    @Override
    public void updateUndoRedo(boolean canUndo, boolean canRedo) {
        operateLayout.setUndoEnable(canUndo);
        operateLayout.setRedoEnable(canRedo);
        // The compare control shows only when there is at least one step to undo or redo.
        operateLayout.setContrastVisible(canRedo || canUndo);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_photo_frame_menu;
    }

    @Override
    protected void initData() {
        presenter.setEditMode(false);
        presenter.setCurrentFunction("frame");
        PhotoFrameMenuPresenter presenter = this.presenter;
        d_2 editorEngine = presenter.getEditorEngine();
        if (editorEngine != null) {
            SpliceInfo spliceInfo = editorEngine.l0();
            if (spliceInfo != null) {
                // When no frame record is bound yet, this binds the fallback record from i0,
                // redraws, and saves history, so the first edit has a state to undo back to.
                if (null == editorEngine.m0()) {
                    spliceInfo.bindSplicePhotoFrameRecord(editorEngine.i0());
                    presenter.refreshPreview();
                    presenter.saveHistory(null);
                    presenter.notifyChanged();
                }

                // Sets the sliders through the view. The listeners ignore these non-user changes.
                presenter.getView().updateFrameValues(spliceInfo.getMaxMargin(),
                        spliceInfo.getMargin(), spliceInfo.getMaxPadding(),
                        spliceInfo.getPadding(), spliceInfo.getMaxCornerRadius(),
                        spliceInfo.getCornerRadius());
            }
        }

        presenter.refreshState();
    }

    @Override
    protected void initView(View view) {
        cornerSeekBar = view.findViewById(R.id.corner_seek_bar);
        outerSeekBar = view.findViewById(R.id.outer_seek_bar);
        innerSeekBar = view.findViewById(R.id.inner_seek_bar);
        operateLayout = view.findViewById(R.id.operate_layout);

        operateLayout.setIsInnerEdit(false);
        operateLayout.setSeekBarVisible(false);
        // Wires the operation bar and each slider to its listener; each listener keeps a
        // back-reference to this fragment.
        operateLayout.setOperationEvent(new OperationEventAdapter(this));

        cornerSeekBar.setOnProgressChangeListener(new CornerRadiusProgressListener(this));
        outerSeekBar.setOnProgressChangeListener(new MarginProgressListener(this));
        innerSeekBar.setOnProgressChangeListener(new PaddingProgressListener(this));
    }

    public void refreshMenu() {
        presenter.refreshState();
    }

    public boolean isTouchInsideMenu(MotionEvent event) {
        View menuView = operateLayout;
        // Returns false before initView has found the operation bar.
        if (menuView == null) return false;
        // While the operation bar is invisible every touch counts as inside.
        if (menuView.getVisibility() == View.INVISIBLE) return true;

        Rect rect = hitRect;
        menuView.getHitRect(rect);
        // A touch counts only if it falls inside the bar's hit rectangle and the bar's own f check
        // also accepts it.
        return rect.contains((int) event.getX(), (int) event.getY()) && operateLayout.f(event);
    }
}
