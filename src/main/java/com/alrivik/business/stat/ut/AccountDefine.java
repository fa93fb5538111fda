/*
 * Value types that describe an account login or bind for stat reporting: the login style, how the
 * result is called back, where a login or bind started, the channel used, and the result and
 * failure kinds. AccountDefine itself holds one style, call method, login source, bind source and
 * optional extra, set by a constructor and read through getters. The enums carry a public name
 * string and the source, channel and extra classes carry a public value string; the NONE entries
 * carry an empty string rather than null.
 */
package com.alrivik.business.stat.ut;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

/**
 * The bounds tie LoginEntry to LoginSource and BindEntry to BindSource, so EntryInfo and
 * SourceInfo satisfy them; the constructors and getters themselves use the base types.
 */
public class AccountDefine<S extends Enum, C extends Enum, LoginEntry extends AccountDefine.LoginSource, BindEntry extends AccountDefine.BindSource> {
    private final Style style;
    private final CallMethod callMethod;
    private final LoginSource loginSource;
    private final BindSource bindSource;
    /**
     * The only field that is not final, and the only one that can stay null: it is set just by the
     * five-argument constructor and has no setter.
     */
    private AccountExtra extra;

    /**
     * Leaves extra null, so getExtra returns null for objects built this way.
     */
    public AccountDefine(Style style, CallMethod callMethod, LoginSource loginSource, BindSource bindSource) {
        new HashMap<>();
        this.style = style;
        this.callMethod = callMethod;
        this.loginSource = loginSource;
        this.bindSource = bindSource;
    }

    public AccountExtra getExtra() {
        return extra;
    }

    public BindSource getBindSource() {
        return bindSource;
    }

    public CallMethod getCallMethod() {
        return callMethod;
    }

    public LoginSource getLoginSource() {
        return loginSource;
    }

    public Style getStyle() {
        return style;
    }

    /**
     * Same as the four-argument constructor, plus the extra value that getExtra returns.
     */
    public AccountDefine(Style style, CallMethod callMethod, LoginSource loginSource, BindSource bindSource, AccountExtra extra) {
        new HashMap<>();
        this.style = style;
        this.callMethod = callMethod;
        this.loginSource = loginSource;
        this.bindSource = bindSource;
        this.extra = extra;
    }

    /**
     * 登录方式
     */
    public enum Style {
        /**
         * Each constant's name field holds its string form, which differs from the Java constant
         * name: ONE_KEY's is "onekey".
         */
        DEFAULT("default_interface"),
        LIST("list"),
        POPUP("popup"),
        ONE_KEY("onekey"),
        NONE("");

        /**
         * This public field is separate from Enum.name(): DEFAULT.name is "default_interface",
         * while DEFAULT.name() is "DEFAULT". The same holds for every enum here that has a name
         * field.
         */
        public String name;

        Style(String name) {
            this.name = name;
        }
    }

    /**
     * 登录绑定回调的调用方式
     */
    public enum CallMethod {
        /**
         * Same pattern as Style: DEEPLINK.name is "deeplink", and NONE's is empty.
         */
        MSG("msg"),
        JS("js"),
        DEEPLINK("deeplink"),
        EXT("ext"),
        NONE("");

        public String name;

        CallMethod(String name) {
            this.name = name;
        }
    }

    /**
     * 绑定来源
     */
    public static class BindSource {
        /**
         * The constants are shared instances. BindSource does not override equals, so a new
         * BindSource("person") is neither == nor equals to PERSON; only their value strings match.
         * Callers comparing sources must compare value.
         */
        public static final BindSource HISTORY_ACCOUNT = new BindSource("historyaccount");
        public static final BindSource PERSON = new BindSource("person");
        public static final BindSource BOOKMARK = new BindSource("bookmark");
        public static final BindSource HISTORY = new BindSource("history");
        public static final BindSource HISTORY_SYNC = new BindSource("history_sync");
        public static final BindSource OTHERS = new BindSource("others");
        //网盘绑定
        public static final BindSource CLOUDDRIVE = new BindSource("clouddrive");
        //网盘首页绑定
        public static final BindSource CLOUDDRIVE_HOMEPAGE = new BindSource("clouddrive_homepage");
        //网盘菜单绑定
        public static final BindSource CLOUDDRIVE_MENU = new BindSource("clouddrive_menu");
        //网盘下载绑定
        public static final BindSource CLOUDDRIVE_DOWNLOAD = new BindSource("clouddrive_download");
        //网盘嗅探绑定
        public static final BindSource CLOUDDRIVE_SNIFFER = new BindSource("clouddrive_sniffer");
        //在线文档预览
        public static final BindSource DOCUMENT_ONLINE_PREVIEW = new BindSource("document_online_preview");
        //在线压缩文件预览
        public static final BindSource COMPRESS_ONLINE_PREVIEW = new BindSource("compress_online_preview");

        /**
         * 视频播放器云推引导
         */
        public static final BindSource VIDEOPLAYER_CLOUD = new BindSource("videoplayer_cloud");

        /**
         * 视频播放器AI画质增强引导
         */
        public static final BindSource VIDEOPLAYER_AI_QUALITY = new BindSource("videoplayer_ai_quality");

        public static final BindSource ONLINESPEED_ACCELERATE = new BindSource("onlinespeed_accelerate");
        //AI editor
        public static final BindSource AI_EDITOR = new BindSource("ai_editor");
        public static final BindSource OFFICE = new BindSource("office");

        /**
         * NONE carries an empty string rather than null, so reading value on it is always
         * possible.
         */
        public static final BindSource NONE = new BindSource("");

        public static final BindSource SET_CLOUDASSETS = new BindSource("set_cloudassets");
        public static final BindSource EXTERNAL_WEB = new BindSource("external_web");
        public static final BindSource DOWNLOAD_MANAGE = new BindSource("download_manage");
        public static final BindSource SHARE = new BindSource("share");
        public static final BindSource CLOUDDRIVE_DOWNLOAD_SAVEFILE = new BindSource("clouddrive_download_savefile");
        /**
         * 极速下载
         */
        public static final BindSource FAST_DOWNLOAD = new BindSource("fast_download");
        public static final BindSource WEBVIEW_TOOL_SAVE_AS = new BindSource("webview_tool_save_as");
        public static final BindSource WEBVIEW_TOOL_PIC_COMBINE = new BindSource("webview_tool_pic_combine");
        public static final BindSource SCREENSHOT_EDIT = new BindSource("screenshot_edit");
        //广告云同步
        public static final BindSource MARK_AD_SYNC = new BindSource("mark_ad_sync");
        //表单编辑
        public static final BindSource FORM_DATA_SAVE = new BindSource("form_data_save");

        /**
         * 跨端听记
         */
        public static final BindSource KK_TINGJI = new BindSource("kk_tingji");

        /**
         * quark ai
         */
        public static final BindSource QUARK_AI = new BindSource("quark_ai");

        //星球频道绑定
        public static final BindSource PLANET_CHANNEL = new BindSource("planet_channel");

        //绑定冲突

        public static final BindSource BINDING_CONFLICT = new BindSource("binding_conflict");

        public String value;

        /**
         * Accepts any string, so callers may make sources beyond the constants listed. The
         * androidx NonNull annotation is only checked by tools and does not stop a null at run
         * time.
         */
        public BindSource(@NonNull String value) {
            this.value = value;
        }
    }

    /**
     * 登录来源
     */
    public static class LoginSource {
        /**
         * Many names here also appear in BindSource with the same string (CLOUDDRIVE is
         * "clouddrive" in both), but LoginSource and BindSource are unrelated types and cannot be
         * passed for one another.
         */
        public static final LoginSource HISTORY_ACCOUNT = new LoginSource("historyaccount");
        public static final LoginSource USER_CENTER = new LoginSource("user_center");
        public static final LoginSource BOOKMARK = new LoginSource("bookmark");
        public static final LoginSource HISTORY = new LoginSource("history");
        public static final LoginSource QUARK_AI = new LoginSource("quark_ai");
        public static final LoginSource HISTORY_SYNC = new LoginSource("history_sync");
        //网盘登录
        public static final LoginSource CLOUDDRIVE = new LoginSource("clouddrive");
        //网盘菜单登录
        public static final LoginSource CLOUDDRIVE_MENU = new LoginSource("clouddrive_menu");
        //网盘下载登录
        public static final LoginSource CLOUDDRIVE_DOWNLOAD = new LoginSource("clouddrive_download");
        //网盘嗅探登录
        public static final LoginSource CLOUDDRIVE_SNIFFER = new LoginSource("clouddrive_sniffer");
        //在线文档预览
        public static final LoginSource DOCUMENT_ONLINE_PREVIEW = new LoginSource("document_online_preview");
        //在线压缩文件预览
        public static final LoginSource COMPRESS_ONLINE_PREVIEW = new LoginSource("compress_online_preview");
        public static final LoginSource OTHERS = new LoginSource("others");

        /**
         * 视频播放器云推引导
         */
        public static final LoginSource VIDEOPLAYER_CLOUD = new LoginSource("videoplayer_cloud");

        /**
         * 视频播放器AI画质增强引导
         */
        public static final LoginSource VIDEOPLAYER_AI_QUALITY = new LoginSource("videoplayer_ai_quality");

        public static final LoginSource LIVE = new LoginSource("live");
        public static final LoginSource ONLINESPEED_ACCELERATE = new LoginSource("onlinespeed_accelerate");
        public static final LoginSource OFFICE = new LoginSource("office");

        /**
         * As in BindSource, NONE holds an empty string and the class keeps the identity-based
         * equals of Object.
         */
        public static final LoginSource NONE = new LoginSource("");

        public static final LoginSource SET_CLOUDASSETS = new LoginSource("set_cloudassets");
        public static final LoginSource CLOUDDRIVE_HOMEPAGE = new LoginSource("clouddrive_homepage");
        public static final LoginSource CAMERA_SCANDOCUMENT = new LoginSource("camera_scandocument");
        public static final LoginSource CAMERA_SELFIE = new LoginSource("camera_selfie");
        public static final LoginSource CAMERA_CLOUD = new LoginSource("camera_cloud");
        public static final LoginSource CAMERA_ALBUM = new LoginSource("camera_album");
        public static final LoginSource CAMERA_NU_POP = new LoginSource("camera_nu_pop");
        public static final LoginSource EXTERNAL_WEB = new LoginSource("external_web");
        public static final LoginSource DOWNLOAD_MANAGE = new LoginSource("download_manage");
        public static final LoginSource SHARE = new LoginSource("share");
        public static final LoginSource CLOUDDRIVE_DOWNLOAD_SAVEFILE = new LoginSource("clouddrive_download_savefile");

        /**
         * 极速下载
         */
        public static final LoginSource FAST_DOWNLOAD = new LoginSource("fast_download");
        public static final LoginSource WEBVIEW_TOOL_SAVE_AS = new LoginSource("webview_tool_save_as");
        public static final LoginSource WEBVIEW_TOOL_PIC_COMBINE = new LoginSource("webview_tool_pic_combine");
        public static final LoginSource SCAN_EXPORT = new LoginSource("scan_export");
        public static final LoginSource SCREENSHOT_EDIT = new LoginSource("screenshot_edit");

        //广告云同步
        public static final LoginSource MARK_AD_SYNC = new LoginSource("mark_ad_sync");
        //表单编辑
        public static final LoginSource FORM_DATA_SAVE = new LoginSource("form_data_save");
        public static final LoginSource KK_TINGJI = new LoginSource("kk_tingji");
        public static final LoginSource TINYAPP_LOGIN = new LoginSource("tinyapp_login");
        public static final LoginSource SEND_TEXT_TO_PC = new LoginSource("send_text_to_pc");
        //AI chat
        public static final LoginSource AI_CHAT = new LoginSource("ai_chat");
        //AI chat v2
        public static final LoginSource AI_CHAT_V2 = new LoginSource("ai_chat_v2");
        //AI editor
        public static final LoginSource AI_EDITOR = new LoginSource("ai_editor");

        //星球频道登录
        public static final LoginSource PLANET_CHANNEL = new LoginSource("planet_channel");

        public static final LoginSource SK_MAIN_PAGE = new LoginSource("sk_main_page");

        /**
         * 扫描王签到
         */
        public static final LoginSource MELTABEX_CHECK_IN = new LoginSource("meltabex_check_in");

        //绑定冲突

        public static final LoginSource BINDING_CONFLICT = new LoginSource("binding_conflict");

        public String value;

        /**
         * Like BindSource, this stores the string as given; subclasses such as EntryInfo reach
         * this constructor through super.
         */
        public LoginSource(@NonNull String value) {
            this.value = value;
        }
    }

    /**
     * The login entry of a feature's login request: a LoginSource whose value is the entry's name
     * in lower case (MAIN_MENU is "main_menu").
     */
    public static class EntryInfo extends LoginSource {
        /**
         * EntryInfo extends LoginSource, so each of these can be passed wherever a LoginSource is
         * taken, including both AccountDefine constructors.
         */
        public static final EntryInfo ALBUM_PIC_PICK = new EntryInfo("album_pic_pick");
        public static final EntryInfo ASSET_RIVER = new EntryInfo("asset_river");
        public static final EntryInfo ASR_IMPORT = new EntryInfo("asr_import");
        public static final EntryInfo BOUND_ACCOUNT = new EntryInfo("bound_account");
        public static final EntryInfo CAMERA_ASSET = new EntryInfo("camera_asset");
        public static final EntryInfo CAMERA_OPEN_IMAGES = new EntryInfo("camera_open_images");
        public static final EntryInfo CLOUD_DRIVE = new EntryInfo("cloud_drive");
        public static final EntryInfo CLOUD_DRIVE_DEEPLINK = new EntryInfo("cloud_drive_deeplink");
        public static final EntryInfo CLOUD_DRIVE_HOME = new EntryInfo("cloud_drive_home");
        public static final EntryInfo CLOUD_DRIVE_SHARE = new EntryInfo("cloud_drive_share");
        public static final EntryInfo CLOUD_DRIVE_STORY = new EntryInfo("cloud_drive_story");
        public static final EntryInfo DOC_CONVERSION = new EntryInfo("doc_conversion");
        public static final EntryInfo DOWNLOAD_DIALOG_ARCHIVE = new EntryInfo("download_dialog_archive");
        public static final EntryInfo DOWNLOAD_DIALOG_DOCUMENT = new EntryInfo("download_dialog_document");
        public static final EntryInfo DOWNLOAD_DIALOG_SAVE = new EntryInfo("download_dialog_save");
        public static final EntryInfo DOWNLOAD_PAGE_UPLOAD = new EntryInfo("download_page_upload");
        /**
         * The value here is "clouddrive_download", the same string as
         * LoginSource.CLOUDDRIVE_DOWNLOAD, but the two are separate objects and match only by
         * value.
         */
        public static final EntryInfo CLOUD_DOWNLOAD = new EntryInfo("clouddrive_download");
        public static final EntryInfo DOWNLOAD_CONVERT = new EntryInfo("download_convert");
        public static final EntryInfo DOWNLOAD_SPEED_UP = new EntryInfo("download_speed_up");
        public static final EntryInfo EXTERNAL_IMAGE_IMPORT = new EntryInfo("external_image_import");
        public static final EntryInfo IMAGE_OCR = new EntryInfo("image_ocr");
        public static final EntryInfo MAIN_MENU = new EntryInfo("main_menu");
        /**
         * Hides the inherited static LoginSource.OFFICE: EntryInfo.OFFICE and LoginSource.OFFICE
         * are different objects sharing the value "office". QUARK_AI below hides its LoginSource
         * counterpart the same way.
         */
        public static final EntryInfo OFFICE = new EntryInfo("office");
        public static final EntryInfo PHOTO_PRE = new EntryInfo("photo_pre");
        public static final EntryInfo QUARK_AI = new EntryInfo("quark_ai");
        public static final EntryInfo SYSTEM_SHORTCUT = new EntryInfo("system_shortcut");
        public static final EntryInfo WEB_SAVE = new EntryInfo("web_save");

        public EntryInfo(@NonNull String value) {
            super(value);
        }
    }

    /**
     * The bind source of a feature's login request: a BindSource whose value is the source's name
     * in lower case (MAIN_MENU is "main_menu").
     */
    public static class SourceInfo extends BindSource {
        /**
         * SourceInfo extends BindSource, so these fit wherever a BindSource is taken. OFFICE and
         * QUARK_AI hide the BindSource constants of the same name and are distinct objects with
         * equal values.
         */
        public static final SourceInfo ASSET_RIVER = new SourceInfo("asset_river");
        public static final SourceInfo ASR_IMPORT = new SourceInfo("asr_import");
        public static final SourceInfo CAMERA = new SourceInfo("camera");
        public static final SourceInfo CLOUD_DRIVE = new SourceInfo("cloud_drive");
        public static final SourceInfo CLOUD_DRIVE_HOME = new SourceInfo("cloud_drive_home");
        public static final SourceInfo CLOUD_DRIVE_SHARE = new SourceInfo("cloud_drive_share");
        public static final SourceInfo CLOUD_DRIVE_STORY = new SourceInfo("cloud_drive_story");
        /**
         * DEEPLINK and DEEP_LINK are separate sources with different strings, "deeplink" and
         * "deep_link", so reports keep them apart.
         */
        public static final SourceInfo DEEPLINK = new SourceInfo("deeplink");
        public static final SourceInfo DEEP_LINK = new SourceInfo("deep_link");
        /**
         * Holds the same string as BindSource.CLOUDDRIVE_DOWNLOAD under a different field name.
         */
        public static final SourceInfo CLOUD_DOWNLOAD = new SourceInfo("clouddrive_download");
        public static final SourceInfo DOWNLOAD_DIALOG_ARCHIVE = new SourceInfo("download_dialog_archive");
        public static final SourceInfo DOWNLOAD_DIALOG_DOCUMENT = new SourceInfo("download_dialog_document");
        public static final SourceInfo DOWNLOAD_DIALOG_SAVE = new SourceInfo("download_dialog_save");
        public static final SourceInfo DOWNLOAD_PAGE_UPLOAD = new SourceInfo("download_page_upload");
        public static final SourceInfo FILE_CONVERT = new SourceInfo("file_convert");
        public static final SourceInfo SPEED_HEADER = new SourceInfo("speed_header");
        public static final SourceInfo EXTERNAL_IMAGE_IMPORT = new SourceInfo("external_image_import");
        public static final SourceInfo IMAGE_OCR = new SourceInfo("image_ocr");
        public static final SourceInfo LOGIN_BOUND = new SourceInfo("login_bound");
        public static final SourceInfo MAIN_MENU = new SourceInfo("main_menu");
        public static final SourceInfo OFFICE = new SourceInfo("office");
        public static final SourceInfo QUARK_AI = new SourceInfo("quark_ai");
        public static final SourceInfo SYSTEM_SHORTCUT = new SourceInfo("system_shortcut");
        public static final SourceInfo WEB_SAVE = new SourceInfo("web_save");

        public SourceInfo(@NonNull String value) {
            super(value);
        }
    }

    /**
     * 登录信息
     */
    public static class LoginChannel {
        /**
         * Unlike the source classes, LoginChannel overrides equals and hashCode by value, so a new
         * LoginChannel("phone") equals PHONE and can be used as a matching HashMap key.
         */
        public static final LoginChannel QQ = new LoginChannel("qq");
        public static final LoginChannel WECHAT = new LoginChannel("wechat");
        public static final LoginChannel PHONE = new LoginChannel("phone");
        public static final LoginChannel OTHER_PHONE = new LoginChannel("other_phone");
        public static final LoginChannel TAOBAO = new LoginChannel("taobao");
        public static final LoginChannel WEIBO = new LoginChannel("weibo");
        public static final LoginChannel ALIPAY = new LoginChannel("alipay");
        public static final LoginChannel LOGIN_QUARK = new LoginChannel("login_quark");
        public static final LoginChannel DINGDING = new LoginChannel("dingding");
        public static final LoginChannel NONE = new LoginChannel("");

        public String value;

        /**
         * Null until the first putExtra, so getExtras returns null for a channel that never had an
         * extra.
         */
        private Map<String, Object> extras;

        public LoginChannel(String value) {
            this.value = value;
        }

        /**
         * Extras belong to the instance: calling this on a shared constant such as PHONE adds to
         * the map that every user of PHONE sees. A repeated key replaces the earlier value.
         */
        public void putExtra(String key, Object value) {
            if (extras == null) {
                extras = new HashMap<>();
            }
            extras.put(key, value);
        }

        /**
         * Returns the stored map itself, so changes the caller makes go into this channel's
         * extras.
         */
        @Nullable
        public Map<String, Object> getExtras() {
            return extras;
        }

        //  LoginChannel 对应的 code，未知渠道返回 -1
        public int getCode() {
            // Matches by identity, not by equals: PHONE gives 0, but new LoginChannel("phone")
            // gives -1 even though it equals PHONE. The two constants with no branch here, NONE
            // among them, also give -1.
            if (this == PHONE) {
                return 0;
            } else if (this == OTHER_PHONE) {
                return 1;
            } else if (this == QQ) {
                return 2;
            } else if (this == WECHAT) {
                return 3;
            } else if (this == TAOBAO) {
                return 4;
            } else if (this == WEIBO) {
                return 5;
            } else if (this == ALIPAY) {
                return 6;
            } else if (this == DINGDING) {
                return 7;
            }

            return -1;
        }

        /**
         * 按 value 判断是否相等
         *
         * @param o 比较的对象
         * @return true，认为是同一类型的对象
         */
        @Override
        public boolean equals(Object o) {
            // Identity shortcut first. The exact-class check then rejects subclasses, so a
            // subclass instance with the same value is not equal.
            if (this == o) return true;
            if (o == null || LoginChannel.class != o.getClass()) return false;

            LoginChannel that = (LoginChannel) o;

            // Requires a non-null value: a channel built with null throws NullPointerException
            // here and in hashCode. Extras take no part in equality.
            return value.equals(that.value);
        }

        @Override
        public int hashCode() {
            // Hashes only value, matching equals, so equal channels hash alike.
            return this.value.hashCode();
        }
    }

    /**
     * 登录结果
     */
    public enum LoginResult {
        /**
         * Same pattern as the other enums: SUCCESS.name is "success", NONE's is empty.
         */
        SUCCESS("success"),
        FAIL("fail"),
        NONE("");

        public String name;

        LoginResult(String name) {
            this.name = name;
        }
    }

    /**
     * 失败
     */
    public enum FailType {
        /**
         * The strings drop the underscore: AUTH_CANCEL.name is "authcancel".
         */
        AUTH_FAIL("authfail"),
        AUTH_CANCEL("authcancel"),
        LOGIN_FAIL("loginfail"),
        NONE("");

        public String name;

        FailType(String name) {
            this.name = name;
        }
    }

    /**
     * 是否新用户
     */
    public enum UcidNew {
        /**
         * YES and NO map to "yes" and "no"; NONE's string is empty.
         */
        YES("yes"),
        NO("no"),
        NONE("");

        public String name;

        UcidNew(String name) {
            this.name = name;
        }
    }

    /**
     * 绑定第三方账号绑定结果
     */
    public enum BindResult {
        /**
         * Same strings as LoginResult, but a separate enum, so a BindResult never equals a
         * LoginResult.
         */
        SUCCESS("success"),
        FAIL("fail"),
        NONE("");

        public String name;

        BindResult(String name) {
            this.name = name;
        }
    }

    /**
     * 绑定失败结果
     */
    public enum BindFailType {
        /**
         * AUTH_FAIL and AUTH_CANCEL carry the same strings as in FailType, yet the two enums'
         * constants are never equal; compare name when matching across them.
         */
        AUTH_FAIL("authfail"),
        AUTH_CANCEL("authcancel"),
        BIND_FAIL("bindfail"),
        NONE("");

        public String name;

        BindFailType(String name) {
            this.name = name;
        }
    }

    /**
     * The kind of account a login is started for (UNKNOWN when the kind is not known).
     */
    public enum AccountType {
        /**
         * No string field is attached here; only Enum.name(), such as "DINGTALK", gives a string
         * form.
         */
        WECHAT, QQ, TAOBAO, PHONE, ALIPAY, WEIBO, DINGTALK, UNKNOWN
    }

    /**
     * 绑定第三方账号类型
     */
    public enum BindType {
        /**
         * The strings drop the underscore of the constant: TAO_BAO's is "taobao" and ALI_PAY's is
         * "alipay".
         */
        TAO_BAO("taobao"),
        ALI_PAY("alipay"),
        NONE("");

        public String name;

        BindType(String name) {
            this.name = name;
        }
    }

    /**
     * Wraps one string, which AccountDefine returns through getExtra. Like the source classes it
     * keeps the identity-based equals, so two extras with the same value are not equal.
     */
    public static class AccountExtra {
        public String value;

        public AccountExtra(@NonNull String value) {
            this.value = value;
        }
    }
}
