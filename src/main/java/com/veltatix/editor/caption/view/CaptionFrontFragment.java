/*
 * Runs the front caption panel: add, edit and delete buttons plus an undo, redo and contrast bar,
 * each forwarding to the TextCaptionController presenter and to an optional CaptionFrontListener.
 * initData puts the presenter into non-watermark text mode, clears any selection and asks it to
 * update the text-enabled state. setEditEnabled and updateHistoryState are the CaptionFrontView
 * side it can call back. Edit and delete always share one enabled state, while add stays clickable
 * and fully opaque. isTouchOnOperation lets a host test whether a touch belongs to the operation
 * bar.
 */
package com.veltatix.editor.caption.view;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import contract.CaptionFrontView;
import app.mvp2.MvpFragment;
import app.caption.edit.TextCaptionController;

import com.veltatix.editor.view.OperationLayout;
import com.bririlin.browser.R;

public class CaptionFrontFragment extends MvpFragment<TextCaptionController> implements CaptionFrontView, View.OnClickListener {
    private CaptionFrontListener listener;
    /**
     * Reused by isTouchOnOperation for every hit test instead of allocating a Rect per touch
     * event.
     */
    private final Rect touchRect;
    private View editIcon;
    private View addIcon;
    private View deleteIcon;
    private View editText;
    private View addText;
    private View deleteText;
    private OperationLayout operationLayout;
    /**
     * Alpha given to the edit and delete controls while disabled; enabled controls use 1.0.
     */
    private float disabledAlpha = 0.6F;

    public CaptionFrontFragment() {
        this.touchRect = new Rect();
    }

    /**
     * Touches only the edit and delete views, so the add button never dims or stops taking clicks.
     */
    private void setButtonsAlpha(float value) {
        this.editText.setAlpha(value);
        this.editIcon.setAlpha(value);
        this.deleteText.setAlpha(value);
        this.deleteIcon.setAlpha(value);
    }

    private void setButtonsClickable(boolean value) {
        this.editText.setClickable(value);
        this.editIcon.setClickable(value);
        this.deleteText.setClickable(value);
        this.deleteIcon.setClickable(value);
    }

    /**
     * Enabled means full opacity and clickable, disabled means disabledAlpha and not clickable,
     * for both the icon and the label of edit and delete.
     */
    @Override
    public void setEditEnabled(boolean value) {
        if (value) {
            setButtonsAlpha(1.0F);
            setButtonsClickable(true);
        } else {
            setButtonsAlpha(this.disabledAlpha);
            setButtonsClickable(false);
        }
    }

    @Override
    public void updateHistoryState(boolean canUndo, boolean canRedo) {
        this.operationLayout.setRedoEnable(canRedo);
        this.operationLayout.setUndoEnable(canUndo);
        // The contrast control is shown while at least one of undo or redo is available, so
        // (false, true) still shows it.
        this.operationLayout.setContrastVisible(canRedo || canUndo);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_caption_front;
    }

    @Override
    protected void initData() {
        // These calls set the presenter's mode and clear its selection before it is asked whether
        // text can be edited.
        this.presenter.setWaterCaption(false);
        this.presenter.setCaptionType("text");
        this.presenter.clearSelection();
        this.presenter.updateTextEnabled();
    }

    @Override
    protected void initView(View rootView) {
        this.addIcon = rootView.findViewById(R.id.iv_add);
        this.addText = rootView.findViewById(R.id.tv_add);
        this.editIcon = rootView.findViewById(R.id.iv_edit);
        this.editText = rootView.findViewById(R.id.tv_edit);
        this.deleteIcon = rootView.findViewById(R.id.iv_delete);
        this.deleteText = rootView.findViewById(R.id.tv_delete);
        this.operationLayout = rootView.findViewById(R.id.operate_layout);
        // The bar is set up for this panel with inner edit off and no seek bar.
        this.operationLayout.setIsInnerEdit(false);
        this.operationLayout.setSeekBarVisible(false);
        this.operationLayout.setOperationEvent(new OperationLayout.OperationListener() {
            @Override
            public void onUndo() {
                ((TextCaptionController) CaptionFrontFragment.this.presenter).undo();
                // Every listener call is guarded because setListener may never be called.
                if (listener != null) {
                    listener.onFinish();
                }

                // Undo and redo both leave edit and delete disabled until setEditEnabled(true) is
                // called again.
                CaptionFrontFragment.this.setEditEnabled(false);
            }

            @Override
            public void onContrastStart() {
                ((TextCaptionController) CaptionFrontFragment.this.presenter).startContrast();
                if (listener != null) {
                    listener.onFinish();
                    listener.onApply();
                }
            }

            @Override
            public void onRedo() {
                ((TextCaptionController) CaptionFrontFragment.this.presenter).redo();
                if (listener != null) {
                    listener.onFinish();
                }

                CaptionFrontFragment.this.setEditEnabled(false);
            }

            @Override
            public void onContrastEnd() {
                ((TextCaptionController) CaptionFrontFragment.this.presenter).endContrast();
                if (listener != null) {
                    listener.onReset();
                }
            }
        });
        this.addIcon.setOnClickListener(this);
        this.editIcon.setOnClickListener(this);
        this.deleteIcon.setOnClickListener(this);
        this.addText.setOnClickListener(this);
        this.editText.setOnClickListener(this);
        this.deleteText.setOnClickListener(this);
        // Controls start disabled, so nothing can be edited or deleted before the presenter
        // enables them.
        setButtonsAlpha(this.disabledAlpha);
        setButtonsClickable(false);
    }

    /**
     * Asks the presenter to recompute the enabled state; onClick runs this after add and edit
     * taps.
     */
    public void refresh() {
        this.presenter.updateTextEnabled();
    }

    public void cancelEdit() {
        // The presenter may not be attached yet, in which case cancelEdit does nothing.
        if (this.presenter != null) {
            ((TextCaptionController) this.presenter).clearSelection();
        }
    }

    @Override
    public void onClick(View v) {
        // Each action is matched by either its icon or its label. Add and edit refresh the enabled
        // state afterwards, while delete disables edit and delete directly.
        if (v != this.addIcon && v != this.addText) {
            if (v != this.editIcon && v != this.editText) {
                if (v == this.deleteIcon || v == this.deleteText) {
                    if (this.listener != null) {
                        this.listener.onDelete();
                    }

                    this.setEditEnabled(false);
                }
            } else {
                if (this.listener != null) {
                    this.listener.onEdit();
                }

                this.refresh();
            }
        } else {
            if (this.listener != null) {
                this.listener.onAdd();
            }

            this.refresh();
        }

    }

    public void setListener(CaptionFrontFragment.CaptionFrontListener listener) {
        this.listener = listener;
    }

    public boolean isTouchOnOperation(MotionEvent event) {
        // Returns false before initView has found the layout.
        if (this.operationLayout == null) {
            return false;
        } else if (this.operationLayout.getVisibility() == 4) {
            return true;
        } else {
            // For a layout that is not INVISIBLE, the event point, cut to ints, must lie inside
            // the layout's hit rectangle in the parent's coordinates, and the layout must also
            // report the touch as handled.
            this.operationLayout.getHitRect(this.touchRect);
            return this.touchRect.contains((int) event.getX(), (int) event.getY()) && this.operationLayout.isTouchHandled(event);
        }
    }

    /**
     * Events sent to the host; none is required, since every call is null-checked.
     */
    public interface CaptionFrontListener {
        void onAdd();

        void onEdit();

        void onDelete();

        void onApply();

        void onReset();

        void onFinish();
    }
}
