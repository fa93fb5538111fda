/*
 * Keeps the helper, upload task record, source string and result callback given at construction,
 * so that a later button press in the dialog is handled with exactly those values. The dialog, the
 * button index and the extra object from the click are added after them in the call.
 */
package com.alrivik.feature.study.edit.crop;

import com.bririlin.scank.feature.asset.upload.AssetIncreaseTaskRecord;
import com.alrivik.ui.prodialog.ProDialog3;
import com.alrivik.ui.prodialog.ProDialogClickListener;

/**
 * Forwards a ProDialog click, together with the captured helper, record, source and callback, to
 * BackToMeltaBexHelper.handleDialogClick.
 */
public final class BackToMeltaBexClickListener implements ProDialogClickListener {

    public final BackToMeltaBexHelper helper;

    public final AssetIncreaseTaskRecord record;

    public final String source;

    public final BackToMeltaBexHelper.ResultCallback callBack;

    public BackToMeltaBexClickListener(BackToMeltaBexHelper backToMeltaBexHelper, AssetIncreaseTaskRecord assetIncreaseTaskRecord, String source, BackToMeltaBexHelper.ResultCallback callBack) {
        this.helper = backToMeltaBexHelper;
        this.record = assetIncreaseTaskRecord;
        this.source = source;
        this.callBack = callBack;
    }

    @Override // com.alrivik.ui.prodialog.ProDialogClickListener
    public final boolean onDialogClick(ProDialog3 proDialog, int which, Object obj) {
        BackToMeltaBexHelper.handleDialogClick(this.helper, this.record, this.source, this.callBack, proDialog, which, obj);
        // The dialog always gets false back, whatever handleDialogClick does.
        return false;
    }
}
