package com.alrivik.feature.clouddrive;

import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.MetricAffectingSpan;
import android.text.style.StyleSpan;
import android.util.Base64;
import android.view.View;

import com.uc.base.net.unet.HttpHeader;
import com.uc.base.net.unet.HttpHeaders;
import com.uc.base.net.unet.HttpRequest;
import com.uc.base.net.unet.HttpResponse;
import com.uc.encrypt.EncryptHelper;
import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSData;
import com.uc.util.base.assistant.CrashLogger;
import com.alrivik.feature.account.AccountManager;
import com.alrivik.feature.personal.mianpage.AccountPageConfig;
import com.alrivik.feature.clouddrive.member.MemberModel;
import com.alrivik.feature.clouddrive.model.CmsCompilationConfig;
import com.alrivik.feature.clouddrive.sniffer.CustomDnEditAction;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.msg.MessageDef;

import account.AccountInfo;
import apphost.AppHost;
import bytepacker.BytePacker;
import cms.CmsConfig;
import weakref.CollectionUtils;
import flutter.devsettings.DevPrefs;
import messagebus.MessageBus;
import secretprovider.SecretProvider;
import urlutil.StringCrypto;
import util.StringUtils2;
import com.alrivik.config.PathConfig;
import crypto.CryptoUtil;
import java.io.File;
import text.span.FakeStyleSpan;
import logging.Logger2;
import urlsign.UrlSigner;
import urlutils.UrlUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.xml.sax.XMLReader;

public class CloudDriveHelper {

    public static boolean shareEnabled;

    public static boolean downloadEnabled;
    public static boolean playEnabled;
    public static boolean previewEnabled;

    /**
     * Whether the cloud drive check-in (sign-in) tasks run: the CMS switch of the check-in, on only
     * for "1" (off when unset).
     */
    public static boolean isSignInAvailable() {
        return "1".equals(CMSService.getInstance().getParamConfig("cms_cloud_oblenex_clcokin_enable", "0"));
    }

    /** Readiness of the main, download and upload sessions; the controller clears them when it goes. */
    public static boolean mainSessionReady;
    public static boolean downloadReady;
    public static boolean uploadReady;

    /** Set by the cloud drive home controller once it has set up the cloud drive environment. */
    public static volatile boolean cdEnvironmentEnabled;
    public static volatile boolean cdEnvironmentReady;

    /**
     * Whether the cloud drive groups (group service, group chat) are switched off. The tree names
     * no remote key for this switch, so it stays at its default (off: groups on) until set.
     */
    public static volatile boolean isGroupDisabled = false;

    /**
     * Whether the user centre sits in a tab (true) rather than in the bottom bar. The tree names no
     * remote key for this switch, so it stays at its default (off: bottom bar) until set.
     */
    public static volatile boolean userCenterInTab = false;

    /**
     * Whether the transfer page's upload tab is on screen; the cloud drive plugin sets it from the
     * Flutter page, the upload damage reminder reads it.
     */
    public static volatile boolean isUploadTabForeground = false;

    /** Whether the transfer page is on screen (any of its tabs); set by the cloud drive plugin. */
    public static volatile boolean isTransportPageForeground = false;

    /** Whether a cloud drive Flutter page is in the foreground; set by the cloud drive plugin. */
    public static volatile boolean isCloudDriveForeground = false;

    /**
     * Whether the cloud drive home tab is on screen; the cloud drive plugin sets it from the
     * Flutter page (null until the page has told).
     */
    public static volatile Boolean isHomeTabForeground;

    /** True in the stand-alone cloud drive app, false in the main app. */
    public static boolean isCloudDriveApp() {
        return !app.clouddrive.AssetBatchRunnable.isMainApp();
    }

    /** Whether the window on screen is a cloud drive Flutter page (its link is of the cloud_disk business). */
    public static boolean isCloudDriveWindowShowing() {
        com.alrivik.feature.flutter.FlutterAppWindow window = com.alrivik.feature.flutter.FlutterWindowManager.getInstance().getFlutterAppWindow();
        String link = window != null ? window.getDeepLink() : null;
        return link != null && link.contains("qk_biz=cloud_disk");
    }

    /**
     * Whether the new cloud drive message channel (the "quark_drive_im_nw" handling and the
     * float-hour expiry of PC messages) is on. The tree names no remote key for this switch, so it
     * stays at its default (on, the listener's CMS default of 1) until set.
     */
    public static volatile boolean newChannelEnabled = true;

    /** See {@link #newChannelEnabled}. */
    public static boolean isNewChannelEnabled() {
        return newChannelEnabled;
    }

    /**
     * Whether an open cloud series page is kept when another cloud video opens. The tree names no
     * remote key for this switch, so it stays at its default (off) until set.
     */
    public static volatile boolean keepSeriesPageEnabled = false;

    /** See {@link #keepSeriesPageEnabled}. */
    public static boolean isKeepSeriesPageEnabled() {
        return keepSeriesPageEnabled;
    }

    /** The user centre switch read by the task float panel: see {@link #userCenterInTab}. */
    public static boolean isUserCenterInTab() {
        return userCenterInTab;
    }

    /**
     * The extra cookie string is appended only when the CMS switch is on (default true) and a base
     * cookie exists. Otherwise it is dropped. A ";" separator is added only if the base lacks one:
     * "a=1" + "b=2" gives "a=1;b=2", and "a=1;" + "b=2" gives the same.
     */
    public static HashMap<String, String> buildCookieHeaders(final String extraCookie, String domain) {
        // An empty domain falls back to the default cookie key.
        if (TextUtils.isEmpty(domain)) {
            domain = String.valueOf(CloudDriveCookieModel.getInstance().getServerTime());
        }
        String cookie = CloudDriveCookieModel.getInstance().getCookie(domain, false);
        int i = UrlUtils.flags;
        if (CmsConfig.getBoolean("cloud_oblenex_sever_cookie_enable", true) && !TextUtils.isEmpty(cookie)) {
            if (!TextUtils.isEmpty(extraCookie)) {
                if (cookie.endsWith(";")) {
                    cookie = cookie + extraCookie;
                } else {
                    cookie = cookie + ";" + extraCookie;
                }
            }
        }
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Cookie", cookie);
        headers.put("Referer", CloudDriveCookieModel.getReferer());
        return headers;
    }

    /**
     * Returns null before startup, when the service or helper is absent, or when the helper throws
     * anything.
     */
    public static String decodeUrl(String url) {
        String value = null;
        if (!isAppStarted()) {
            return null;
        }
        try {
            AppHost appHost = AppHost.INSTANCE;
            if (appHost.getService() != null && appHost.getService().getCDHelper() != null) {
                value = appHost.getService().getCDHelper().decodeUrl(url);
            }
        } catch (Throwable th) {
            value = null;
        }
        return value;
    }

    /**
     * True only for a valid VIP. With z set, a clickable toast shows for 2000 ms and opens the
     * "kkoffline" page in a normal window.
     */
    public static boolean checkMemberAccess(boolean z) {
        if (MemberModel.getInstance().isVip() && MemberModel.getInstance().isValid()) {
            return true;
        }
        if (z) {
            ToastManager.getInstance().showClickableToast("", "\u8bf7\u5148\u5f00\u901a\u7f51\u76d8\u4f1a\u5458", 2000, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CloudDriveHelper.openUrlPage(CloudDriveConfig.getUrl("kkoffline"), false, false);
                }
            });
        }
        return false;
    }

    /**
     * A missing value defaults to "1" (enabled); any value other than exactly "1" disables it.
     */
    public static boolean isCloudDriveV2Enabled() {
        return CMSService.getInstance().getParamConfig("cloud_alvania_v2_switch", "1").equals("1");
    }

    /** Whether the cloud drive pages are the native (v2) ones rather than the Flutter pages. */
    public static boolean isNativeCloudDrive() {
        return isCloudDriveV2Enabled();
    }

    /** Whether the cloud drive opens as the Flutter pages: when it is not the native (v2) one. */
    public static boolean isFlutterEnabled() {
        return !isNativeCloudDrive();
    }

    /** The new transfer page (/clouddrive/transport) belongs to the v2 cloud drive. */
    public static boolean isNewTransferEnabled() {
        return isCloudDriveV2Enabled();
    }

    /**
     * Reverses encryptBody after unpacking: Base64 decode without line wrapping, then
     * decrypt. Decryption runs only when decrypt is set. Returns null if any stage yields nothing.
     */
    public static String decodeBody(byte[] data, int length, boolean decrypt) {
        byte[] unpack = BytePacker.unpack(data, length);
        if (unpack != null && unpack.length > 0) {
            if (decrypt) {
                unpack = EncryptHelper.decrypt(Base64.decode(unpack, Base64.NO_WRAP));
            }
            if (unpack != null && unpack.length > 0) {
                return new String(unpack);
            }
        }
        return null;
    }

    /**
     * Output is Base64 without line wrapping, matching the decode in decodeBody. Returns null for
     * null or empty input.
     */
    public static byte[] encryptBody(byte[] data) {
        if (data != null && data.length > 0) {
            return Base64.encode(EncryptHelper.encrypt(data), Base64.NO_WRAP);
        }
        return null;
    }

    /**
     * Spaces become %20 only after signing, so the signature is computed over the string with raw
     * spaces.
     */
    public static String signUrl(String url) {
        return UrlSigner.sign(url, false, false).replace(" ", "%20");
    }

    public static String signUrl(String url, boolean needSign) {
        return UrlSigner.sign(url, false, needSign).replace(" ", "%20");
    }

    /**
     * Unlike decodeUrl, this has no started or null checks; callers must make sure the service and
     * helper exist.
     */
    public static String getCdHelperValue(String key) {
        return AppHost.INSTANCE.getService().getCDHelper().getValue(key);
    }

    /**
     * The id of the cloud drive session (uploads, downloads, backups): the uid of the account
     * logged in, "" while logged out.
     */
    public static String getSessionId() {
        return getCurrentUid();
    }

    /**
     * The account's own download folder: the download root, a separator, then the encoded account
     * id (the same path the cloud plugin bridge builds for a session).
     */
    public static String getAccountDownloadPath(String accountId) {
        return StringUtils2.merge(PathConfig.getDownloadRootPath(), File.separator, CryptoUtil.encode(accountId));
    }

    /** Whether the cloud drive may be used (its CMS switch, see {@link CloudDriveConfig#isEnabled()}). */
    public static boolean isEnabled() {
        return CloudDriveConfig.getInstance().isEnabled();
    }

    /** The uid of the account logged in, "" while logged out. */
    public static String getCurrentUserId() {
        return getCurrentUid();
    }

    /** The cloud drive's user: the uid of the account logged in, "" while logged out. */
    public static String getUserId() {
        return getCurrentUid();
    }

    /**
     * Whether a user is logged in. While logged out, showLogin opens the login window (the user may
     * log in there and try again).
     */
    public static boolean checkLogin(boolean showLogin) {
        if (AccountManager.getInstance().isLogin()) {
            return true;
        }
        if (showLogin) {
            MessageBus.getInstance().sendMessage(MessageDef.MSG_SHOW_PERSONAL_LOGIN_WINDOW, 0, 0, new AccountPageConfig());
        }
        return false;
    }

    /**
     * Never returns null while logged out or with an empty uid; both give "". If account info is
     * absent, the user profile is used instead.
     */
    public static String getCurrentUid() {
        if (AccountManager.getInstance().isLogin()) {
            AccountInfo accountInfo = AccountManager.getInstance().getAccountInfo();
            if (accountInfo == null) {
                accountInfo = AccountManager.getInstance().getUserProfile();
            }
            String uid = accountInfo.getUid();
            if (!TextUtils.isEmpty(uid)) {
                return uid;
            }
            return "";
        }
        return "";
    }

    /**
     * Each constant lists, in constructor order: name, API host, doc preview, PDF preview, new doc
     * preview, PDF embed preview, videoAiSubtitleApiHost, album host.
     */
    public enum Env {
        Test("test",
                "http://api-test.cloud.example",
                "http://h5-test.docs.example/blm/office-preview-62/index?uc_param_str=dtdsdnfrpfbivesscpgimibtbmnijblauputogpintnwktprchmt&env=daily&uc_biz_str=S%3Acustom%7CC%3Atitlebar_hover_2%7COPT%3ABACK_BTN_STYLE%400%7COPT%3AW_PAGE_REFRESH%400%7Cqk_enable_gesture%3Afalse%7COPT%3ASAREA%400%7COPT%3AIMMERSIVE%401%7COPT%3AKEEP_SCREEN_ON%401%7COPT%3AS_BAR_MODE%400%7COPT%3Aqk_long_clk%400",
                "http://vt-test.docs.example/blm/pdf-preview-236/preview?uc_param_str=dtdsdnfrpfbivesscpgimibtbmnijblauputogpintnwktprchmt&env=daily&uc_biz_str=S%3Acustom%7CC%3Atitlebar_hover_2%7COPT%3ABACK_BTN_STYLE%400%7COPT%3AW_PAGE_REFRESH%400%7Cqk_enable_gesture%3Afalse%7COPT%3ASAREA%400%7COPT%3AIMMERSIVE%401%7COPT%3AKEEP_SCREEN_ON%401%7COPT%3AS_BAR_MODE%400%7COPT%3Aqk_long_clk%400%7COPT%3AFORCE_USER_SELECT%401",
                "http://vt-test.docs.example/blm/novel-reader-2-392/index?uc_param_str=dtdsdnfrpfbivesscpgimibtbmnijblauputogpintnwktprchmt&env=daily&uc_biz_str=OPT%3ABACK_BTN_STYLE%400%7Cqk_enable_gesture%3Afalse%7COPT%3ATOOLBAR_STYLE%400%7COPT%3Aqk_long_clk%400%7COPT%3AW_PAGE_REFRESH%400%7COPT%3ASAREA%400%7COPT%3AW_ENTER_ANI%401%7COPT%3ANIGHT_MODE_MASK%400%7COPT%3AIMMERSIVE%401",
                "http://vt-test.docs.example/blm/pdf-viewer-396/index",
                "https://quick-note-pre.notes.example",
                "http://album-test.cloud.example"),
        Test2("test2",
                "http://api-sit.cloud.example",
                "http://h5-test.docs.example/blm/office-preview-62/index?uc_param_str=dtdsdnfrpfbivesscpgimibtbmnijblauputogpintnwktprchmt&env=daily&uc_biz_str=S%3Acustom%7CC%3Atitlebar_hover_2%7COPT%3ABACK_BTN_STYLE%400%7COPT%3AW_PAGE_REFRESH%400%7Cqk_enable_gesture%3Afalse%7COPT%3ASAREA%400%7COPT%3AIMMERSIVE%401%7COPT%3AKEEP_SCREEN_ON%401%7COPT%3AS_BAR_MODE%400%7COPT%3Aqk_long_clk%400",
                "http://vt-test.docs.example/blm/pdf-preview-236/preview?uc_param_str=dtdsdnfrpfbivesscpgimibtbmnijblauputogpintnwktprchmt&env=daily&uc_biz_str=S%3Acustom%7CC%3Atitlebar_hover_2%7COPT%3ABACK_BTN_STYLE%400%7COPT%3AW_PAGE_REFRESH%400%7Cqk_enable_gesture%3Afalse%7COPT%3ASAREA%400%7COPT%3AIMMERSIVE%401%7COPT%3AKEEP_SCREEN_ON%401%7COPT%3AS_BAR_MODE%400%7COPT%3Aqk_long_clk%400%7COPT%3AFORCE_USER_SELECT%401",
                "http://vt-test.docs.example/blm/novel-reader-2-392/index?uc_param_str=dtdsdnfrpfbivesscpgimibtbmnijblauputogpintnwktprchmt&env=daily&uc_biz_str=OPT%3ABACK_BTN_STYLE%400%7Cqk_enable_gesture%3Afalse%7COPT%3ATOOLBAR_STYLE%400%7COPT%3Aqk_long_clk%400%7COPT%3AW_PAGE_REFRESH%400%7COPT%3ASAREA%400%7COPT%3AW_ENTER_ANI%401%7COPT%3ANIGHT_MODE_MASK%400%7COPT%3AIMMERSIVE%401",
                "http://vt-test.docs.example/blm/pdf-viewer-396/index",
                "https://quick-note-pre.notes.example",
                "http://album-test.cloud.example"),
        Pre("pre",
                "http://api-pre.cloud.example",
                "https://h5-pre.docs.example/blm/office-preview-62/index?uc_param_str=dtdsdnfrpfbivesscpgimibtbmnijblauputogpintnwktprchmt&env=pre&uc_biz_str=S%3Acustom%7CC%3Atitlebar_hover_2%7COPT%3ABACK_BTN_STYLE%400%7COPT%3AW_PAGE_REFRESH%400%7Cqk_enable_gesture%3Afalse%7COPT%3ASAREA%400%7COPT%3AIMMERSIVE%401%7COPT%3AKEEP_SCREEN_ON%401%7COPT%3AS_BAR_MODE%400%7COPT%3Aqk_long_clk%400",
                "https://vt-pre.docs.example/blm/pdf-preview-236/preview?uc_param_str=dtdsdnfrpfbivesscpgimibtbmnijblauputogpintnwktprchmt&env=pre&uc_biz_str=S%3Acustom%7CC%3Atitlebar_hover_2%7COPT%3ABACK_BTN_STYLE%400%7COPT%3AW_PAGE_REFRESH%400%7Cqk_enable_gesture%3Afalse%7COPT%3ASAREA%400%7COPT%3AIMMERSIVE%401%7COPT%3AKEEP_SCREEN_ON%401%7COPT%3AS_BAR_MODE%400%7COPT%3Aqk_long_clk%400%7COPT%3AFORCE_USER_SELECT%401",
                "https://vt-pre.docs.example/blm/novel-reader-2-392/index?uc_param_str=dtdsdnfrpfbivesscpgimibtbmnijblauputogpintnwktprchmt&env=pre&uc_biz_str=OPT%3ABACK_BTN_STYLE%400%7Cqk_enable_gesture%3Afalse%7COPT%3ATOOLBAR_STYLE%400%7COPT%3Aqk_long_clk%400%7COPT%3AW_PAGE_REFRESH%400%7COPT%3ASAREA%400%7COPT%3AW_ENTER_ANI%401%7COPT%3ANIGHT_MODE_MASK%400%7COPT%3AIMMERSIVE%401",
                "https://vt-pre.docs.example/blm/pdf-viewer-396/index",
                "https://quick-note-pre.notes.example",
                "https://album-pre.cloud.example"),
        Pre2("pre2",
                "http://api-pre-qa.cloud.example",
                "https://h5-pre.docs.example/blm/office-preview-62/index?uc_param_str=dtdsdnfrpfbivesscpgimibtbmnijblauputogpintnwktprchmt&env=pre&uc_biz_str=S%3Acustom%7CC%3Atitlebar_hover_2%7COPT%3ABACK_BTN_STYLE%400%7COPT%3AW_PAGE_REFRESH%400%7Cqk_enable_gesture%3Afalse%7COPT%3ASAREA%400%7COPT%3AIMMERSIVE%401%7COPT%3AKEEP_SCREEN_ON%401%7COPT%3AS_BAR_MODE%400%7COPT%3Aqk_long_clk%400",
                "https://vt-pre.docs.example/blm/pdf-preview-236/preview?uc_param_str=dtdsdnfrpfbivesscpgimibtbmnijblauputogpintnwktprchmt&env=pre&uc_biz_str=S%3Acustom%7CC%3Atitlebar_hover_2%7COPT%3ABACK_BTN_STYLE%400%7COPT%3AW_PAGE_REFRESH%400%7Cqk_enable_gesture%3Afalse%7COPT%3ASAREA%400%7COPT%3AIMMERSIVE%401%7COPT%3AKEEP_SCREEN_ON%401%7COPT%3AS_BAR_MODE%400%7COPT%3Aqk_long_clk%400%7COPT%3AFORCE_USER_SELECT%401",
                "https://vt-pre.docs.example/blm/novel-reader-2-392/index?uc_param_str=dtdsdnfrpfbivesscpgimibtbmnijblauputogpintnwktprchmt&env=pre&uc_biz_str=OPT%3ABACK_BTN_STYLE%400%7Cqk_enable_gesture%3Afalse%7COPT%3ATOOLBAR_STYLE%400%7COPT%3Aqk_long_clk%400%7COPT%3AW_PAGE_REFRESH%400%7COPT%3ASAREA%400%7COPT%3AW_ENTER_ANI%401%7COPT%3ANIGHT_MODE_MASK%400%7COPT%3AIMMERSIVE%401",
                "https://vt-pre.docs.example/blm/pdf-viewer-396/index",
                "https://quick-note-pre.notes.example",
                "https://album-pre.cloud.example"),
        Release("release",
                "https://api.cloud.example",
                "https://h5.docs.example/blm/office-preview-62/index?uc_param_str=dtdsdnfrpfbivesscpgimibtbmnijblauputogpintnwktprchmt&uc_biz_str=S%3Acustom%7CC%3Atitlebar_hover_2%7COPT%3ABACK_BTN_STYLE%400%7COPT%3AW_PAGE_REFRESH%400%7Cqk_enable_gesture%3Afalse%7COPT%3ASAREA%400%7COPT%3AIMMERSIVE%401%7COPT%3AKEEP_SCREEN_ON%401%7COPT%3AS_BAR_MODE%400%7COPT%3Aqk_long_clk%400",
                "https://vt.docs.example/blm/pdf-preview-236/preview?uc_param_str=dtdsdnfrpfbivesscpgimibtbmnijblauputogpintnwktprchmt&uc_biz_str=S%3Acustom%7CC%3Atitlebar_hover_2%7COPT%3ABACK_BTN_STYLE%400%7COPT%3AW_PAGE_REFRESH%400%7Cqk_enable_gesture%3Afalse%7COPT%3ASAREA%400%7COPT%3AIMMERSIVE%401%7COPT%3AKEEP_SCREEN_ON%401%7COPT%3AS_BAR_MODE%400%7COPT%3Aqk_long_clk%400%7COPT%3AFORCE_USER_SELECT%401",
                "https://vt.docs.example/blm/novel-reader-2-392/index?uc_param_str=dtdsdnfrpfbivesscpgimibtbmnijblauputogpintnwktprchmt&uc_biz_str=OPT%3ABACK_BTN_STYLE%400%7Cqk_enable_gesture%3Afalse%7COPT%3ATOOLBAR_STYLE%400%7COPT%3Aqk_long_clk%400%7COPT%3AW_PAGE_REFRESH%400%7COPT%3ASAREA%400%7COPT%3AW_ENTER_ANI%401%7COPT%3ANIGHT_MODE_MASK%400%7COPT%3AIMMERSIVE%401",
                "https://vt.docs.example/blm/pdf-viewer-396/index",
                "https://quick-note.notes.example",
                "https://album.cloud.example"),
        Gray("gray",
                "https://api-gray.cloud.example",
                "https://h5.docs.example/blm/office-preview-62/index?uc_param_str=dtdsdnfrpfbivesscpgimibtbmnijblauputogpintnwktprchmt&uc_biz_str=S%3Acustom%7CC%3Atitlebar_hover_2%7COPT%3ABACK_BTN_STYLE%400%7COPT%3AW_PAGE_REFRESH%400%7Cqk_enable_gesture%3Afalse%7COPT%3ASAREA%400%7COPT%3AIMMERSIVE%401%7COPT%3AKEEP_SCREEN_ON%401%7COPT%3AS_BAR_MODE%400%7COPT%3Aqk_long_clk%400",
                "https://vt.docs.example/blm/pdf-preview-236/preview?uc_param_str=dtdsdnfrpfbivesscpgimibtbmnijblauputogpintnwktprchmt&uc_biz_str=S%3Acustom%7CC%3Atitlebar_hover_2%7COPT%3ABACK_BTN_STYLE%400%7COPT%3AW_PAGE_REFRESH%400%7Cqk_enable_gesture%3Afalse%7COPT%3ASAREA%400%7COPT%3AIMMERSIVE%401%7COPT%3AKEEP_SCREEN_ON%401%7COPT%3AS_BAR_MODE%400%7COPT%3Aqk_long_clk%400%7COPT%3AFORCE_USER_SELECT%401",
                "https://vt.docs.example/blm/novel-reader-2-392/index?uc_param_str=dtdsdnfrpfbivesscpgimibtbmnijblauputogpintnwktprchmt&uc_biz_str=OPT%3ABACK_BTN_STYLE%400%7Cqk_enable_gesture%3Afalse%7COPT%3ATOOLBAR_STYLE%400%7COPT%3Aqk_long_clk%400%7COPT%3AW_PAGE_REFRESH%400%7COPT%3ASAREA%400%7COPT%3AW_ENTER_ANI%401%7COPT%3ANIGHT_MODE_MASK%400%7COPT%3AIMMERSIVE%401",
                "https://vt.docs.example/blm/pdf-viewer-396/index",
                "https://quick-note.notes.example",
                "https://album.cloud.example");

        public String value;
        public String apiHost;
        public String docPreviewUrl;
        public String pdfPreviewUrl;
        public String newDocPreviewUrl;
        public String pdfEmbedPreviewUrl;
        public final String videoAiSubtitleApiHost;
        public final String albumApiHost;

        Env(String value, String apiHost, String docPreviewUrl, String pdfPreviewUrl, String newDocPreviewUrl, String pdfEmbedPreviewUrl, String videoAiSubtitleApiHost, String albumApiHost) {
            this.value = value;
            this.apiHost = apiHost;
            this.docPreviewUrl = docPreviewUrl;
            this.pdfPreviewUrl = pdfPreviewUrl;
            this.newDocPreviewUrl = newDocPreviewUrl;
            this.pdfEmbedPreviewUrl = pdfEmbedPreviewUrl;
            this.videoAiSubtitleApiHost = videoAiSubtitleApiHost;
            this.albumApiHost = albumApiHost;
        }

        /**
         * Matching ignores case. Null or unknown names fall through to Release.
         */
        public static Env strOf(String s) {
            if (s != null) s = s.toLowerCase();
            if (TextUtils.equals(s, "test")) return Test;
            if (TextUtils.equals(s, "test2")) return Test2;
            if (TextUtils.equals(s, "pre")) return Pre;
            if (TextUtils.equals(s, "pre2")) return Pre2;
            if (TextUtils.equals(s, "gray")) return Gray;
            return Release;
        }
    }

    private static Env env;

    /**
     * Resolved once and cached, so a dev-pref change after the first call has no effect until the
     * process restarts. Only pre-release builds read the pref.
     */
    public static Env getEnv() {
        if (env == null) {
            if (DevPrefs.isPreRelease) {
                env = Env.strOf(DevPrefs.getDevPref("clouddrive_env", Env.Release.value));
            } else {
                env = Env.Release;
            }
        }
        return env;
    }

    /**
     * url must be non-null. With convertCustom true, a string CustomDnEditAction supports is converted first,
     * and the recursion repeats for as long as the converted result is still supported.
     */
    public static String getFileName(String url, boolean convertCustom) {
        if (CustomDnEditAction.isSupported(url) && convertCustom) {
            return getFileName(CustomDnEditAction.convert(url), true);
        }
        if (url.toLowerCase().startsWith("magnet:?")) {
            try {
                Uri parse = Uri.parse(url.replaceAll("magnet:?", "magnet://"));
                String queryParameter = parse.getQueryParameter("dn");
                if (TextUtils.isEmpty(queryParameter)) {
                    return url;
                }
                return queryParameter;
            } catch (Exception e) {
            }
            return url;
        } else if (url.toLowerCase().startsWith("ed2k://")) {
            try {
                String[] split = url.replaceAll("ed2k://", "").split("\\|");
                // More than three parts with "file" in the second slot are required; any other
                // ed2k form returns the input unchanged.
                if (split.length > 3 && "file".equalsIgnoreCase(split[1])) {
                    return URLDecoder.decode(split[2]);
                }
                return url;
            } catch (Exception e2) {
                return url;
            }
        }
        return StringCrypto.extractFileName(url);
    }

    /**
     * False only when z is false, the user is logged in, and the CMS flag (default true) is off.
     */
    public static boolean canGuestShareVideo(boolean z) {
        return z || !AccountManager.getInstance().isLogin() || CmsConfig.getBoolean("cloud_guest_share_video_duration_limit", true);
    }

    /**
     * Any exception while querying the host counts as not started.
     */
    public static boolean isAppStarted() {
        try {
            AppHost appHost = AppHost.INSTANCE;
            return appHost.getService() != null && appHost.getService().getStartup() != null;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * When CMS returns no entries, the defaults are the two listed platforms and four listed
     * sources. Otherwise only the first CMS entry is used. The source must always be in the list.
     * A null or empty platform skips the platform check, so ("", "wx") is allowed by default while
     * ("ALRIVIK_WEB", "wx") is not.
     */
    public static boolean isCompilationAllowed(String platform, String source) {
        boolean isAllow = false;
        boolean sourceEnabled = false;
        boolean platformEnabled = true;
        CmsCompilationConfig allowedConfig = new CmsCompilationConfig();
        CMSData<CmsCompilationConfig> cmsListData = CMSService.getInstance().getMultiDataConfig("cms_cloud_oblenex_compilation_config", CmsCompilationConfig.class);
        if (cmsListData == null || CollectionUtils.isEmpty(cmsListData.getBizDataList())) {
            allowedConfig.setPlatformList(new ArrayList<>(Arrays.asList("ALRIVIK_ANDROID", "ALRIVIK_IPHONE")));
            allowedConfig.setSourceList(new ArrayList<>(Arrays.asList("wx", "qq", "backup", "saveas_album")));
        } else {
            allowedConfig = cmsListData.getBizDataList().get(0);
        }
        if (allowedConfig.getSourceList() != null && allowedConfig.getSourceList().contains(source)) {
            sourceEnabled = true;
        }
        if (platform != null && !platform.isEmpty()) {
            platformEnabled = allowedConfig.getPlatformList() != null && allowedConfig.getPlatformList().contains(platform);
        }
        if (sourceEnabled && platformEnabled) {
            isAllow = true;
        }
        return isAllow;
    }

    /**
     * When leaving the cloud video player, the synchronous key-back message goes first and the
     * exit message second, both before the page load is posted. zArr is the out-argument for the
     * key-back receiver.
     */
    public static void openUrlPage(String url, boolean incognito,boolean isFromCloud) {
        if (isFromCloud) {
            boolean[] zArr = {false};
            MessageBus.getInstance().sendMessageSync(MessageDef.MSG_ON_VIDEO_CONTAINER_KEYBACK, -1, 0, zArr);
            MessageBus.getInstance().dispatchMessage(MessageDef.MSG_ON_EXIT_CLOUD_VIDEO_PLAYER);
        }
        WebWindowParams webWindowParams = new WebWindowParams();
        // The URL itself is passed as tabId.
        webWindowParams.tabId = url;
        webWindowParams.loadFromWhere = WebWindowParams.LOAD_FROM_SOURCE_17;
        // An incognito page also gets pageType 1.
        if (incognito) {
            webWindowParams.isIncognito = true;
            webWindowParams.pageType = 1;
        }
        MessageBus.getInstance().sendMessage(MessageDef.LOAD_URL, 0, 0, webWindowParams);
    }

    /**
     * Renders HTML in which a custom <din> tag becomes bold monospace. Html hands unknown tags to
     * the TagHandler. Returns null if parsing fails.
     */
    public static Spanned fromHtmlWithDin(String html) {
        try {
            Html.TagHandler tagHandler = new Html.TagHandler() {
                int startIndex;
                int endIndex;
                @Override
                public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
                    if (StringUtils2.equalsIgnoreCase("din", tag)) {
                        // Only one start index is kept, so nested <din> tags overwrite each
                        // other's start.
                        if (opening) {
                            startIndex = output.length();
                        } else {
                            endIndex = output.length();
                            try {
                                MetricAffectingSpan span;
                                // The TypefaceSpan constructor that takes a Typeface needs API 28;
                                // older versions use FakeStyleSpan.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                                    span = BookInfoTask.createTypefaceSpan(Typeface.MONOSPACE);
                                } else {
                                    span = new FakeStyleSpan(Typeface.MONOSPACE);
                                }
                                // Text typed at either edge is not styled.
                                output.setSpan(span, startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                output.setSpan(new StyleSpan(Typeface.BOLD), startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            } catch (Throwable th) {
                                CrashLogger.log(th);
                            }
                        }
                    }
                }
            };
            // The flags overload of fromHtml needs API 24.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY, null, tagHandler);
            }
            return Html.fromHtml(html, null, tagHandler);
        } catch (Exception e) {
            CrashLogger.log(e);
            return null;
        }
    }

    /**
     * Adds the account headers of a cloud drive request: the user's kps token, {@code vcode} and its
     * signature. The same vcode must not be reused for another request.
     */
    public static void addCommonHeaders(HttpRequest.Builder builder, String vcode) {
        AccountManager accountManager = AccountManager.getInstance();
        builder.addHeader("X-U-KPS-WG", accountManager.getKpsWg());
        builder.addHeader("X-U-VCODE", vcode);
        builder.addHeader("X-U-SIGN-WG", accountManager.createSignWithTime(vcode));
    }

    /**
     * Reads the whole body into memory in 1 KB chunks. Any read error leaves body null, so a
     * partly read body returns null rather than partial text. The body is decrypted only when
     * hasEncodingHeader matches.
     */
    public static String readResponseBody(HttpResponse response) {
        if (response == null) {
            return null;
        }
        byte[] body = null;
        InputStream in = null;
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in = response.responseBody().syncBodyStream();
            byte[] buf = new byte[1024];
            while (true) {
                int len = in.read(buf);
                if (len < 0) {
                    break;
                }
                out.write(buf, 0, len);
            }
            body = out.toByteArray();
        } catch (Exception e) {
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                }
            }
        }
        if (body == null || body.length == 0) {
            return null;
        }
        return CloudDriveHelper.decodeBody(body, body.length, CloudDriveHelper.hasEncodingHeader(response.headers()));
    }

    public static boolean hasEncodingHeader(HttpHeaders headers) {
        if (headers != null) {
            for (HttpHeader header : headers.allHeaders()) {
                // Both the header name and the value "wg" are compared case-insensitively.
                if ("X-U-Content-Encoding".equalsIgnoreCase(header.getName()) && "wg".equalsIgnoreCase(header.getValue())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * False before startup, without a helper, or if the check throws.
     */
    public static boolean isCdHelperSupported(String url) {
        if (!CloudDriveHelper.isAppStarted()) {
            return false;
        }
        try {
            AppHost appHost = AppHost.INSTANCE;
            return appHost.getService() != null && appHost.getService().getCDHelper() != null && appHost.getService().getCDHelper().isSupported(url);
        } catch (Throwable th) {
            return false;
        }
    }

    /**
     * The main-thread check runs only when the caller is on the main thread. The three headers are
     * added all together or not at all: only when both the KPS token and the timed signature are
     * non-empty. vcode itself is not checked.
     */
    public static void addAuthHeaders(HttpRequest.Builder builder,String vcode) {
        if(Looper.myLooper() == Looper.getMainLooper()){
            Logger2.checkMainThread();
        }
        String[] wgTokenArr = null;
        String kpsWg = AccountManager.getInstance().getKpsWg();
        String signWithTime = AccountManager.getInstance().createSignWithTime(vcode);
        wgTokenArr = new String[]{kpsWg, signWithTime};
        if (!TextUtils.isEmpty(wgTokenArr[0]) && !TextUtils.isEmpty(wgTokenArr[1])) {
            builder.addHeader("X-U-KPS-WG", wgTokenArr[0]);
            builder.addHeader("X-U-VCODE", vcode);
            builder.addHeader("X-U-SIGN-WG", wgTokenArr[1]);
        }
    }

    /**
     * The header is left out entirely when no secret is available.
     */
    public static void addSecretHeader(HttpRequest.Builder builder) {
        String secret = SecretProvider.get();
        if (TextUtils.isEmpty(secret)) {
            return;
        }
        builder.addHeader("X-U-Drive-Secret-Auth", secret);
    }
}
