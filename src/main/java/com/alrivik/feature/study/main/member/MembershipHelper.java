package com.alrivik.feature.study.main.member;

import android.content.Context;
import android.content.DialogInterface;

/** The membership check and purchase page of the licence (ID card) export. */
public final class MembershipHelper {

    private MembershipHelper() {
    }

    public static boolean isMember() {
        return MemberManager2.isMember();
    }

    /** The VIP purchase panel for an entry and source; the listener hears it close. */
    public static void openPurchasePage(Context context, String entry, String source,
                                        DialogInterface.OnDismissListener listener) {
        MemberManager2.showVipPurchasePanel(context, CameraVipPurchasePanelManager.VIP_TYPE.VIP, entry, source, null, listener);
    }
}
