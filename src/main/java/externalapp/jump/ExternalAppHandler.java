/*
 * Decides whether a web page may jump to an external app by matching the page against configured
 * hop lists, and either performs the jump or only reports it. handleBusinessJump is the entry
 * point: it checks a config switch and a package guard, picks the one-hop or two-hop list pair
 * from isF5orF1, and tries the white list before the black list. matchHopList walks one list. A
 * white-list hit calls openExternalApp, which sends stat events and launches the link, while a
 * black-list hit only reports. Matching uses the page url and its host, but the launched link and
 * its scheme come from urlStr.
 */
package externalapp.jump;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.text.TextUtils;

import com.uc.sdk.ulog.ULog;
import com.alrivik.base.system.DeviceInfo3;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.business.stat.StatDef.Priority;
import com.alrivik.config.ReleaseConfig;
import com.alrivik.feature.webwindow.WebWindowConstants;
import com.alrivik.feature.webwindow.data.MobilizeExternalAppData;
import com.ucweb.common.util.network.URLUtil;

import java.util.HashMap;
import java.util.List;

import app.rallelia.BizLogger;

import util.StringUtils2;

import cms.CmsConfig;

import popup.PopupManager;

import mobilize.MobilizeDataProvider;
import mobilize.QuarkDriveManager;

public class ExternalAppHandler {
    public static final int NO_FLAG = 0;


    /**
     * Opens the link in an external app and reports the attempt and its result.
     *
     * @return whether the external app was opened
     */
    private static boolean openExternalApp(Context context, String link, String schema, String url, String host, boolean isHopOne, String target) {
        HashMap<String, String> map = StatAgent.createParams("schema", schema);
        StatAgent.onEvent(StatDef.Priority.IMPORTANT, "business_tuning", "call_ext_app_by_business", map);
        // Resolving the target activity only feeds the stat event, so any exception here is
        // swallowed and the launch below still happens.
        try {
            Intent intent = DeviceInfo3.ScreenUtilHelper.getIntentFromUrl(link);
            ActivityInfo activityInfo = null;
            if (intent != null) {
                activityInfo = intent.resolveActivityInfo(context.getPackageManager(), NO_FLAG);
            }
            HashMap<String, String> eventValue = new HashMap<>();
            eventValue.put("name", activityInfo != null ? activityInfo.packageName : "");
            eventValue.put("url", url);
            eventValue.put("host", host);
            StatAgent.onCustomEvent(19999, WebWindowConstants.EXTERNAL_APP_EVENT_NAME, eventValue);
        } catch (Exception e) {
        }
        // The hop code is "0" for a one-hop (auto) jump and "1" otherwise, the same codes
        // handleBusinessJump passes to its list-hit stats.
        AppBarOffsetListener.statJumpStart(url, link, host, target, isHopOne ? "0" : "1");
        boolean isOpen = DeviceInfo3.ScreenUtilHelper.openUrlByOtherApp(context, link);
        String stage = isHopOne ? "biz_auto_jump_white" : "biz_user_jump_white";
        if (isOpen) {
            AppBarOffsetListener.statJumpSuccess(url, link, host, target, stage);
        } else {
            AppBarOffsetListener.statJumpFail(url, link, host, target, stage, "10001");
        }
        return isOpen;
    }

    /**
     * Looks for an entry of the list matching the host (domain mode) or the url prefix.
     * On a match the external app is opened when openApp is set; returns whether an entry matched.
     */
    private static boolean matchHopList(
            Context context, List<MobilizeExternalAppData.HopData> apps, boolean openApp,
            String url, String host, String link, String schema, boolean isHopOne, String target) {
        // An absent or empty list never matches, so the caller falls through to the next list or
        // returns false.
        if (apps == null || apps.isEmpty()) {
            return false;
        }
        // An empty host rejects the whole list, including prefix-mode entries, even though those
        // compare the url rather than the host.
        if (TextUtils.isEmpty(host)) {
            return false;
        }
        // Entries are checked in list order and the first match wins; null entries are skipped.
        for (MobilizeExternalAppData.HopData hopData : apps) {
            if (hopData == null) {
                continue;
            }
            if ("1".equals(hopData.domainMatching)) {
                String tempHost;
                tempHost = URLUtil.getHost(hopData.url);
                if (host.equals(tempHost)) {
                    if (openApp) {
                        openExternalApp(context, link, schema, url, host, isHopOne, target);
                    } else if (ReleaseConfig.isDevRelease()) {
                        BizLogger.log("BusinessExternalAppHandler in black list:host= " + host + " ,schema= " + schema);
                    }
                    // Returns true on any match, whether or not the app actually opened; the
                    // result of openExternalApp is not used.
                    return true;
                }
            } else {
                if (StringUtils2.isNotEmpty(hopData.url) && StringUtils2.isNotEmpty(url)) {
                    if (url.startsWith(hopData.url)) {
                        if (openApp) {
                            openExternalApp(context, link, schema, url, host, isHopOne, target);
                        } else if (ReleaseConfig.isDevRelease()) {
                            BizLogger.log("BusinessExternalAppHandler in black list:host = " + host + " ,schema = " + schema);
                        }
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Checks the configured white and black lists for the page url and handles the jump to an external app.
     */
    public static boolean handleBusinessJump(Context context, boolean isF5orF1, String url, String urlStr) {
        // true is passed as the fallback for when the switch is not configured.
        boolean businessTuning = CmsConfig.getBoolean("cms_business_tuning_switch", true);
        // Auto-jump mode is set before the switch check, so it changes even when the method then
        // returns false.
        PopupManager.getInstance().setAutoJumpMode(!isF5orF1);
        BizLogger.log("BusinessExternalAppHandler \u662f\u5426\u81ea\u52a8\u8c03\u7aef = " + isF5orF1);
        String tempUrl = urlStr;
        // The host comes from the page url and the scheme from the jump link in urlStr; list
        // matching looks at the page, not the link.
        String tempHost = URLUtil.getHost(url);
        String schema = URLUtil.getScheme(tempUrl);
        if (!businessTuning) {
            return false;
        }
        boolean excuted = false;
        String targetPackage = BookCaptureProcessor.resolveTargetPackage(context, tempUrl);
        QuarkDriveManager mQuarkDriveManager = QuarkDriveManager.getInstance();
        String pakageName = "com.bririlin.clouddrive";
        // Returns false without consulting any list when the drive manager is enabled and the link
        // resolves to this hard-coded package name.
        if (mQuarkDriveManager.isEnabled() && StringUtils2.isEqual(targetPackage, pakageName)) {
            ULog.i("a", "\u5938\u514b\u5185\u90e8\u4e0d\u5e94\u8be5\u518d\u8c03\u7aef\u5938\u514b");
            return false;
        }
        ReleaseConfig.isDevRelease();
        if (StringUtils2.isNotEmpty(tempHost)) {
            MobilizeExternalAppData mobilizeData = MobilizeDataProvider.getInstance().getExternalAppData();
            if (mobilizeData == null) {
                return false;
            }
            // isF5orF1 selects the one-hop lists with hop code "0"; the else branch mirrors this
            // for the two-hop lists with code "1".
            if (isF5orF1) {
                List<MobilizeExternalAppData.HopData> oneHopWhiteList = mobilizeData.oneHopWhitelist;
                List<MobilizeExternalAppData.HopData> oneHopBlackList = mobilizeData.oneHopBlacklist;
                // White list: open the app directly
                excuted = matchHopList(context, oneHopWhiteList, true, url, tempHost, tempUrl, schema, true, targetPackage);
                if (excuted) {
                    AppBarOffsetListener.statListHit(url, tempUrl, tempHost, targetPackage, "0", "white_list");
                } else {
                    // Black list: only report the match
                    excuted = matchHopList(context, oneHopBlackList, false, url, tempHost, tempUrl, schema, true, targetPackage);
                    // A black-list hit opens nothing here, but it still sends a jump-start event
                    // before the list-hit event, and the method returns true.
                    if (excuted) {
                        AppBarOffsetListener.statJumpStart(url, tempUrl, tempHost, targetPackage, "0");
                        AppBarOffsetListener.statListHit(url, tempUrl, tempHost, targetPackage, "0", "black_list");
                    }
                }
            } else {
                List<MobilizeExternalAppData.HopData> twoHopWhiteList = mobilizeData.twoHopWhitelist;
                List<MobilizeExternalAppData.HopData> twoHopBlackList = mobilizeData.twoHopBlacklist;
                excuted = matchHopList(context, twoHopWhiteList, true, url, tempHost, tempUrl, schema, false, targetPackage);
                if (excuted) {
                    AppBarOffsetListener.statListHit(url, tempUrl, tempHost, targetPackage, "1", "white_list");
                } else {
                    excuted = matchHopList(context, twoHopBlackList, false, url, tempHost, tempUrl, schema, false, targetPackage);
                    if (excuted) {
                        AppBarOffsetListener.statJumpStart(url, tempUrl, tempHost, targetPackage, "1");
                        AppBarOffsetListener.statListHit(url, tempUrl, tempHost, targetPackage, "1", "black_list");
                    }
                }
            }
        }
        // True when either list of the chosen pair matched, whether the app was opened (white
        // list) or not (black list); false on every early exit.
        return excuted;
    }
}
