/*
 * Relays mask zoom-view events to the page. Zoom in and out reach the mask control fragment only
 * while it is the shown fragment. A mask change notifies a shown mask fragment and saves the mask
 * only while the change is unfinished, whereas a removal notifies and saves every time.
 */
package com.veltatix.editor;

import androidx.fragment.app.Fragment;

import com.veltatix.editor.virtual.view.MaskControlFragment;
import com.veltatix.editor.virtual.view.MaskRegionManager;
import com.veltatix.editor.virtual.view.MaskZoomView;
import com.veltatix.engine.core.data.maskRegionInfo.NvMaskModel;

class PictureMaskZoomListener implements MaskZoomView.ZoomCallback {
    final PictureEditorPage this$0;

    PictureMaskZoomListener(PictureEditorPage this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void onZoomIn() {
        Fragment currentFragment = this.this$0.fragmentContainer.getShowFragment();
        if (currentFragment instanceof MaskControlFragment) {
            ((MaskControlFragment) currentFragment).onMaskZoomIn();
        }
    }

    @Override
    public void onZoomOut() {
        Fragment currentFragment = this.this$0.fragmentContainer.getShowFragment();
        if (currentFragment instanceof MaskControlFragment) {
            ((MaskControlFragment) currentFragment).onMaskZoomOut();
        }
    }

    @Override
    public void onMaskChanged(NvMaskModel maskInfo, boolean finished) {
        // The region update comes before the finished check, so every call, finished or not,
        // reaches the current editor; a finished change alone never saves the mask.
        MaskRegionManager.updateRegion(this.this$0.editorController.getCurrentEditor(), maskInfo);
        if (!finished) {
            Fragment currentFragment = this.this$0.fragmentContainer.getShowFragment();
            if (currentFragment instanceof MaskControlFragment) {
                ((MaskControlFragment) currentFragment).onMaskChanged();
            }
            MaskRegionManager.saveMask(maskInfo);
        }
    }

    @Override
    public void onMaskRemoved(NvMaskModel maskInfo) {
        // There is no finished flag here, so a removal is saved even when it arrives as a single
        // final event.
        MaskRegionManager.updateRegion(this.this$0.editorController.getCurrentEditor(), maskInfo);
        Fragment currentFragment = this.this$0.fragmentContainer.getShowFragment();
        if (currentFragment instanceof MaskControlFragment) {
            ((MaskControlFragment) currentFragment).onMaskChanged();
        }
        MaskRegionManager.saveMask(maskInfo);
    }
}
