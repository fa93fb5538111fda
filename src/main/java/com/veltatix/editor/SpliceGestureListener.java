/*
 * Maps touch gestures on the splice preview to editor actions: selecting and dragging a cell,
 * swapping cells and translating the selected content. onDown starts each gesture by snapshotting
 * the transform into names and floats and resetting the per-gesture flags; onTouchBegin, onPinch
 * and onSpliceChanged set those flags, onHitTest reads them, and onUp uses them to choose between
 * recording history, restoring the snapshot, and confirming or clearing the selection, then drops
 * the snapshot. A multi-touch event sets gestureBlocked and stops the single-finger handlers from
 * acting.
 */
package com.veltatix.editor;

import android.graphics.PointF;

import androidx.fragment.app.Fragment;

import app.caption.Analytics;
import com.veltatix.editor.splice.SpliceFunctionFragment;
import com.veltatix.editor.view.SpliceOperationLayout;
import com.veltatix.engine.bean.PositionInfo;
import com.veltatix.engine.core.EditorEngine;
import com.veltatix.engine.core.EffectContainerEditor;
import com.veltatix.engine.core.EffectEditorManager;

class SpliceGestureListener extends SpliceOperationLayout.GestureListener {
    final PictureEditorPage this$0;
    /**
     * Set when onDown starts a selection; cleared when a cell is selected or the selection is
     * cleared, and tells onUp whether to confirm or clear.
     */
    private boolean dragging;
    private float[] floats;
    private boolean gestureBlocked;
    /**
     * Last hit-test result, kept until onUp, where a hit clears the selection instead of
     * confirming it.
     */
    private boolean gestureHitCached;
    private boolean hasMoved;
    private String[] names;
    private boolean pinched;
    /**
     * True after a successful swap, which records its own history, so onUp skips both recording
     * and the snapshot restore.
     */
    private boolean spliceMoved;
    /**
     * When set without a swap, onUp writes the snapshot back and commits it.
     */
    private boolean spliceTransformMode;
    private float totalDx;
    private float totalDy;

    /**
     * Passes when either axis reaches 15: totals 10 and -16 pass because |-16| >= 15, while 14 and
     * 14 do not.
     */
    private boolean isPastThreshold() {
        return Math.abs(SpliceGestureListener.this.totalDx) >= 15.0F || Math.abs(SpliceGestureListener.this.totalDy) >= 15.0F;
    }

    SpliceGestureListener(PictureEditorPage this$0) {
        this.this$0 = this$0;
    }

    @Override
    public boolean onDown(float screenX, float screenY) {
        SpliceGestureListener.this.names = new String[]{"Scale X", "Scale Y", "Rotation", "Trans X", "Trans Y"};
        // Seeded with scale 1, rotation 0 and translation 0 before captureTransform receives them.
        SpliceGestureListener.this.floats = new float[]{1.0f, 1.0f, 0.0f, 0.0f, 0.0f};
        SpliceGestureListener.this.this$0.editorController.captureTransform(SpliceGestureListener.this.names, SpliceGestureListener.this.floats);
        SpliceGestureListener.this.hasMoved = false;
        SpliceGestureListener.this.pinched = false;
        SpliceGestureListener.this.spliceTransformMode = false;
        SpliceGestureListener.this.spliceMoved = false;
        SpliceGestureListener.this.totalDx = 0.0f;
        SpliceGestureListener.this.totalDy = 0.0f;
        SpliceGestureListener.this.gestureBlocked = false;
        Fragment topFragment = SpliceGestureListener.this.this$0.fragmentContainer.getShowFragment();
        if (topFragment instanceof SpliceFunctionFragment) {
            if (((SpliceFunctionFragment) topFragment).isLocked()) {
                return false;
            }
            EffectContainerEditor currentEditor = EffectEditorManager.getInstance().getCurrentEditor();
            if (currentEditor != null && currentEditor.getCaption() != null) {
                return false;
            }
        }
        if (!SpliceGestureListener.this.this$0.spliceLayout.hasSelection()) {
            EditorEngine editorEngine = SpliceGestureListener.this.this$0.editorController.getEditorEngine();
            if (editorEngine != null && SpliceGestureListener.this.this$0.spliceLayout.isSelected(editorEngine.getClipId())) {
                SpliceGestureListener.this.this$0.selectClip(editorEngine.getClipId());
            }
            SpliceGestureListener.this.this$0.spliceLayout.selectAt(screenX, screenY, false);
            SpliceGestureListener.this.this$0.spliceLayout.setTouchState(4);
            SpliceGestureListener.this.dragging = true;
            PositionInfo clickedInfo = SpliceGestureListener.this.this$0.spliceLayout.getSelectedPositionInfo();
            if (clickedInfo != null) {
                SpliceGestureListener.this.this$0.editorController.setSelectedPosition(clickedInfo);
            }
        }
        return true;
    }

    @Override
    public void onUp(boolean isOnScreen) {
        int i;
        // A pinch totalling 5 with no move leaves i at 0; at 20 it records history and sets i to
        // 1.
        if ((!SpliceGestureListener.this.hasMoved && (!SpliceGestureListener.this.pinched || !isPastThreshold())) || SpliceGestureListener.this.spliceMoved) {
            i = 0;
        } else {
            SpliceGestureListener.this.this$0.editorController.recordHistory();
            i = 1;
        }
        if (SpliceGestureListener.this.spliceTransformMode && !SpliceGestureListener.this.spliceMoved) {
            SpliceGestureListener.this.this$0.editorController.applyTransform(SpliceGestureListener.this.names, SpliceGestureListener.this.floats);
            SpliceGestureListener.this.this$0.editorController.commitTransform();
            i = 1;
        }
        if (SpliceGestureListener.this.this$0.spliceLayout.hasSelection()) {
            if (SpliceGestureListener.this.dragging) {
                if (i != 0 || SpliceGestureListener.this.gestureHitCached) {
                    SpliceGestureListener.this.this$0.spliceLayout.clearSelection(true);
                } else if (!SpliceGestureListener.this.this$0.touchHelper.isMultiTouch()) {
                    PositionInfo clickedInfo = SpliceGestureListener.this.this$0.spliceLayout.getSelectedPositionInfo();
                    if (clickedInfo != null) {
                        SpliceGestureListener.this.this$0.spliceLayout.confirmSelection(clickedInfo);
                        onSpliceSelected(clickedInfo);
                    }
                }
            } else if (SpliceGestureListener.this.gestureHitCached) {
                SpliceGestureListener.this.this$0.spliceLayout.clearSelection(true);
            }
        }
        SpliceGestureListener.this.names = null;
        SpliceGestureListener.this.floats = null;
        SpliceGestureListener.this.this$0.editorController.endGesture();
        SpliceGestureListener.this.gestureHitCached = false;
        SpliceGestureListener.this.hasMoved = false;
        SpliceGestureListener.this.pinched = false;
        SpliceGestureListener.this.spliceMoved = false;
        SpliceGestureListener.this.spliceTransformMode = true;
    }

    @Override
    public boolean onHitTest(float screenX, float screenY) {
        if (!((SpliceGestureListener.this.pinched && isPastThreshold()) || SpliceGestureListener.this.hasMoved || SpliceGestureListener.this.spliceMoved || SpliceGestureListener.this.gestureBlocked || SpliceGestureListener.this.this$0.touchHelper.isMultiTouch())) {
            PointF nowPoint = SpliceGestureListener.this.this$0.touchHelper.getTouchPoint();
            PointF hitPoint = new PointF(nowPoint.x - SpliceGestureListener.this.this$0.previewContainer.getInnerLeft(), nowPoint.y - SpliceGestureListener.this.this$0.previewContainer.getInnerTopTrans());
            SpliceGestureListener.this.gestureHitCached = PictureEditorPage._access$1800(SpliceGestureListener.this.this$0, hitPoint);
            if (SpliceGestureListener.this.gestureHitCached || !SpliceGestureListener.this.dragging) {
                return SpliceGestureListener.this.gestureHitCached;
            }
            SpliceGestureListener.this.this$0.spliceLayout.setTouchState(0);
        }
        return true;
    }

    @Override
    public void onTouchBegin(float nowX, float nowY) {
        if (SpliceGestureListener.this.this$0.touchHelper.isMultiTouch()) {
            SpliceGestureListener.this.gestureBlocked = true;
            return;
        }
        SpliceGestureListener.this.hasMoved = true;
        if (SpliceGestureListener.this.this$0.spliceLayout.hasSelection()) {
            SpliceGestureListener.this.this$0.spliceLayout.setTouchState(0);
            SpliceGestureListener.this.this$0.editorController.scroll(nowX, 0.0f);
            Analytics.setDragged(true);
        }
    }

    @Override
    public void onSpliceSelected(PositionInfo clickedInfo) {
        SpliceGestureListener.this.dragging = false;
        SpliceGestureListener.this.this$0.editorController.setSelectedPosition(clickedInfo);
        PictureEditorPage._access$2100(SpliceGestureListener.this.this$0);
        SpliceGestureListener.this.this$0.effectHelper.refresh();
        Fragment topFragment = SpliceGestureListener.this.this$0.fragmentContainer.getShowFragment();
        if (topFragment instanceof SpliceFunctionFragment) {
            SpliceFunctionFragment spliceFunctionFragment = (SpliceFunctionFragment) topFragment;
            if (spliceFunctionFragment.isExpanded() && !spliceFunctionFragment.isLocked()) {
                spliceFunctionFragment.updateSelection();
            }
        }
        Analytics.trackSelection(null, null);
    }

    @Override
    public boolean onSpliceChanged(PositionInfo sourceInfo, PositionInfo targetInfo) {
        SpliceGestureListener.this.spliceTransformMode = true;
        SpliceGestureListener.this.spliceMoved = SpliceGestureListener.this.this$0.editorController.swapPosition(sourceInfo, targetInfo);
        if (SpliceGestureListener.this.spliceMoved) {
            SpliceGestureListener.this.this$0.editorController.recordHistory();
        }
        return SpliceGestureListener.this.spliceMoved;
    }

    @Override
    public void onPinch(float dx, float dy, float scale) {
        if (SpliceGestureListener.this.this$0.touchHelper.isMultiTouch()) {
            SpliceGestureListener.this.gestureBlocked = true;
            return;
        }
        SpliceGestureListener.this.totalDx += dx;
        SpliceGestureListener.this.totalDy += dy;
        SpliceGestureListener.this.pinched = true;
        if (SpliceGestureListener.this.this$0.spliceLayout.hasSelection()) {
            if (isPastThreshold()) {
                SpliceGestureListener.this.this$0.spliceLayout.setTouchState(0);
            }
            SpliceGestureListener.this.this$0.editorController.translate(dx, dy, SpliceGestureListener.this.this$0.spliceLayout.getSpliceInfo(), SpliceGestureListener.this.this$0.pictureView.getPictureSize());
        }
    }

    @Override
    public void onCleared() {
        SpliceGestureListener.this.dragging = false;
        SpliceGestureListener.this.this$0.editorController.setSelectedPosition(null);
        PictureEditorPage._access$2200(SpliceGestureListener.this.this$0);
        Analytics.trackSelection(null, "selected");
    }

    @Override
    public void onReset() {
        SpliceGestureListener.this.this$0.editorController.reset();
    }
}
