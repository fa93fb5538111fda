/*
 * Dialog click listener that keeps a manager and a boolean flag, and passes each click, with its
 * dialog, index and payload, to PosePhotoEditWindowManager.onExitDialogClick.
 */
package com.alrivik.feature.study.main.posephoto.edit;

import com.alrivik.ui.prodialog.ProDialog3;
import com.alrivik.ui.prodialog.ProDialogClickListener;

public final class PosePhotoManagerDialogListener implements ProDialogClickListener {
    public final boolean flag;
    public final PosePhotoEditWindowManager manager;

    public PosePhotoManagerDialogListener(PosePhotoEditWindowManager posePhotoEditWindowManager, boolean flag) {
        this.manager = posePhotoEditWindowManager;
        this.flag = flag;
    }

    @Override // com.alrivik.ui.prodialog.ProDialogClickListener
    public final boolean onDialogClick(ProDialog3 dialog, int index, Object obj) {
        PosePhotoEditWindowManager.onExitDialogClick(this.manager, this.flag, dialog, index, obj);
        // Returns false whatever the manager does with the click.
        return false;
    }
}
