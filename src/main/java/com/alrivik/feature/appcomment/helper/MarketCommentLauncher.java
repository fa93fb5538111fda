/*
 * Sends the user to an app store page for rating this app, picking a route by device vendor. Most
 * routes try a vendor-specific store entry and fall back to the generic market details intent when
 * that entry throws or is declined; that intent in turn falls back to posting an online-feedback
 * message. The helper-based route reports only through its callback.
 */
package com.alrivik.feature.appcomment.helper;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;

import com.ucweb.common.util.SystemUtil;
import com.ucweb.common.util.msg.MessageDef;

import vendormarket.MarketCommentResultCallback;
import vendormarket.VendorMarketLauncher;
import cms.CmsConfig;
import appcontext.AppContextHolder;
import messaging.MessageBus;

public class MarketCommentLauncher {

    public static void openDefaultMarket() {
        openMarketDetailPage();
    }

    /**
     * Vendor checks run in this order and the first match wins; devices matching none get the
     * generic market page.
     */
    public static void openVendorMarketComment() {
        if (SystemUtil.isHuawei()) {
            openVendorMarketCommentHonor();
        } else if (SystemUtil.isVivo()) {
            openVendorMarketCommentVivo();
        } else if (SystemUtil.isOppo()) {
            openVendorMarketCommentOppo();
        } else if (SystemUtil.isXiaomi()) {
            openVendorMarketCommentMiDirectly();
        } else {
            openMarketDetailPage();
        }
    }

    private static void openVendorMarketCommentHonor() {
        try {
            Intent intent = new Intent("com.huawei.appmarket.intent.action.AppDetail");
            intent.setPackage("com.huawei.appmarket");
            intent.putExtra("APP_PACKAGENAME", "com.bririlin.clouddrive");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AppContextHolder.getContext().startActivity(intent);
        } catch (Exception e) {
            openMarketDetailPage();
        }
    }

    private static void openVendorMarketCommentVivo() {
        try {
            // A remote switch, on by default, can disable the direct entry and send control to the
            // generic page.
            if (CmsConfig.getBoolean("cms_vivo_comment_direct_enable", true)) {
                PackageInfo packageInfo = AppContextHolder.getContext().getPackageManager().getPackageInfo("com.bbk.appstore", 0);
                // Only store builds with version code 5020 or higher get the comment-flagged
                // details URI; older ones, such as 5019, reach the fallback.
                if (packageInfo.versionCode >= 5020) {
                    Uri uri = Uri.parse("market://details?id=com.bririlin.clouddrive&th_name=need_comment");
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.setPackage("com.bbk.appstore");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    AppContextHolder.getContext().startActivity(intent);
                    return;
                }
            }
        } catch (Exception e) {
        }
        openMarketDetailPage();
    }

    private static void openVendorMarketCommentOppo() {
        if (!VendorMarketLauncher.tryOpenComment()) {
            openMarketDetailPage();
        }
    }

    private static void openVendorMarketCommentMiDirectly() {
        // Reports only to the new callback object; no fallback page is opened here.
        XiaomiCommentHelper.gotoMarketComment(new MarketCommentResultCallback(), XiaomiCommentHelper.TargetApp.QUARK);
    }

    private static void openMarketDetailPage() {
        try {
            String url = "market://details?id=com.bririlin.clouddrive";
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AppContextHolder.getContext().startActivity(intent);
        } catch (Exception e) {
            // Reached when no activity handles the market URI, or when the launch throws for any
            // other reason.
            MessageBus.getInstance().sendMessage(MessageDef.OPEN_ONLINE_FEEDBACK_LINK);
        }
    }
}
