/*
 * Runnable that applies the current mask to the clip being edited in the page reached through its
 * PictureEditorPage$33 owner, and does nothing without a current editor. With a current mask it
 * records a clone in MaskHistory, passes the timeline id, clip and mask to _access$4400, and
 * pushes the mask into a shown MaskControlFragment; with no mask it calls _access$4200 with 3
 * instead. The zoom view is hidden in both branches, except when a mask exists but the mask
 * fragment is not the one shown.
 */
package com.veltatix.editor;

import androidx.fragment.app.Fragment;

import com.veltatix.editor.virtual.view.MaskControlFragment;
import com.veltatix.editor.virtual.view.MaskRegionManager;
import com.veltatix.engine.core.EffectContainerEditor;
import com.veltatix.engine.core.data.maskRegionInfo.NvMaskModel;

import history.MaskHistory;

public final class MaskApplyTask implements Runnable {
    public final PictureEditorPage$33 owner;

    public MaskApplyTask(PictureEditorPage$33 pictureEditorPage$33) {
        this.owner = pictureEditorPage$33;
    }

    @Override
    public final void run() {
        PictureEditorPage page = this.owner.this$0;
        EffectContainerEditor editor = page.editorController.getCurrentEditor();
        if (editor != null) {
            NvMaskModel model = MaskRegionManager.getCurrentMask();
            if (model != null) {
                MaskHistory.getInstance().record(model.clone());
                PictureEditorPage._access$4400(page, editor.getCurrentTimeline().getTimelineId(), editor.getCurrentClip(), model);
                Fragment currentFragment = page.fragmentContainer.getShowFragment();
                if (currentFragment instanceof MaskControlFragment) {
                    ((MaskControlFragment) currentFragment).updateMask(model);
                    page.maskZoomView.setShowing(false);
                }
            } else {
                PictureEditorPage._access$4200(page, editor.getCurrentTimeline().getTimelineId(), editor.getCurrentClip(), 3);
                page.maskZoomView.setShowing(false);
            }
        }
    }
}
