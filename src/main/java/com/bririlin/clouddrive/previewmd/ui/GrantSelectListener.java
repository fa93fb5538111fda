/*
 * Dialog selection listener that attaches the chosen TreeGrant to the markdown reader view. It
 * first dismisses the dialog, then acts only if the reader is still open on the document the
 * dialog was shown for.
 */
package com.bririlin.clouddrive.previewmd.ui;

import com.bririlin.clouddrive.previewmd.data.TreeGrant;
import com.alrivik.ui.prodialog.ProDialog2;

import java.util.List;

import kotlin.collections.CollectionsKt;

public final class GrantSelectListener implements ProDialog2.DialogSelectListener {

    public final ProDialog2 dialog;
    /**
     * This is the reader's openToken captured when the dialog was built. A later document open
     * changes openToken, which makes this selection stale.
     */
    public final int index;
    public final MdReaderView view;
    public final List grants;

    public GrantSelectListener(ProDialog2 proDialog2, int i, MdReaderView mdReaderView, List list) {

        this.dialog = proDialog2;
        this.index = i;
        this.view = mdReaderView;
        this.grants = list;
    }

    @Override
    public final void onItemSelected(int i) {

        ProDialog2 proDialog2 = this.dialog;
        proDialog2.dismiss();
        MdReaderView mdReaderView = this.view;
        // If the reader has moved to another document or has been closed, the dialog is still
        // dismissed but the choice is ignored.
        boolean current = this.index == mdReaderView.openToken;
        if (current) {
            current = !mdReaderView.closed;
        }
        if (current) {
            // getOrNull turns an out-of-range index into null. For example, with two grants, a
            // selection index of 3 attaches nothing instead of throwing.
            TreeGrant treeGrant = (TreeGrant) CollectionsKt.getOrNull(this.grants, i);
            if (treeGrant != null) {
                MdReaderView.attachGrant(mdReaderView, treeGrant);
            }
        }
    }
}
