package com.alrivik.feature.study.shareexport;

import com.alrivik.feature.study.main.member.MemberManager2;
import com.alrivik.ui.prodialog.DialogClickHandler;
import com.alrivik.ui.prodialog.DialogCommandTarget;

import appcontext.AppContextHolder;

/** The upgrade dialog of a member-free session: yes opens the SVIP purchase panel. */
public final class ProUpgradeClickListener implements DialogClickHandler {

    @Override
    public boolean onDialogClick(DialogCommandTarget dialog, int id, Object data) {
        if (id == DialogCommandTarget.YES_BUTTON_ID) {
            MemberManager2.showSvipPurchaseDialog(AppContextHolder.getContext(), "shareexport", null);
        }
        return false;
    }
}
