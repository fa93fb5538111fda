package com.alrivik.feature.study.main.member;

import android.content.Context;
import android.webkit.ValueCallback;

import com.alrivik.feature.account.AccountManager;

import java.util.HashMap;
import java.util.Map;

import appcontext.AppContextHolder;
import callback.BooleanCallback;

/**
 * Static membership helpers for the document and OCR features; the state comes from
 * {@link MemberManager} (the account's member data) and the panels from
 * {@link MemberManager2}.
 */
public final class MemberUtils {

    private MemberUtils() {
    }

    public static boolean isLoggedIn() {
        return AccountManager.getInstance().isLogin();
    }

    public static boolean isMember() {
        return MemberManager2.isMember();
    }

    public static boolean isVip() {
        return MemberManager2.isVip();
    }

    public static int getVipIconRes() {
        return MemberManager2.getVipIconResId();
    }

    /** Whether the member tips use the texts of the new VIP look. */
    public static boolean useAlternateVipTips() {
        return MemberManager2.isNewVipStyle();
    }

    /** Reads the member info anew; the callback hears whether it was read within the time limit. */
    public static void refreshMemberInfo(BooleanCallback callback, long timeoutMillis, String source) {
        MemberManager2.executeWithTimeout(callback, timeoutMillis, source);
    }

    /**
     * The member panel of a source type for a feature; once it has closed the callback hears
     * whether the user is a member.
     */
    public static void showMemberDialog(Context context, String sourceType, String feature, ValueCallback<Boolean> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("feature", feature == null ? "" : feature);
        MemberManager2.showVipPurchasePanel(context, CameraVipPurchasePanelManager.VIP_TYPE.VIP, sourceType, feature, params,
                dialog -> {
                    if (callback != null) {
                        callback.onReceiveValue(isMember());
                    }
                });
    }

    /** Asks a non-member to become one (the member panel of the entry); see {@link #showMemberDialog}. */
    public static void requestMember(Context context, String entry, String source, ValueCallback<Boolean> callback) {
        MemberManager2.showPayPanel(context, entry, source, callback);
    }

    /** Opens the panel of a member kind; show asks the page for its popup after a purchase. */
    public static void openVipPanel(CameraVipPurchasePanelManager.VIP_TYPE vipType, boolean show) {
        Map<String, String> extras = new HashMap<>();
        extras.put(CameraVipPurchasePanelManager.KEY_PAY_SUCCESS_POP, show ? "1" : "0");
        MemberManager2.showVipPurchasePanel(AppContextHolder.getContext(), vipType, "camera_selfie", "", extras, null);
    }
}
