/*
 * Dialog click listener that keeps a manager and a name, and passes each click, with its dialog,
 * index and payload, to PosePhotoEditWindowManager.onLoginDialogClick.
 */
package com.alrivik.feature.study.main.posephoto.edit;

import com.alrivik.ui.prodialog.ProDialog3;
import com.alrivik.ui.prodialog.ProDialogClickListener;

public final class PosePhotoDeleteDialogListener implements ProDialogClickListener {
    public final String name;
    public final PosePhotoEditWindowManager manager;

    public PosePhotoDeleteDialogListener(PosePhotoEditWindowManager posePhotoEditWindowManager, String name) {
        this.manager = posePhotoEditWindowManager;
        this.name = name;
    }

    @Override // com.alrivik.ui.prodialog.ProDialogClickListener
    public final boolean onDialogClick(ProDialog3 dialog, int index, Object obj) {
        PosePhotoEditWindowManager.onLoginDialogClick(this.manager, this.name, dialog, index, obj);
        // Returns false whatever the manager does with the click.
        return false;
    }
}
