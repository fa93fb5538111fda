package com.alrivik.feature.study.shareexport;

import com.bririlin.kmp.base.utils.ValueCallback2;
import com.alrivik.ui.prodialog.DialogClickHandler;
import com.alrivik.ui.prodialog.DialogCommandTarget;

import java.util.Map;

import syneto.ShareDialogStat;

/**
 * The buttons of DefaultShareExportHandler.showExportConfirmDialog: the click is reported and the
 * callback, when there is one, hears true for yes and false for no. The dialog then closes.
 */
public final class ExportDialogClickListener implements DialogClickHandler {
    private final String bizName;
    private final Map<String, String> params;
    private final ValueCallback2<Boolean> callback;

    public ExportDialogClickListener(String bizName, Map<String, String> params, ValueCallback2<Boolean> callback) {
        this.bizName = bizName;
        this.params = params;
        this.callback = callback;
    }

    @Override
    public boolean onDialogClick(DialogCommandTarget dialog, int id, Object data) {
        if (id == DialogCommandTarget.YES_BUTTON_ID || id == DialogCommandTarget.NO_BUTTON_ID) {
            boolean yes = id == DialogCommandTarget.YES_BUTTON_ID;
            ShareDialogStat.reportConfirmClick(bizName, params, yes);
            if (callback != null) {
                callback.onReceiveValue(yes);
            }
        }
        return false;
    }
}
