/*
 * Fragment that hosts the brush toolbar of the editor: it binds the paint and eraser icons, the
 * size seek bar with undo and redo, the color strip and a bottom color-panel dialog, and turns
 * their events into BrushPresenter calls. The listener classes in this package each hold the menu
 * and reach its package-private fields and static helpers, so colorMode, colorSelectLayout,
 * colorPanel and callback are state shared among them. The presenter reports back through the
 * BrushView methods, which refresh the seek bar, icon alpha and undo/redo buttons. initData uses
 * the views bound in initView, so it must follow it. Touch painting arrives through onPaintStart,
 * onPaintMove and onPaintEnd.
 */
package brush;

import android.app.AlertDialog;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.mvp2.MvpFragment;
import com.veltatix.base.utils.a_2;
import com.veltatix.base.utils.j_2;
import com.veltatix.editor.common.view.colorpick.ColorMultiSelectLayout;
import com.veltatix.editor.common.view.colorpick.ColorPanelLayout;
import com.veltatix.editor.view.OperationLayout;
import com.veltatix.engine.bean.EffectColor;
import com.veltatix.engine.bean.EffectPointF;
import com.bririlin.browser.R;
import presenter.BrushPresenter;
import callback.Callback2;
import contract.BrushView;

/**
 * 描述  ：画笔菜单
 */
public class BrushMenu extends MvpFragment<BrushPresenter> implements BrushView {
    private ImageView closeButton;
    private ImageView completeButton;
    private LinearLayout eraserContainer;
    private ImageView paintIcon;
    private ImageView eraserIcon;
    ColorMultiSelectLayout colorSelectLayout;
    private OperationLayout operationLayout;
    ColorPanelLayout colorPanel;
    /**
     * Reused for every hit test in isTouchInOperation so no Rect is allocated per touch event.
     */
    private final Rect hitRect = new Rect();
    BrushCallback callback;
    /**
     * True between onPaintStart and the matching onPaintEnd, so onPaintEnd ends a stroke only when
     * one was started.
     */
    private boolean suspended;
    /**
     * modePicker and modePanel are the colorMode codes for a picker color and a color-panel color;
     * 0 is the code for the default strip color.
     */
    int modePicker = 1;
    int modePanel = 2;
    /**
     * Brush size per seek-bar step; it stays 0 until initData sets 0.0008, so with the bar max of
     * 100 sizes run from 0.0008 at step 1 to 0.08 at step 100.
     */
    float progressScale;
    /**
     * Holds -1 until initData sets 0; updatePickerState acts only on 0 and modePicker, so after a
     * panel color a tool switch leaves the strip as it is.
     */
    int colorMode = -1;

    /**
     * Re-syncs the color strip when the tool changes: in picker mode the picker mark is set only
     * for the paint tool, and in default mode the strip selects the presenter's default color for
     * paint and null for the eraser.
     */
    static void updatePickerState(BrushMenu menu, boolean isEraser) {
        if (menu.colorMode == menu.modePicker) {
            menu.colorSelectLayout.setSelectPicker(!isEraser);
        } else if (menu.colorMode == 0) {
            menu.colorSelectLayout.setSelect(isEraser ? null : menu.presenter.getDefaultColor());
        }
    }

    /**
     * Acts only when colorSelectLayout.a() returns true: it then calls b(false) and reports
     * visibility true to the callback, so callers can invoke it at any time and the callback hears
     * only from calls where a() was true.
     */
    static void dismissColorSelect(BrushMenu menu) {
        if (menu.colorSelectLayout.a()) {
            menu.colorSelectLayout.b(false);
            if (menu.callback != null) {
                menu.callback.onSelectVisibilityChanged(true);
            }
        }
    }

    /**
     * Each view is null-checked, so calls before initView change nothing.
     */
    private void setMenuVisible(boolean visible) {
        if (visible) {
            if (eraserContainer != null) {
                eraserContainer.setVisibility(View.VISIBLE);
            }
            if (operationLayout != null) {
                operationLayout.setVisibility(View.VISIBLE);
            }
        } else {
            if (eraserContainer != null) {
                eraserContainer.setVisibility(View.GONE);
            }
            if (operationLayout != null) {
                operationLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Builds a fresh dialog on every call but reuses one ColorPanelLayout, created together with
     * its listener on first use.
     */
    static void showColorPanelDialog(BrushMenu menu) {
        AlertDialog.Builder builder = new AlertDialog.Builder(menu.getContext());
        AlertDialog dialog = builder.create();
        if (menu.colorPanel == null) {
            menu.colorPanel = new ColorPanelLayout(menu.getContext());
            menu.colorPanel.setOnEventChangedListener(new ColorPanelListener(menu));
        }
        ColorPanelLayout view = menu.colorPanel;
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1.0f);
        animation.setDuration(300);
        animation.setFillAfter(false);
        // show() comes before setContentView because AlertDialog installs its own layout when
        // first shown; setting the content afterwards puts the panel in its place.
        dialog.show();
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        // On dismiss the panel is swapped out for a blank view, which lets the same panel become
        // the content of the next dialog.
        dialog.setOnDismissListener(new DialogDismissListener(menu, dialog));
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        // Full width, content height and bottom gravity pin the panel along the bottom edge of the
        // screen.
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Assigning flags replaces all existing window flags with FLAG_DIM_BEHIND alone; the
        // dimAmount of 0 below keeps the area behind undimmed.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        layoutParams.dimAmount = 0f;
        dialog.getWindow().setAttributes(layoutParams);
        dialog.getWindow().setBackgroundDrawableResource(R.color.colorTranslucent);
        dialog.getWindow().setWindowAnimations(R.style.fx_dlg_style);
    }

    /**
     * Points are passed on whatever the suspended flag is, so moves that arrive without a start
     * still reach the presenter.
     */
    public void onPaintMove(EffectPointF point) {
        if (presenter != null) {
            presenter.addPoint(point);
        }
    }

    /**
     * Ends touch and stroke in the presenter only if onPaintStart set suspended, then clears it;
     * the menu is shown again either way, so a lone end event just restores the views.
     */
    public void onPaintEnd() {
        if (suspended) {
            if (presenter != null) {
                presenter.onTouchEnd();
                presenter.endStroke();
            }
            suspended = false;
        }
        setMenuVisible(true);
    }

    /**
     * Marks a stroke as open, starts it at the first point and hides the menu while drawing.
     */
    public void onPaintStart(EffectPointF point) {
        suspended = true;
        if (presenter != null) {
            presenter.onTouchStart();
            presenter.startStroke(point);
        }
        setMenuVisible(false);
    }

    /**
     * Calls b(false) directly and, unlike dismissColorSelect, does not report to the callback.
     */
    public void hideColorSelect() {
        if (colorSelectLayout != null) {
            colorSelectLayout.b(false);
        }
    }

    public void setCallback(BrushCallback callback) {
        this.callback = callback;
    }

    /**
     * getHitRect gives the layout's bounds in its parent's coordinates, so the event is expected
     * in that same space; for bounds (0,800)-(1080,1000) a touch at (540,900) is inside, and it
     * counts only if operationLayout.f(event) also returns true.
     */
    public boolean isTouchInOperation(MotionEvent event) {
        if (operationLayout == null) {
            return false;
        }
        operationLayout.getHitRect(hitRect);
        boolean isInLayout = hitRect.contains((int) event.getX(), (int) event.getY());
        return isInLayout && operationLayout.f(event);
    }

    /**
     * colorMode switches to modePicker only when a presenter exists, while the strip receives the
     * color even without one.
     */
    public void setColor(EffectColor color) {
        if (presenter != null) {
            colorMode = modePicker;
            presenter.setBrushColor(color);
        }
        if (colorSelectLayout != null) {
            colorSelectLayout.d(color);
        }
    }

    /**
     * Uses operationLayout without a null check, so it relies on initView having run.
     */
    @Override
    public void setUndoRedo(boolean undo, boolean redo) {
        operationLayout.setUndoEnable(undo);
        operationLayout.setRedoEnable(redo);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_paint_menu;
    }

    @Override
    protected void initData() {
        // progressScale is set before the notify calls so that any brush-state update they trigger
        // divides by 0.0008 and not by 0.
        presenter.prepare();
        progressScale = 0.0008f;
        operationLayout.setSeekBarMax(100);
        presenter.notifyBrushState();
        presenter.notifyUndoState();
        colorSelectLayout.setSelect(presenter.getDefaultColor());
        colorMode = 0;
    }

    @Override
    protected void initView(View view) {
        eraserContainer = view.findViewById(R.id.ll_paint_eraser_container);
        eraserContainer.setBackground(a_2.b(1,
                getResources().getColor(R.color.white_20),
                j_2.a(8f),
                getResources().getColor(R.color.color_ff222222)));
        paintIcon = view.findViewById(R.id.iv_paint);
        eraserIcon = view.findViewById(R.id.iv_eraser);
        operationLayout = view.findViewById(R.id.ll_operation_layout);
        operationLayout.setContrastVisible(false);
        operationLayout.setEditorType("brush");
        FrameLayout flPicOptMenu = view.findViewById(R.id.fl_bottom_layout);
        int dp = j_2.a(20f);
        flPicOptMenu.setBackground(a_2.c(dp, dp, 0, 0,
                getResources().getColor(R.color.color_ff222222)));
        closeButton = view.findViewById(R.id.iv_close);
        completeButton = view.findViewById(R.id.iv_complete);
        colorSelectLayout = view.findViewById(R.id.rv_color_select);
        closeButton.setOnClickListener(new CancelClickListener(this));
        completeButton.setOnClickListener(new ConfirmClickListener(this));
        paintIcon.setOnClickListener(new PaintClickListener(this));
        eraserIcon.setOnClickListener(new EraserClickListener(this));
        operationLayout.setOnSeekBarChangeListener(new SizeSeekBarListener(this));
        operationLayout.setOperationEvent(new OperationListener(this));
        colorSelectLayout.setOnEventChangedListener(new ColorSelectListener(this));
    }

    @Override
    public void onBrushStateChanged(boolean isEraser, float size, boolean editing) {
        // Inverse of the scaling in SizeSeekBarListener: a size of 0.04 maps back to about step
        // 50, and the cast truncates toward zero rather than rounding.
        int progress = (int) (size / progressScale);
        operationLayout.d(progress, editing);
        // The active tool is drawn at full alpha and the other at half.
        if (isEraser) {
            paintIcon.setAlpha(0.5f);
            eraserIcon.setAlpha(1.0f);
        } else {
            paintIcon.setAlpha(1.0f);
            eraserIcon.setAlpha(0.5f);
        }
    }

    public static class BrushCallback extends Callback2 {
        public void onSizeChanged(float progress, boolean editing) {
            throw null;
        }

        public void onSelectVisibilityChanged(boolean visible) {
            throw null;
        }
    }
}
