/*
 * Supplies the video cloud-drive dialog with coupon data and CMS-configured text.
 * queryUsableCoupon answers through its callback, from the cache in PlayerCallBackData when a
 * query already ran for the same account, otherwise from a signed, encrypted POST whose reply is
 * parsed and checked before it is cached. The title, subtitle and description getters load a CMS
 * config lazily into two static fields. Only when that config's showSwitch is "1" do they replace
 * the caller's fallback text with configured text, chosen by action scene and by the isKpShare
 * flag.
 */
package cloud.oblenex.coupon;

import android.text.TextUtils;
import android.webkit.ValueCallback;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.uc.base.net.unet.HttpException;
import com.uc.base.net.unet.HttpRequest;
import com.uc.base.net.unet.HttpResponse;
import com.uc.base.net.unet.HttpSimpleCallback;
import com.uc.base.net.unet.quick.Http;
import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSData;
import com.alrivik.feature.account.AccountManager;
import com.alrivik.feature.clouddrive.CloudDriveConfig;
import com.alrivik.feature.clouddrive.CloudDriveHelper;
import com.alrivik.feature.clouddrive.saveto.smart.price.CloudPriceRefineManager;
import com.alrivik.feature.video.cloudcms.dialog.CloudDriveDialogSeedTitleData;
import com.alrivik.feature.video.cloudcms.dialog.CloudDriveDialogTitleData;
import com.alrivik.feature.video.player.PlayerCallBackData;

import hostclass.UrlClassifier;

import util.StringUtils2;

import cms.CmsConfig;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频云盘弹窗的各种文案等参数的处理，采用cms
 */
public class CloudVideoDialogHelper {

    /**
     * Result of a coupon query; a parsed instance is handed out only after price,
     * firstDiscountPrice and productName pass the check in onResponse, so a non-null callback
     * value always has positive prices and a non-empty name.
     */
    public static class CouponInfo {
        public String userId = "";//用户id
        public double price = 0;//优惠券面值
        public String productName = "";//优惠券名称
        public double firstDiscountPrice = 0;//首月优惠价
    }

    /**
     * 查询可用优惠券
     *
     * @param playerCallBackData 缓存优惠券数据及请求状态
     * @param actionScene        作为 fetch_avail_mode 请求参数
     */
    public static void queryUsableCoupon(@NonNull PlayerCallBackData playerCallBackData, @Nullable String actionScene, @NonNull ValueCallback<CouponInfo> callback) {
        CouponInfo cacheCouponInfo = playerCallBackData.getCouponInfo();
        //未登录时直接返回空
        if (!AccountManager.getInstance().isLogin()) {
            callback.onReceiveValue(null);
            return;
        }
        // 判断一下当前缓存的优惠券数据userid 和当前登录userid 是否一致
        boolean hasChangeAccount = cacheCouponInfo != null
                && StringUtils2.isNotEmpty(cacheCouponInfo.userId)
                && !cacheCouponInfo.userId.equals(AccountManager.getInstance().getAccountInfo().getUid());
        // A cached coupon with an empty userId, or no cache at all, counts as the same account, so
        // once queried the stored value is returned as is, which is null after an invalid reply;
        // example: user A queried, user B logs in, hasChangeAccount is true and a new request goes
        // out.
        if (playerCallBackData.isCouponQueried() && !hasChangeAccount) {
            //存在优惠券数据并且已请求，直接返回
            callback.onReceiveValue(cacheCouponInfo);
            return;
        }
        String config = CloudDriveConfig.configValue;
        // The CMS key can replace the whole default URL. signUrl is applied either way.
        String url = CloudDriveHelper.signUrl(CmsConfig.getString(
                "cloud_alvania_manage_coupon_usable",
                CloudDriveHelper.getEnv().apiHost + "/1/clouddrive/activ/manage/coupon/usable?uc_param_str=dtmtutdsdnfrpfbivesscpgimibtbmnijblauputogpintnwktprsvwipc&entry=coupon_webvideo"));
        // A JSONException while building the body ends the method here, with no request sent and
        // no callback invocation.
        try {
            // One timestamp serves as vCode for the header and the signature and as the time
            // passed to fillRefineParams, so all three refer to the same instant.
            long cTime = System.currentTimeMillis();
            String vCode = String.valueOf(cTime);
            String kps = AccountManager.getInstance().getKpsWg();
            String signWg = AccountManager.getInstance().createSignWithTime(vCode);
            JSONObject jsonObject = new JSONObject();
            //为空时不传
            if (StringUtils2.isNotEmpty(actionScene)) {
                jsonObject.put("fetch_avail_mode", actionScene);
            }
            // The classifier result is sent as video_content_type only when non-empty, following
            // the same rule as actionScene.
            String videoContentType = UrlClassifier.INSTANCE.classify(playerCallBackData.getVideoInfo());
            if (StringUtils2.isNotEmpty(videoContentType)) {
                jsonObject.put("video_content_type", videoContentType);
            }

            // Adds price-refinement fields into the same body, keyed to the kps token and request
            // time; it must run before the body is serialized and encrypted below.
            CloudPriceRefineManager.getInstance().fillRefineParams(kps, cTime, jsonObject);

            // The JSON body goes through CloudDriveHelper.encryptBody, and X-U-Content-Encoding
            // labels it as "wg".
            Http.post(url, CloudDriveHelper.encryptBody(jsonObject.toString().getBytes()))
                    .contentType("application/json")
                    .addHeader("X-U-KPS-WG", kps)
                    .addHeader("X-U-VCODE", vCode)
                    .addHeader("X-U-SIGN-WG", signWg)
                    .addHeader("X-U-Content-Encoding", "wg")
                    .contentType("application/json").callback(new HttpSimpleCallback() {
                        @Override
                        public void onResponse(HttpRequest request, HttpResponse response) {
                            // Any HTTP response, including non-success or unparseable ones, marks
                            // the query done, so later calls for the same account return the cache
                            // (possibly null) without a new request.
                            playerCallBackData.setCouponQueried(true);
                            if (!response.isSuccessful()) {
                                //结果无效
                                int code = response.statusCode();
                                callback.onReceiveValue(null);
                                return;
                            }
                            // Only data.usable_list is read; a missing data or usable_list object
                            // falls through to the null result at the end.
                            String content = response.string();
                            try {
                                JSONObject resp = new JSONObject(content);
                                JSONObject data = resp.optJSONObject("data");
                                if (data != null) {
                                    JSONObject usableList = data.optJSONObject("usable_list");
                                    if (usableList != null) {
                                        CouponInfo couponInfo = new CouponInfo();
                                        // The uid is taken when the reply arrives; it is what the
                                        // account-change check compares on the next call.
                                        couponInfo.userId = AccountManager.getInstance().getAccountInfo().getUid();
                                        // optDouble yields NaN for a missing or non-numeric field
                                        // and NaN > 0 is false, so such a coupon fails the check
                                        // below; a missing meta_rule likewise leaves
                                        // firstDiscountPrice at 0.
                                        couponInfo.price = usableList.optDouble("price");
                                        couponInfo.productName = usableList.optString("product_name");
                                        JSONObject meta_rule = usableList.optJSONObject("meta_rule");
                                        if (meta_rule != null) {
                                            couponInfo.firstDiscountPrice = meta_rule.optDouble("first_discount_price");
                                        }
                                        // Example: price 10, first_discount_price 6.9 and a
                                        // product name pass and are cached; price 0 or an empty
                                        // product_name gives callback(null), caches nothing, and
                                        // the queried flag stays set.
                                        if (couponInfo.price > 0 && couponInfo.firstDiscountPrice > 0 && StringUtils2.isNotEmpty(couponInfo.productName)) {
                                            // Stored before the callback runs, so a caller that
                                            // queries again from inside the callback gets this
                                            // coupon from the cache.
                                            playerCallBackData.setCouponInfo(couponInfo);
                                            callback.onReceiveValue(couponInfo);
                                            return;
                                        }
                                    }
                                }
                            } catch (JSONException e) {
                                //解析异常，不处理，让方法结束走下面的结果无效返回
                            }
                            //结果无效
                            callback.onReceiveValue(null);
                        }

                        // Transport-level failure: the callback gets null and, unlike onResponse,
                        // couponQueried is not set, so the next call sends a fresh request.
                        @Override
                        public void onFailure(HttpRequest request, HttpException exception) {
                            exception.getMessage();
                            callback.onReceiveValue(null);
                        }
                    })
                    .enqueue();
        } catch (JSONException e) {
        }
    }

    /**
     * 获取seed弹窗cms配置的标题
     */
    public static String getSeedTitle(String cmsValue) {
        // Returns the configured seed title only when the seed config loaded and its showSwitch is
        // exactly "1", even if that title is null; otherwise the caller's cmsValue.
        CloudDriveDialogSeedTitleData cloudDriveDialogSeedTitleData = loadSeedTitleData();
        if (cloudDriveDialogSeedTitleData != null && TextUtils.equals(cloudDriveDialogSeedTitleData.showSwitch, "1")) {
            return cloudDriveDialogSeedTitleData.title;
        }
        return cmsValue;
    }

    /**
     * 获取seed弹窗cms配置的描述
     * <p>
     * KP观看时文案不同
     */
    public static String getDescribe(boolean isKpShare, String cmsValue) {
        CloudDriveDialogSeedTitleData cloudDriveDialogSeedTitleData = loadSeedTitleData();
        if (cloudDriveDialogSeedTitleData != null && TextUtils.equals(cloudDriveDialogSeedTitleData.showSwitch, "1")) {
            // isKpShare picks describeNow over describe; with the switch off both are ignored.
            return isKpShare ? cloudDriveDialogSeedTitleData.describeNow : cloudDriveDialogSeedTitleData.describe;
        }
        return cmsValue;
    }

    /**
     * 获取seed弹窗cms配置的副标题
     * <p>
     * KP观看时文案不同
     */
    public static String getSeedSubTitle(boolean isKpShare, String cmsValue) {
        CloudDriveDialogSeedTitleData cloudDriveDialogSeedTitleData = loadSeedTitleData();
        if (cloudDriveDialogSeedTitleData != null && TextUtils.equals(cloudDriveDialogSeedTitleData.showSwitch, "1")) {
            // Same switch rule as the description, with isKpShare picking subTitleNow over
            // subTitle.
            return isKpShare ? cloudDriveDialogSeedTitleData.subTitleNow : cloudDriveDialogSeedTitleData.subTitle;
        }
        return cmsValue;
    }

    /**
     * 获取cms配置的弹窗标题
     */
    @NonNull
    public static String getTitle(String actionScene, @NonNull String cmsValue) {
        // When the title config is on, actionScene must be non-null, since switching on a null
        // String throws NullPointerException; with the config off or absent it is not examined.
        CloudDriveDialogTitleData titleData = loadTitleData();
        if (titleData != null && TextUtils.equals(titleData.showSwitch, "1")) {
            switch (actionScene) {
                case "video_speed_up":
                    if (titleData.speedUp != null) {
                        cmsValue = titleData.speedUp.title;
                    }
                    break;
                case "video_projection":
                    if (titleData.projection != null) {
                        cmsValue = titleData.projection.title;
                    }
                    break;
                // Four loading and error scenes share the smoothPlay entry; example: actionScene
                // "video_error" with smoothPlay present returns smoothPlay.title.
                case "videoloading":
                case "videotransfer":
                case "video_sniff":
                case "video_error":
                    if (titleData.smoothPlay != null) {
                        cmsValue = titleData.smoothPlay.title;
                    }
                    break;
                case "video_audio_effect":
                    if (titleData.audioEffect != null) {
                        cmsValue = titleData.audioEffect.title;
                    }
                    break;
                case "video_web_ai_resolution":
                    if (titleData.aiResolution != null) {
                        cmsValue = titleData.aiResolution.title;
                    }
                    break;
                // Unknown scenes, and scenes whose entry is null, keep cmsValue unchanged.
                default:
            }
        }
        return cmsValue;
    }

    /**
     * 获取cms配置的弹窗副标题,KP观看时文案不同
     */
    @Nullable
    public static String getSubTitle(boolean isKpShare, String actionScene, @Nullable String cmsValue) {
        // Same scene mapping and null-actionScene rule as getTitle, with isKpShare choosing
        // subTitleNow over subTitle inside the chosen entry.
        CloudDriveDialogTitleData titleData = loadTitleData();
        if (titleData != null && TextUtils.equals(titleData.showSwitch, "1")) {
            switch (actionScene) {
                case "video_speed_up":
                    if (titleData.speedUp != null) {
                        cmsValue = isKpShare ? titleData.speedUp.subTitleNow : titleData.speedUp.subTitle;
                    }
                    break;
                case "video_projection":
                    if (titleData.projection != null) {
                        cmsValue = isKpShare ? titleData.projection.subTitleNow : titleData.projection.subTitle;
                    }
                    break;
                case "videoloading":
                case "videotransfer":
                case "video_sniff":
                case "video_error":
                    if (titleData.smoothPlay != null) {
                        cmsValue = isKpShare ? titleData.smoothPlay.subTitleNow : titleData.smoothPlay.subTitle;
                    }
                    break;
                case "video_audio_effect":
                    if (titleData.audioEffect != null) {
                        cmsValue = isKpShare ? titleData.audioEffect.subTitleNow : titleData.audioEffect.subTitle;
                    }
                    break;
                case "video_web_ai_resolution":
                    if (titleData.aiResolution != null) {
                        cmsValue = isKpShare ? titleData.aiResolution.subTitleNow : titleData.aiResolution.subTitle;
                    }
                    break;
                default:
            }
        }
        return cmsValue;
    }

    /**
     * Process-wide cache of the title config, assigned only in loadTitleData and never reset, so
     * once filled, later CMS changes are not seen by these getters.
     */
    private static CloudDriveDialogTitleData titleData;

    private static CloudDriveDialogTitleData loadTitleData() {
        // Only a successful load is cached; a null config, an empty list or any exception leaves
        // the field null, so the CMS lookup repeats on every call until it returns data.
        if (titleData == null) {
            try {
                CMSData<CloudDriveDialogTitleData> cmsData = CMSService.getInstance().getDataConfig(
                        "cloud_alvania_video_dialog_title_config",
                        CloudDriveDialogTitleData.class);
                if (cmsData == null) {
                    return null;
                }
                List<CloudDriveDialogTitleData> list = cmsData.getBizDataList();
                if (list == null || list.isEmpty()) {
                    return null;
                }
                // Only the first business entry is used; any further entries are ignored.
                titleData = list.get(0);
            } catch (Exception ignore) {
            }
        }
        if (titleData != null) {
            titleData.toString();
        }
        return titleData;
    }

    /**
     * Cache for the seed dialog config, with the same lifetime as titleData.
     */
    private static CloudDriveDialogSeedTitleData seedTitleData;

    private static CloudDriveDialogSeedTitleData loadSeedTitleData() {
        // Same load and retry rules as loadTitleData, for the seed config key.
        if (seedTitleData == null) {
            try {
                CMSData<CloudDriveDialogSeedTitleData> cmsData = CMSService.getInstance().getDataConfig(
                        "cloud_alvania_video_dialog_seed_title_config",
                        CloudDriveDialogSeedTitleData.class);
                if (cmsData == null) {
                    return null;
                }
                List<CloudDriveDialogSeedTitleData> list = cmsData.getBizDataList();
                if (list == null || list.isEmpty()) {
                    return null;
                }
                seedTitleData = list.get(0);
            } catch (Exception ignore) {
            }
        }
        if (seedTitleData != null) {
            seedTitleData.toString();
        }
        return seedTitleData;
    }
}
