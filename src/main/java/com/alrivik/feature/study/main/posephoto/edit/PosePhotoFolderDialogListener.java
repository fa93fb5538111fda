/*
 * Click listener for the folder dialog opened by showSaveDialog; any button index dismisses the
 * dialog and returns false.
 */
package com.alrivik.feature.study.main.posephoto.edit;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.ui.prodialog.ProDialog3;
import com.alrivik.ui.prodialog.ProDialogClickListener;

public class PosePhotoFolderDialogListener implements ProDialogClickListener {
    private static transient ISurgeon $surgeonFlag;

    @Override
    public boolean onDialogClick(ProDialog3 dialog, int index, Object data) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            return (Boolean) surgeon.surgeon$dispatch("1", new Object[]{this, dialog, index, data});
        }
        dialog.dismiss();
        return false;
    }
}
