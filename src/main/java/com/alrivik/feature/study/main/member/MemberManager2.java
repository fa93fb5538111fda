package com.alrivik.feature.study.main.member;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.ValueCallback;

import com.alrivik.feature.account.AccountManager;
import com.alrivik.feature.study.home.tab.CameraSubTabID;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.bririlin.browser.R;
import com.uc.sdk.cms.CMSService;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import appcontext.AppContextHolder;
import callback.BooleanCallback;
import callback.ResultCallback;

/**
 * The static face of the scan-tools membership for the camera features: the member state (read
 * from {@link MemberManager}, that is from the account's member data), the stat values that carry
 * it, and the purchase panels (see {@link CameraVipPurchasePanelManager}). A panel's callback is
 * told once the panel has closed and the member info has been read again, so that it sees the
 * state as the account has it then.
 */
public final class MemberManager2 {

    private static final String TAG = "MemberManager2";

    /** CMS switch ("1" on) for the new VIP look of the member icons and texts. */
    public static final String CMS_NEW_VIP_STYLE = "camera_new_vip_style";
    /** CMS switch ("0" off) for the VIP entry of the camera's top bar. */
    public static final String CMS_VIP_ENTRY_ENABLE = "camera_vip_entry_enable";

    private static volatile String sEntry = "";
    private static volatile String sSubTab = "";

    private MemberManager2() {
    }

    // ---------------------------------------------------------------- state

    public static boolean isMember() {
        return MemberManager.getInstance().isMember();
    }

    public static boolean isVip() {
        return MemberManager.getInstance().isVip();
    }

    public static boolean isSvip() {
        return MemberManager.getInstance().isSvip();
    }

    public static String getUserId() {
        return AccountManager.getInstance().getUid();
    }

    public static boolean isNewVipStyle() {
        return "1".equals(CMSService.getInstance().getParamConfig(CMS_NEW_VIP_STYLE, "0"));
    }

    public static boolean isVipEntryEnabled() {
        return !"0".equals(CMSService.getInstance().getParamConfig(CMS_VIP_ENTRY_ENABLE, "1"));
    }

    /** The member icon for the current look. */
    public static int getVipIconResId() {
        return isNewVipStyle() ? R.drawable.home_camera_svip : R.drawable.icon_camera_vip;
    }

    /**
     * The member values the stats carry: "camera_member" (the member level), "member_type", and
     * the entry and sub tab of the last bound window.
     */
    public static Map<String, String> getStatParams() {
        MemberManager manager = MemberManager.getInstance();
        Map<String, String> params = new HashMap<>();
        params.put("camera_member", String.valueOf(manager.getMemberLevel()));
        params.put("member_type", String.valueOf(manager.getMemberType()));
        params.put("member_entry", sEntry);
        params.put("member_sub_tab", sSubTab);
        return params;
    }

    public static Map<String, String> getMemberParams() {
        return getStatParams();
    }

    public static Map<String, String> getMemberStatParams() {
        return getStatParams();
    }

    public static void logWindowCreate(String tag) {
        Log.i(TAG, tag + " member=" + isMember() + " svip=" + isSvip());
    }

    // ---------------------------------------------------------------- windows

    /**
     * Ties a feature window to the membership: its entry and sub tab go with the member stats, and
     * the member info is read (a fresh answer is kept).
     */
    public static void bindWindow(String entry, AbsWindow window, CameraSubTabID subTab) {
        sEntry = entry == null ? "" : entry;
        sSubTab = subTab == null ? "" : String.valueOf(subTab);
        MemberManager.getInstance().requestMemberInfo(false, sEntry, sSubTab, (memberinfo.MemberInfoCallback) null);
    }

    /** The member window of a feature: the window is bound and the membership read anew. */
    public static void showMemberWindow(String entry, AbsWindow window, CameraSubTabID subTab) {
        bindWindow(entry, window, subTab);
        checkMember(entry);
    }

    /** Reads the membership anew for a feature. */
    public static void checkMember(String feature) {
        MemberManager.getInstance().refreshMemberInfo(feature);
    }

    /** Guides a non-member of a shown window to the VIP purchase panel of the entry. */
    public static void showPayGuide(String entry, AbsWindow window, CameraSubTabID subTab) {
        bindWindow(entry, window, subTab);
        if (isMember() || window == null || !window.isAttachedToWindow()) {
            return;
        }
        CameraVipPurchasePanelManager.show(window.getContext(), CameraVipPurchasePanelManager.VIP_TYPE.VIP,
                entry, sSubTab, null, null);
    }

    // ---------------------------------------------------------------- checks with a time limit

    /**
     * Reads the member info anew and tells the callback once whether it was read; when no answer
     * came within the time limit it hears false.
     */
    public static void executeWithTimeout(BooleanCallback callback, long timeoutMillis, String source) {
        final AtomicBoolean done = new AtomicBoolean(false);
        MemberManager.getInstance().requestMemberInfo(true, "", source, (memberinfo.MemberInfoCallback) (code, info, extras) -> {
            if (done.compareAndSet(false, true) && callback != null) {
                callback.onResult(code == MemberManager.CODE_SUCCESS);
            }
        });
        ThreadManager.postDelayed(2, () -> {
            if (done.compareAndSet(false, true) && callback != null) {
                callback.onResult(false);
            }
        }, timeoutMillis);
    }

    /**
     * Reads the member info anew within a time limit: the callback hears onStart, then onSuccess
     * with "1" for a member or "0" otherwise, or onFail when the info could not be read in time.
     */
    public static void checkMemberAndRun(ResultCallback callback, long timeoutMillis, String source) {
        if (callback != null) {
            callback.onStart();
        }
        final AtomicBoolean done = new AtomicBoolean(false);
        MemberManager.getInstance().requestMemberInfo(true, "", source, (memberinfo.MemberInfoCallback) (code, info, extras) -> {
            if (!done.compareAndSet(false, true) || callback == null) {
                return;
            }
            if (code == MemberManager.CODE_SUCCESS) {
                callback.onSuccess(isMember() ? "1" : "0");
            } else {
                callback.onFail(code, "member info not read");
            }
        });
        ThreadManager.postDelayed(2, () -> {
            if (done.compareAndSet(false, true) && callback != null) {
                callback.onFail(MemberManager.CODE_FAIL, "timeout");
            }
        }, timeoutMillis);
    }

    // ---------------------------------------------------------------- purchase panels

    /** A dismiss listener that first reads the member info anew, then tells the given one. */
    private static DialogInterface.OnDismissListener afterRefresh(String source, DialogInterface.OnDismissListener then) {
        return dialog -> MemberManager.getInstance().requestMemberInfo(true, "", source,
                (memberinfo.MemberInfoCallback) (code, info, extras) -> {
                    if (then != null) {
                        then.onDismiss(dialog);
                    }
                });
    }

    private static Context contextOf(Context context) {
        return context != null ? context : AppContextHolder.getContext();
    }

    /**
     * The purchase panel of a member kind for a commodity (itemId) on a page (pageId); once it
     * has closed the callback hears whether the user is an SVIP.
     */
    public static void showPurchasePanel(Context context, CameraVipPurchasePanelManager.VIP_TYPE vipType, String itemId,
                                         String pageId, Map<String, String> statParams, ValueCallback<Boolean> callback) {
        Map<String, String> extras = new HashMap<>();
        if (statParams != null) {
            extras.putAll(statParams);
        }
        if (!TextUtils.isEmpty(itemId)) {
            extras.put("item_id", itemId);
        }
        CameraVipPurchasePanelManager.show(contextOf(context), vipType, pageId, itemId, extras,
                afterRefresh(pageId, dialog -> {
                    if (callback != null) {
                        callback.onReceiveValue(isSvip());
                    }
                }));
    }

    /** The purchase panel of a member kind for an entry and source; the listener hears it close. */
    public static void showVipPurchasePanel(Context context, CameraVipPurchasePanelManager.VIP_TYPE vipType, String entry,
                                            String source, Map<String, String> extras,
                                            DialogInterface.OnDismissListener listener) {
        CameraVipPurchasePanelManager.show(contextOf(context), vipType, entry, source, extras, afterRefresh(entry, listener));
    }

    /** The SVIP purchase panel for an entry; the listener hears it close. */
    public static void showSvipPurchaseDialog(Context context, String entry, DialogInterface.OnDismissListener listener) {
        showVipPurchasePanel(context, CameraVipPurchasePanelManager.VIP_TYPE.SVIP, entry, "", null, listener);
    }

    /** The member panel with the page's values for a scene; the listener hears it close. */
    public static void showMemberDialog(Context context, Map<String, String> payParams, String scene,
                                        DialogInterface.OnDismissListener listener) {
        showVipPurchasePanel(context, CameraVipPurchasePanelManager.VIP_TYPE.VIP, scene, "", payParams, listener);
    }

    /** The VIP panel for a pay type and source; once it has closed the callback hears whether the user is a member. */
    public static void showPayPanel(Context context, String payType, String paySource, ValueCallback<Boolean> callback) {
        showVipPurchasePanel(context, CameraVipPurchasePanelManager.VIP_TYPE.VIP, payType, paySource, null, dialog -> {
            if (callback != null) {
                callback.onReceiveValue(isMember());
            }
        });
    }

    /**
     * The pay panel of an entry: the SVIP panel when svip, else the VIP one, for a commodity
     * (goodsId, may be empty) and a source; the listener hears it close.
     */
    public static void showPayDialog(String payEntry, boolean svip, String goodsId, String paySource,
                                     DialogInterface.OnDismissListener listener) {
        Map<String, String> extras = new HashMap<>();
        if (!TextUtils.isEmpty(goodsId)) {
            extras.put("goods_id", goodsId);
        }
        showVipPurchasePanel(AppContextHolder.getContext(),
                svip ? CameraVipPurchasePanelManager.VIP_TYPE.SVIP : CameraVipPurchasePanelManager.VIP_TYPE.VIP,
                payEntry, paySource, extras, listener);
    }
}
