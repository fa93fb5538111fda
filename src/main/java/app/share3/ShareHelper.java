/*
 * Static share helpers built around two flows. shareToPlatform can add a per-platform channel code
 * to search URLs and records a channel stat. It then dispatches the ShareParams by platform: a
 * cross-device link, a signed token request, the clipboard, a QR dialog, a long picture, a mini
 * program, a document handler or ShareManager. reportShareSuccess logs a stat and, on success,
 * calls notifyShareSuccess, which posts a native notification and sends a global JS event through
 * MessageBus. showLongLorraFen inflates a long-picture layout and may load a theme image with
 * Glide; setLongPicQrCode then draws the QR code and posts a LongPicSnapshotTask that reports to
 * the JsApiCallback. The title helpers pick strings according to the CMS universal-dialog switch.
 */
package app.share3;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bririlin.browser.R;
import com.uc.base.jssdk.JSApiResult;
import com.uc.base.jssdk.JsSdkBridge;
import com.uc.sdk.ulog.ULog;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.account.AccountManager;
import com.alrivik.feature.clouddrive.tornevo.TorneVoManager;
import com.alrivik.feature.searchweb.SearchWebHelper;
import com.alrivik.feature.share.data.ShareWebLongPicData;
import com.alrivik.feature.share.qrcode.ShareQrcodeDialog;
import sharemodel.ShareContent;
import com.alrivik.feature.share.snapshot.ShareSnapshot;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastLottie;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.msg.NotificationDef;
import com.ucweb.common.util.network.URLUtil;
import com.ucweb.common.util.thread.ThreadManager;
import com.ucweb.share.inter.SharePlatform;
import com.ucweb.share.inter.ShareSourceType;

import appbase.ActivityHolder;
import appcontext.AppContextHolder;
import logging.Logger2;

import app.clipboard.ClipboardHelper;

import cms.CmsConfig;

import imageloader.ImageRequests;

import jsapi.JsApiCallback;

import java.util.HashMap;
import java.util.Map;

import fv2.KeyValueStore;

import messaging.MessageBus;
import messaging.NotificationCenter;

import org.json.JSONException;
import org.json.JSONObject;

import qrshare.QrCodeUtil;

import app.share6.FlagHolder;
import app.share6.ShareParams;
import app.share6.ShareStyle;

import shareapi.ShareManager;

import app.camera.contract.StatEvent;
import app.camera.contract.StrUtil;

import util.StringUtils2;

import tokencache.UTokenStore;

import transfer.TorneVoCallbackImpl;

import util.DimenUtil;

import utoken.UTokenNetworkManager;
import utoken.UTokenUtil;

/**
 * 分享工具类
 */
public class ShareHelper {
    /**
     * Cache for cms_share_prepended_switch; while it is empty, isPrependedSwitchOn reads CMS again
     * on each call.
     */
    private static String prependedSwitch = "";

    /**
     * Package-level entry point so the Glide callbacks in showLongLorraFen can reach the private
     * setLongPicQrCode.
     */
    static void refreshLongPicQrCode(View longPicView, ImageView qrcodeImageView, ShareWebLongPicData data, JsApiCallback callback) {
        setLongPicQrCode(longPicView, qrcodeImageView, data, callback);
    }

    /**
     * Converts long-picture data with toShareInfo before notifying; does nothing when either
     * argument is null.
     */
    public static void onShareClick(ShareWebLongPicData data, SharePlatform platform) {
        if (data != null && platform != null) {
            ShareParams shareInfo = toShareInfo(data);
            notifyShareClick(shareInfo, platform);
        }
    }

    /**
     * Native listeners get N_ON_SHARE_CLICK with share_data and share_platform. The JS event
     * UCEVT_Global_onShareClickCallback carries the platform name and params as extInfo.
     */
    public static void notifyShareClick(ShareParams shareData, SharePlatform platform) {
        if (shareData != null && platform != null) {
            HashMap<String, Object> messageInfo = new HashMap();
            messageInfo.put("share_data", shareData);
            messageInfo.put("share_platform", platform);
            NotificationCenter.getInstance().post(NotificationDef.N_ON_SHARE_CLICK, 0, 0, messageInfo);
            // Without params there is no extInfo to forward, so the JS event is skipped and only
            // the native notification goes out.
            if (shareData.params == null) {
                return;
            }

            HashMap<String, Object> messageInfoJs = new HashMap();
            messageInfoJs.put("event_name", "UCEVT_Global_onShareClickCallback");
            JSONObject jsonObject = new JSONObject();

            // A failed put is swallowed, so the JS event is still sent with whatever fields were
            // set before the failure.
            try {
                jsonObject.put("platform", platform.getName());
                jsonObject.put("extInfo", shareData.params);
            } catch (Exception e) {
            }

            messageInfoJs.put("event_params", jsonObject);
            MessageBus.getInstance().send(MessageDef.MSG_SEND_GLOBAL_JS_EVENT, 0, 0, messageInfoJs);
        }
    }

    /**
     * Counterpart of onShareClick for results; the success flag is forwarded unchanged, so
     * failures are broadcast too.
     */
    public static void onShareSuccess(ShareWebLongPicData data, SharePlatform platform, boolean success) {
        if (data != null && platform != null) {
            ShareParams shareInfo = toShareInfo(data);
            notifyShareSuccess(shareInfo, platform, success);
        }

    }

    /**
     * Unlike notifyShareClick, this method checks nothing and always sends the JS event. A null
     * platform or shareInfo throws inside the try, so the event keeps only the fields put before
     * that. A null params removes extInfo, because org.json put with null removes the key.
     */
    private static void notifyShareSuccess(ShareParams shareInfo, SharePlatform platform, boolean success) {
        HashMap<String, Object> messageInfo = new HashMap();
        messageInfo.put("share_data", shareInfo);
        messageInfo.put("share_platform", platform);
        messageInfo.put("share_result", success);
        NotificationCenter.getInstance().post(NotificationDef.N_ON_SHARE_SUCCESS, 0, 0, messageInfo);
        HashMap<String, Object> messageInfoJs = new HashMap();
        messageInfoJs.put("event_name", "UCEVT_Global_onShareSuccessCallback");
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("result", success);
            jsonObject.put("platform", platform.getName());
            jsonObject.put("extInfo", shareInfo.params);
        } catch (Exception e) {
        }

        messageInfoJs.put("event_params", jsonObject);
        MessageBus.getInstance().send(MessageDef.MSG_SEND_GLOBAL_JS_EVENT, 0, 0, messageInfoJs);
    }

    /**
     * The payload is {"success":"1","error_msg":"success"} or {"success":"0","error_msg":"error"},
     * with strings rather than booleans; it is the JSApiResult body for the long-picture flow.
     */
    public static JSONObject buildResultJson(boolean success) {
        JSONObject json = new JSONObject();

        try {
            json.put("success", success ? "1" : "0");
            json.put("error_msg", success ? "success" : "error");
        } catch (JSONException e) {
        }

        return json;
    }

    /**
     * Every non-null key of extInfo becomes a param. The share title becomes the title and the QR
     * code URL becomes the share URL, with source type IMAGE.
     */
    private static ShareParams toShareInfo(ShareWebLongPicData data) {
        ShareParams.Builder shareInfoBuilder = new ShareParams.Builder();
        Map<String, String> extInfo = data.extInfo;
        if (extInfo != null) {
            for (String key : extInfo.keySet()) {
                if (key != null) {
                    shareInfoBuilder.addParam(key, data.extInfo.get(key));
                }
            }
        }

        shareInfoBuilder.setTitle(data.shareTitle);
        shareInfoBuilder.setUrl(data.qrCodeUrl);
        shareInfoBuilder.setSourceType(ShareSourceType.IMAGE);
        return shareInfoBuilder.build();
    }

    public static boolean isUniversalDialogEnabled() {
        // The CMS switch defaults to enabled when it is not configured.
        return CmsConfig.getBoolean("cms_share_dialog_universal_enable", true);
    }

    /**
     * Only the exact string "1" counts as on; the default "0" and any other value mean off.
     */
    public static boolean isPrependedSwitchOn() {
        if (TextUtils.isEmpty(prependedSwitch)) {
            prependedSwitch = CmsConfig.getString("cms_share_prepended_switch", "0");
        }

        return "1".equals(prependedSwitch);
    }

    public static String getDefaultShareTitle(String title, String url) {
        // With the universal dialog on, both branches return the evo default title and the given
        // title is dropped. With it off, a non-default title is appended after ":", so "News"
        // gives "<default title>:News"; the + binds inside the else operand of the ternary.
        if (isDefaultTitle(title, url)) {
            return isUniversalDialogEnabled() ? ResourceUtil.getString(R.string.quark_evo_default_share_title) : ResourceUtil.getString(R.string.quark_default_share_title);
        } else {
            return isUniversalDialogEnabled() ? ResourceUtil.getString(R.string.quark_evo_default_share_title) : ResourceUtil.getString(R.string.quark_default_share_title) + ":" + title;
        }
    }

    public static String getShareLogoSnapshot() {
        // Returns whatever ShareSnapshot.saveBitmap gives for the chosen logo; any exception is
        // logged and yields null.
        try {
            return ShareSnapshot.saveBitmap(isUniversalDialogEnabled() ? ResourceUtil.getBitmap("evo_share_logo.png") : ResourceUtil.getBitmap("share_logo.png"), true);
        } catch (Exception e) {
            Logger2.error("", e);
            return null;
        }
    }

    public static FlagHolder buildWechatShareConfig() {
        // The flag comes from CMS with default false; every ShareManager.share call in this class
        // receives a config built here.
        FlagHolder config = new FlagHolder();
        config.setEnabled(CmsConfig.getBoolean("cms_wechat_share_content_for_title_enble", false));
        return config;
    }

    public static String getShareTitleWithTail(String title, String url) {
        // With the universal dialog off, the tail string is appended to either the default title
        // or the given title. With it on, no tail is added. For example "News" stays "News" when
        // on and becomes "News<tail>" when off.
        if (!isUniversalDialogEnabled()) {
            return isDefaultTitle(title, url) ? ResourceUtil.getString(R.string.quark_default_share_title) + ResourceUtil.getString(R.string.quark_default_share_title_tail) : title + ResourceUtil.getString(R.string.quark_default_share_title_tail);
        } else {
            return isDefaultTitle(title, url) ? ResourceUtil.getString(R.string.quark_default_share_title) : title;
        }
    }

    public static String getAppIconSnapshot() {
        // The launcher icon is decoded and saved like the logo; a decode or save failure is logged
        // and null is returned.
        try {
            Bitmap bitmap = BitmapFactory.decodeResource(AppContextHolder.getResources(), R.mipmap.ic_launcher);
            return ShareSnapshot.saveBitmap(bitmap, true);
        } catch (Exception e) {
            Logger2.error("", e);
            return null;
        }
    }

    /**
     * The QR code encodes data.qrCodeUrl, or a fixed fallback URL when that is empty, at 65dp. An
     * exception here, including a null data, sends UNKNOWN_ERROR with buildResultJson(false).
     * Exceptions thrown later inside the posted task are not caught by this try.
     */
    private static void setLongPicQrCode(View longPicContent, ImageView qrCodeImageView, ShareWebLongPicData data, JsApiCallback callback) {
        try {
            Bitmap bitmap = null;
            if (TextUtils.isEmpty(data.qrCodeUrl)) {
                bitmap = QrCodeUtil.createLogoQrCode("https://www.share.example/?ch=kk@product_picshot_share", DimenUtil.dpToPx(65.0F), 0, false);
                qrCodeImageView.setImageBitmap(bitmap);
                // The bitmap is set on the ImageView before the snapshot task is posted, so the QR
                // code is already in the view when the task runs.
                ThreadManager.post(new LongPicSnapshotTask(data, callback, longPicContent));
            } else {
                bitmap = QrCodeUtil.createLogoQrCode(data.qrCodeUrl, DimenUtil.dpToPx(65.0F), 0, false);
                qrCodeImageView.setImageBitmap(bitmap);
                ThreadManager.post(new LongPicSnapshotTask(data, callback, longPicContent));
            }
        } catch (Exception e) {
            callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, buildResultJson(false)));
        }

    }

    /**
     * Does nothing, not even the toast, when data or callback is null. Otherwise every path ends
     * in setLongPicQrCode, which reports to the callback.
     */
    public static void showLongLorraFen(ShareWebLongPicData data, JsApiCallback callback) {
        if (data != null && callback != null) {
            ToastManager.getInstance().showLottieToast(ToastLottie.BLINK, ResourceUtil.getString(R.string.text_picture_creating), 5000, 400L);
            Context context = AppContextHolder.getContext();
            // Inflated with a null parent and never attached here; the detached view is what
            // LongPicSnapshotTask receives.
            final View rootView = LayoutInflater.from(context).inflate(R.layout.long_pic_share_layout, null);
            final ImageView themeImageView = (ImageView)rootView.findViewById(R.id.theme_imageView);
            final ImageView qrCodeImageView = (ImageView)rootView.findViewById(R.id.qrcode_imageView);
            final View lineView = rootView.findViewById(R.id.line_view);
            if (!TextUtils.isEmpty(data.jointBgColor)) {
                try {
                    // Color.parseColor throws on an unparsable string; that is swallowed and the
                    // layout's own background stays.
                    int rgb = Color.parseColor(data.jointBgColor);
                    rootView.setBackgroundColor(rgb);
                } catch (Exception e) {
                }
            }

            // The theme image is requested only when both the URL and its size params are present;
            // either Glide callback then continues to the QR step.
            if (!TextUtils.isEmpty(data.themeImgUrl) && data.themeImgParams != null) {
                ((ImageRequests) Glide.with(AppContextHolder.getContext())).load(data.themeImgUrl).into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        // A failed image load hides the theme image and the separator and
                        // continues without them, so the callback is not failed.
                        themeImageView.setVisibility(View.GONE);
                        lineView.setVisibility(View.GONE);
                        ShareHelper.refreshLongPicQrCode(rootView, qrCodeImageView, data, callback);
                    }

                    @Override
                    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)themeImageView.getLayoutParams();
                        // Each side is capped: width at 160dp and height at 65dp, converted to
                        // pixels. Params of 200x40 dp give 160dp by 40dp. A non-positive width or
                        // height leaves the image unset and its visibility as inflated, but the QR
                        // step still runs.
                        if (data.themeImgParams != null && data.themeImgParams.width > 0.0F && data.themeImgParams.height > 0.0F) {
                            lp.width = (int)Math.min((float)DimenUtil.dpToPx(data.themeImgParams.width), (float)DimenUtil.dpToPx(160.0F));
                            lp.height = (int)Math.min((float)DimenUtil.dpToPx(data.themeImgParams.height), (float)DimenUtil.dpToPx(65.0F));
                            themeImageView.setVisibility(View.VISIBLE);
                            lineView.setVisibility(View.VISIBLE);
                            themeImageView.setImageDrawable(resource);
                        }
                        ShareHelper.refreshLongPicQrCode(rootView, qrCodeImageView, data, callback);

                    }
                });
            } else {
                // No theme image: hide it and its separator and go straight to the QR code.
                themeImageView.setVisibility(View.GONE);
                lineView.setVisibility(View.GONE);
                setLongPicQrCode(rootView, qrCodeImageView, data, callback);
            }

        }
    }

    private static boolean isDefaultTitle(String title, String url) {
        if (TextUtils.isEmpty(title)) {
            return true;
        } else {
            return !TextUtils.isEmpty(url) && url.endsWith(title);
        }
    }


    /**
     * 分享逻辑
     */
    public static void shareToPlatform(Activity activity, ShareHandler shareHandler, SharePlatform platform, ShareParams params, String mineData) {
        // Null params are ignored before any stat is recorded.
        if (params == null) return;

        // 为 url 加上渠道码
        if (SearchWebHelper.isSearchWebUrl(params.url)) {
            // Any existing qshare_entry is removed first so the parameter is not duplicated. The
            // platform's code is then added, for example WEIBO gives qshare_entry=weibo. Platforms
            // missing from the switch get the URL with the parameter stripped.
            String originalShareUrl = params.url;
            if (originalShareUrl.contains("qshare_entry")) {
                originalShareUrl = URLUtil.removeParam(originalShareUrl, "qshare_entry");
            }
            String channelValue = "";
            switch (platform) {
                case QQ:
                    channelValue = "qq";
                    break;
                case QZONE:
                    channelValue = "qzone";
                    break;
                case WEIBO:
                    channelValue = "weibo";
                    break;
                case DING_TALK:
                    channelValue = "dtalk";
                    break;
                case WECHAT_FRIENDS:
                    channelValue = "wxf";
                    break;
                case WECHAT_TIMELINE:
                    channelValue = "wxt";
                    break;
                case CLIPBOARD:
                    channelValue = "clipboard";
                    break;
                case SMS:
                    channelValue = "sms";
                    break;
                case SHARE_MORE:
                    channelValue = "more";
                    break;
                case QRCODE:
                    channelValue = "qrcode";
                    break;
                case U_TOKEN:
                    channelValue = "utoken";
                    break;
            }
            params.url = !TextUtils.isEmpty(channelValue) ? URLUtil.addParam(originalShareUrl, "qshare_entry", channelValue, false) : originalShareUrl;
        }
        // The channel stat is recorded for every platform and sees the URL after the channel code
        // was added.
        ShareStatistics.statShareChannel(platform, params, mineData);

        // SYSTEM with a null URL skips this branch and falls through to the generic ShareManager
        // branch at the end.
        if (platform == SharePlatform.SYSTEM && params.url != null) {
            // Success is reported right after the link is handed to TorneVoManager, without
            // waiting for its callback.
            TorneVoManager.shareLinkToChat(params.url, "share_url", true, new TorneVoCallbackImpl());
            reportShareSuccess(params, SharePlatform.SYSTEM, true);
            // 跨端传输点击埋点
            boolean showRedDot = !KeyValueStore.getBoolean("92A3883D49A475DF545BFAD5D606AC67", false)
                    && KeyValueStore.getInt("866EA72793A1D31FE041E70DA576BDD5", 0) <= 3;
            // The "blue" arg is "1" only while a stored flag is false and a stored counter is at
            // most 3. The flag is set true after this event, so later SYSTEM shares report "0".
            HashMap<String, String> args = new HashMap<>();
            if (!TextUtils.isEmpty(params.source)) {
                args.put("source", params.source);
            }
            if (!TextUtils.isEmpty(params.url)) {
                args.put("url", params.url);
            }
            if (!TextUtils.isEmpty(params.title)) {
                args.put("title", params.title);
            }
            if (params.sourceType != null && !TextUtils.isEmpty(params.sourceType.name())) {
                args.put("shareType", params.sourceType.name());
            }
            args.put("sharePlatform", SharePlatform.SYSTEM.name());
            args.put("blue", showRedDot ? "1" : "0");
            args.put("login_status", AccountManager.getInstance().isLogin() ? "1" : "0");
            StatAgent.onClickEvent(StatEvent.ofWithArg("Page_quark_share", "share_cross_device_click", StrUtil.buildSpm(StrUtil.normalizeSpm(StrUtil.pageSpm("share")), "main_menu", "share"), "share"), args);
            // Setting the flag after the stat ensures this first click still reports the indicator
            // state as it was.
            KeyValueStore.putBoolean("92A3883D49A475DF545BFAD5D606AC67", true);
        } else if (platform == SharePlatform.U_TOKEN) {
            // An empty URL makes U_TOKEN do nothing beyond the channel stat already recorded.
            if (!StringUtils2.isEmpty(params.url)) {
                // 分享码或业务码为空时从缓存中取
                String shareCode = params.channel;
                String businessCode = params.ref;
                // Both codes are replaced from the cache together when either one is missing. If
                // the cache lacks either as well, the share silently ends.
                if (StringUtils2.isEmpty(shareCode) || StringUtils2.isEmpty(businessCode)) {
                    shareCode = UTokenStore.getInstance().getShareCode();
                    businessCode = UTokenStore.getInstance().getBusinessCode();
                }
                if (StringUtils2.isEmpty(shareCode) || StringUtils2.isEmpty(businessCode)) {
                    return;
                }

                // The scene field carries the expiry timestamp. When the cache has none either,
                // the empty value is still sent.
                String expiredTimestamp = params.scene;
                if (StringUtils2.isEmpty(expiredTimestamp)) {
                    // 为空时同样从缓存中取
                    expiredTimestamp = UTokenStore.getInstance().getExpiredTimestamp();
                }
                // 去掉标题尾缀
                String dialogTitle = params.title;
                if (StringUtils2.isNotEmpty(dialogTitle)) {
                    // Removes the tail that getShareTitleWithTail may have appended, so the dialog
                    // shows the bare title.
                    dialogTitle = dialogTitle.replace(ResourceUtil.getString(R.string.quark_default_share_title_tail), "");
                }
                HashMap<String, String> queryParams = new HashMap<>();
                queryParams.put("androidUrl", params.url);
                queryParams.put("app", "APP_ID_PLACEHOLDER");
                queryParams.put("businessCode", businessCode);
                queryParams.put("dialogTitle", dialogTitle);
                queryParams.put("expiredTimestamp", expiredTimestamp);
                queryParams.put("shareCode", shareCode);
                // The signature covers the six entries above plus the timestamp passed separately.
                // reflowExtInfo is added afterwards, so it is not in the map handed to sign;
                // reordering these puts changes the signed input.
                final String timestamp = String.valueOf(System.currentTimeMillis());
                final String sign = UTokenUtil.sign(queryParams, timestamp);
                queryParams.put("timestamp", timestamp);
                // 添加埋点参数
                HashMap<String, String> reflowExtInfoMap = new HashMap<>();
                reflowExtInfoMap.put("urlTitle", params.title);
                queryParams.put("reflowExtInfo", JSON.toJSONString(reflowExtInfoMap));
                // The outcome goes to CopyResultHandler; this branch calls reportShareSuccess
                // nowhere.
                UTokenNetworkManager.buildUToken(queryParams, "share", sign, true, new CopyResultHandler());
            }
        } else if (platform == SharePlatform.CLIPBOARD) {
            // 从网盘分享时复制 description 到剪贴板
            if ("clouddrive".equals(params.source) && !TextUtils.isEmpty(params.description)) {
                // Only cloud-drive shares with a description copy that text; all others copy the
                // URL.
                ClipboardHelper.getInstance().setText(params.description);
            } else {
                // 剪贴板的处理
                ClipboardHelper.getInstance().setText(params.url);
            }

            // 上报并提示复制成功
            reportShareSuccess(params, SharePlatform.CLIPBOARD, true);
            // Success is reported and the toast shown without checking the clipboard write.
            ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.share_copy_sucess), 1);
        } else if (platform == SharePlatform.QRCODE) { // 二维码
            // The dialog uses the current activity from ActivityHolder, not the activity argument,
            // and success is reported as soon as it is shown.
            new ShareQrcodeDialog(ActivityHolder.getInstance().getCurrentActivity(),
                    new ShareContent.ShareInfoBuilder().setUrl(params.url).setTitle(params.title).build()).show();
            reportShareSuccess(params, SharePlatform.QRCODE, true);
        } else if (platform == SharePlatform.LONG_SCREENSHOT || platform == SharePlatform.SAVE_IMAGE) {
            // 长截图和保存图片
            if (shareHandler != null) shareHandler.shareLongPicture(mineData);
        } else if (platform == SharePlatform.WECHAT_FRIENDS && StringUtils2.isEqual(params.contentType, "mini_program")) {
            // 小程序分享需要一些额外配置
            try {
                // Any exception, such as a bad mini_frame_type number, is swallowed. The boolean
                // result is ignored, and no success is reported for mini programs.
                shareMiniProgram(params);
            } catch (Exception e) {
                // 解析出错不进行分享
            }
        } else if (platform == SharePlatform.PDF || platform == SharePlatform.WORD) {
            // 分享为PDF和为WORD
            if (shareHandler != null) shareHandler.shareToPlatform(activity, platform, params);
        } else if (!(platform == SharePlatform.QQ || platform == SharePlatform.QRCODE || platform == SharePlatform.WECHAT_FRIENDS
                || platform == SharePlatform.WECHAT_TIMELINE || platform == SharePlatform.WEIBO) || Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            // Reached by platforms other than QQ, QRCODE, WECHAT_FRIENDS, WECHAT_TIMELINE and
            // WEIBO, by any platform below Android 11 (API 30), and by SYSTEM with a null URL.
            // Both remaining branches make the same share call; they differ in catching Exception
            // versus Throwable and in the toast shown.
            try {
                boolean shareResult = ShareManager.share(activity, params, platform, buildWechatShareConfig());
                reportShareSuccess(params, platform, shareResult);
            } catch (Exception e) {
                // A failure shows the oversize toast, logs the error and records a failure stat
                // instead of a success report.
                ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.share_oversize), 0);
                ULog.e("ShareHelper", "onSharePlatform: ", e);
                ShareStatistics.statShareFail(params, platform, e.getMessage());
            }
        } else {
            // Android 11 及以上的 QQ、微信、微博分享
            try {
                // Throwable is caught here, so errors as well as exceptions from the share call
                // end in the failure toast and stat.
                boolean shareResult = ShareManager.share(activity, params, platform, buildWechatShareConfig());
                reportShareSuccess(params, platform, shareResult);
            } catch (Throwable e) {
                ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.share_preview_gen_share_pic_fail), 1);
                ShareStatistics.statShareFail(params, platform, e.getMessage());
                ULog.e("ShareHelper", "shareInAndroid11: ", e);
            }
        }
    }

    /**
     * 分享成功埋点
     *
     * @param shareData  分享数据
     * @param platform   分享平台
     * @param resultSucc 是否分享成功
     */
    public static void reportShareSuccess(ShareParams shareData, SharePlatform platform, boolean resultSucc) {
        // The stat needs shareData, but the success notification below still fires with a null
        // shareData when resultSucc is true.
        if (shareData != null) {
            HashMap<String, String> map = new HashMap<>();
            if (!TextUtils.isEmpty(shareData.source)) {
                map.put("source", shareData.source);
            }
            if (!TextUtils.isEmpty(shareData.url)) {
                map.put("url", shareData.url);
            }
            if (!TextUtils.isEmpty(shareData.title)) {
                map.put("title", shareData.title);
            }
            if (shareData.sourceType != null && !TextUtils.isEmpty(shareData.sourceType.name())) {
                map.put("shareType", shareData.sourceType.name());
            }
            map.put("sharePlatform", platform.getName());
            StatAgent.onCustomEvent(19999, StatEvent.ofBasic("Page_quark_share", "function_share_success", StrUtil.buildSpm(StrUtil.normalizeSpm(StrUtil.pageSpm("share")), "function", "share_success")), map);
        }

        // 触发分享成功回调
        if (resultSucc) {
            // Failed results are logged in the stat only and are never broadcast.
            notifyShareSuccess(shareData, platform, resultSucc);
        }
    }


    public static void notifyReceiveMessage(String evtName) {
        // Sends QKEVT_OnReceiveMessage with the event name through JsSdkBridge; every Throwable is
        // swallowed.
        try {
            JSONObject params = new JSONObject();
            params.put("evtName", evtName);
            JsSdkBridge.getInstance().sendEvent("QKEVT_OnReceiveMessage", params);
        } catch (Throwable t) {
        }
    }

    public static boolean shareMiniProgram(ShareParams shareData) {
        boolean shareResult = false;
        // Needs non-empty params. mini_frame_type defaults to 0, and a non-numeric value throws
        // NumberFormatException to the caller.
        if (shareData != null && shareData.params != null && !shareData.params.isEmpty()) {
            int frameType = 0;
            String framdTypeStr = (String)shareData.params.get("mini_frame_type");
            if (StringUtils2.isNotEmpty(framdTypeStr)) {
                frameType = Integer.parseInt(framdTypeStr);
            }

            String miniProgramId = (String)shareData.params.get("mini_username");
            // mini_username, imageUrl and url must all be non-empty; otherwise a data-exception
            // toast is shown and false returned.
            if (!StringUtils2.isEmpty(miniProgramId) && !StringUtils2.isEmpty(shareData.imageUrl) && !StringUtils2.isEmpty(shareData.url)) {
                String builder = (String)shareData.params.get("mini_path");
                boolean bold = false;
                String builderB = (String)shareData.params.get("mini_withShareTicket");
                if (StringUtils2.isNotEmpty(builderB)) {
                    // Boolean.parseBoolean gives true only for "true" in any case; any other text
                    // leaves bold false.
                    bold = Boolean.parseBoolean(builderB);
                }

                ShareParams.Builder shareInfoMiniBuilder = new ShareParams.Builder();
                ShareStyle.Builder shareStyleBuilder = new ShareStyle.Builder();
                // The mini-program values travel in the ShareStyle fields as the code sets them:
                // frame type as size, mini_username as subtitle, the share URL as title, mini_path
                // as color, and the ticket flag as bold.
                shareStyleBuilder.setSize(frameType);
                shareStyleBuilder.setSubtitle(miniProgramId);
                shareStyleBuilder.setTitle(shareData.url);
                shareStyleBuilder.setColor(builder);
                shareStyleBuilder.setBold(bold);
                ShareStyle shareStyle = shareStyleBuilder.build();
                shareInfoMiniBuilder.setSourceType(ShareSourceType.MINI_PROGRAM);
                shareInfoMiniBuilder.setShareStyle(shareStyle);
                shareInfoMiniBuilder.setTitle(shareData.title);
                shareInfoMiniBuilder.setImageUrl(shareData.imageUrl);
                shareInfoMiniBuilder.setPlatform(SharePlatform.MINI_PROGRAM);
                ShareParams miniShareParams = shareInfoMiniBuilder.build();
                // Shares through the current activity from ActivityHolder and returns
                // ShareManager's result directly.
                shareResult = ShareManager.share((Activity)ActivityHolder.getInstance().getCurrentActivity(), miniShareParams, SharePlatform.MINI_PROGRAM, buildWechatShareConfig());
                return shareResult;
            } else {
                ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.share_fail_by_data_exception), 1);
                return false;
            }
        } else {
            return false;
        }
    }
}
