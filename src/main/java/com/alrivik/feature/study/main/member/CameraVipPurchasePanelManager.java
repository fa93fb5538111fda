package com.alrivik.feature.study.main.member;

import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.text.TextUtils;

import com.alrivik.feature.clouddrive.saveto.SaveToPurchasePanelManager;

import java.util.HashMap;
import java.util.Map;

import appcontext.AppContextHolder;

/**
 * The membership purchase panel of the camera tools: the account's purchase panel (see
 * {@link SaveToPurchasePanelManager}) opened for a camera entry, a source and the member kind
 * (VIP or SVIP) on offer. The purchase happens in the panel's page; nothing here grants a
 * membership, and whoever waits on the panel reads the member state again once it is closed.
 */
public final class CameraVipPurchasePanelManager {

    /** The member kind a panel offers. */
    public enum VIP_TYPE {
        VIP,
        SVIP
    }

    /** The extra value telling the page whether to show a popup after a successful purchase. */
    public static final String KEY_PAY_SUCCESS_POP = "paySuccessPopWindow";
    /** The extra value naming the member kind on offer. */
    public static final String KEY_VIP_TYPE = "vip_type";

    private CameraVipPurchasePanelManager() {
    }

    /** The purchase page address for an entry. */
    public static String getPurchaseUrl(String entry) {
        Uri.Builder builder = Uri.parse(SaveToPurchasePanelManager.getPanelUrl()).buildUpon();
        if (!TextUtils.isEmpty(entry)) {
            builder.appendQueryParameter("entry", entry);
        }
        return builder.build().toString();
    }

    /** Opens the VIP panel for an entry and source; needPaySuccess asks for the success popup. */
    public static void showPurchasePanel(String entry, String source, boolean needPaySuccess) {
        Map<String, String> extras = new HashMap<>();
        extras.put(KEY_PAY_SUCCESS_POP, needPaySuccess ? "1" : "0");
        show(AppContextHolder.getContext(), VIP_TYPE.VIP, entry, source, extras, null);
    }

    public static void showPanel(String entry, String source, boolean needPaySuccess) {
        showPurchasePanel(entry, source, needPaySuccess);
    }

    /**
     * Opens the panel offering a member kind for an entry and source, with extra values for the
     * page; the listener hears when the panel closes.
     */
    public static void show(Context context, VIP_TYPE vipType, String entry, String source,
                            Map<String, String> extras, DialogInterface.OnDismissListener listener) {
        Map<String, String> all = new HashMap<>();
        if (extras != null) {
            all.putAll(extras);
        }
        all.put(KEY_VIP_TYPE, (vipType == null ? VIP_TYPE.VIP : vipType).name().toLowerCase());
        SaveToPurchasePanelManager.showPanel(context, null, entry, source, true, all, listener);
    }
}
