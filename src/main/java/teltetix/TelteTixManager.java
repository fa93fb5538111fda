/*
 * TelteTixManager is a lazily created singleton. It holds a cached guide result, crowd info, ss
 * info, a VIP-page exposure time and a last-add time, and mirrors each into AppConfig settings so
 * they survive restarts. requestGuideByReferer filters repeat or disallowed referers, sets the
 * requesting flag and posts refreshTelteTixData to a background thread. refreshTelteTixData
 * refreshes crowd and ss info over HTTP when the crowd is stale, then either starts a WamaEngine
 * compute with a parameter map or reports null through ResultReporter. onGuideResult clears the
 * flag and decides whether a new result replaces the cached guide. fillGuideResult hands the
 * cached guide to callers, and reportPerf logs statistics and consumes the guide after a positive
 * result, counting adds per day.
 */
package teltetix;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.uc.base.net.unet.HttpRequest;
import com.uc.base.net.unet.HttpResponse;
import com.uc.base.net.unet.quick.Http;
import com.uc.util.base.thread.ThreadManager;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.business.us.cd.CDParamsService;
import com.alrivik.feature.account.AccountManager;
import com.alrivik.feature.clouddrive.CloudDriveHelper;
import com.alrivik.feature.clouddrive.CloudDriveConstants;
import com.alrivik.feature.clouddrive.member.MemberModel;
import com.alrivik.feature.wama.WamaEngine;

import dateutil.DateUtil;

import java.util.Objects;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

import app.camera.contract.StatEvent;
import app.camera.contract.StrUtil;

import util.StringUtils2;
import appconfig.AppConfig;
import com.uc.util.base.assistant.CrashLogger;
import urlutil.UrlUtil;

public class TelteTixManager {
    /**
     * Written to settings only through saveGuideCache. Changes that fillGuideResult makes to its
     * JSON stay in memory until the next save.
     */
    private SmartClientResult guideResult;
    /**
     * -1 means never recorded.
     */
    private long vipPageExposeTime = -1;
    private CrowdInfo crowdInfo;
    private SsInfo ssInfo;
    private long smartAddTime = -1;
    /**
     * Set in requestGuideByReferer and cleared only in onGuideResult. Until that runs, every new
     * request is ignored.
     */
    private boolean requesting = false;
    /**
     * The last referer accepted by requestGuideByReferer. It is compared against both incoming
     * requests and the referer passed to fillGuideResult.
     */
    private String referer = "";

    /**
     * Restores the guide and ss info from settings; text that is empty, invalid or fails to parse
     * leaves the field null. Crowd info is not restored here but loaded lazily in
     * refreshTelteTixData.
     */
    private TelteTixManager() {

        //init guideResult
        String json = AppConfig.getSettings().getString("cloud_alvania_saveto_smart_guide_cache", "");
        if (StringUtils2.isNotEmpty(json)) {
            guideResult = SmartClientResult.parse(json);
            Objects.toString(guideResult);
        }

        //init ssinfo
        String ssInfoJson = AppConfig.getSettings().getString("cloud_alvania_saveto_smart_ssinfo_cache", "");
        if (StringUtils2.isNotEmpty(ssInfoJson)) {
            SsInfo cachedSsInfo = null;
            if (jsonutil.JsonUtil.isValidJson(ssInfoJson)) {
                try {
                    cachedSsInfo = SsInfo.fromJson(new JSONObject(ssInfoJson));
                } catch (JSONException e) {
                    CrashLogger.logException(e);
                }
            }
            ssInfo = cachedSsInfo;
            Objects.toString(ssInfo);
        }

        vipPageExposeTime = AppConfig.getSettings().getLong("cloud_alvania_vip_page_expose_timestamp", -1);
        smartAddTime = AppConfig.getSettings().getLong("cloud_alvania_saveto_smart_add_timestamp", -1);
    }

    /**
     * Blocks on builder.execute(), so it should run off the main thread; requestGuideByReferer
     * posts it to a background thread. Crowd and ss info are refreshed only for a logged-in user,
     * while the compute step below runs on every call.
     */
    public static void refreshTelteTixData(TelteTixManager telteTixManager) {

        // for smart script and crowd
        if (AccountManager.getInstance().isLogin()) {
            if (!ErrorHandler.isTelteTixEnabled()) {
                // Only the in-memory crowd is dropped. The cached copy stays in settings and is
                // reloaded once the feature is enabled again.
                telteTixManager.crowdInfo = null;
            } else {
                // get ss crowd local cache
                if (null == telteTixManager.crowdInfo) {
                    String cache = AppConfig.getSettings().getString("cloud_alvania_saveto_smart_sscrowd_cache", "");
                    if (StringUtils2.isNotEmpty(cache)) {
                        CrowdInfo cachedCrowd = null;
                        if (jsonutil.JsonUtil.isValidJson(cache)) {
                            try {
                                cachedCrowd = CrowdInfo.fromJson(new JSONObject(cache), -1L);
                            } catch (JSONException e) {
                                CrashLogger.logException(e);
                            }
                        }
                        telteTixManager.crowdInfo = cachedCrowd;
                        Objects.toString(cachedCrowd);
                    }
                }

                // With no crowd the timestamp is 0, so the difference is huge and a fetch always
                // happens. Math.abs also forces a fetch if the clock moved backwards. For example,
                // with a 30-minute interval and a crowd fetched 10 minutes ago, the network step
                // is skipped.
                long crowdCachedTimestamp = telteTixManager.crowdInfo == null ? 0 : telteTixManager.crowdInfo.getTimestamp();
                if (Math.abs(System.currentTimeMillis() - crowdCachedTimestamp) >= ErrorHandler.getCrowdCacheIntervalMs()) {
                    // get ss info
                    telteTixManager.ssInfo = null;
                    String cloudDriveValue = CloudDriveConstants.DEFAULT_VALUE;
                    String smartInfoApi = CDParamsService.getInstance().getString("cloud_alvania_smart_saveto_info",
                            CloudDriveHelper.getEnv().apiHost
                                    + "/1/clouddrive/smart/save_to/info?uc_param_str=dtmtutpcsnnnvebipfdnprfr");
                    // The signed URL gets fetch_ss_info=true and fetch_ss_crowd=true appended,
                    // asking for both objects in one response.
                    HttpRequest.Builder builder = Http.get(UrlUtil.addParam(UrlUtil.addParam(
                            CloudDriveHelper.signUrl(smartInfoApi), "fetch_ss_info", "true"), "fetch_ss_crowd", "true"));
                    CloudDriveHelper.addAuthHeaders(builder, String.valueOf(System.currentTimeMillis()));
                    final HttpResponse response = builder.execute();
                    final String body = CloudDriveHelper.readResponseBody(response);

                    // Data is applied only when both the transport error code and the body's code
                    // are 0. Any exception while parsing is swallowed, leaving ssInfo null and
                    // crowdInfo as it was.
                    if (response.error().errorCode() == 0) {
                        try {
                            final JSONObject obj = new JSONObject(body);
                            if (obj.getInt("code") == 0) {
                                JSONObject dataObj = obj.optJSONObject("data");
                                if (dataObj != null) {
                                    JSONObject newSsInfoObj = dataObj.optJSONObject("ss_info");
                                    if (newSsInfoObj != null) {
                                        telteTixManager.ssInfo = SsInfo.fromJson(newSsInfoObj);
                                        telteTixManager.saveSsInfoCache(telteTixManager.ssInfo);
                                    }

                                    JSONObject newSSCrowdObj = dataObj.optJSONObject("ss_crowd");
                                    if (newSSCrowdObj != null) {
                                        telteTixManager.crowdInfo = CrowdInfo.fromJson(newSSCrowdObj, System.currentTimeMillis());
                                        telteTixManager.saveCrowdCache(telteTixManager.crowdInfo);
                                    } else {
                                        // A successful response without ss_crowd clears the crowd
                                        // in memory and in settings, which makes the compute gate
                                        // below fail.
                                        telteTixManager.crowdInfo = null;
                                        telteTixManager.saveCrowdCache(null);
                                    }

                                }
                            }
                        } catch (Throwable throwable) {
                            // do nothing
                        }
                    }
                } else {
                    Objects.toString(telteTixManager.crowdInfo);
                }
            }
        }

        // for smart config
        ResultReporter resultReporter = new ResultReporter(telteTixManager);
        boolean isLogin = AccountManager.getInstance().isLogin();
        boolean engineUsable = WamaEngine.getInstance().usable();
        boolean isValidCrowd = (null != telteTixManager.crowdInfo) && telteTixManager.crowdInfo.isValid();
        String crowdId = telteTixManager.crowdInfo != null ? telteTixManager.crowdInfo.getCrowdId() : "";
        String memberType = MemberModel.getInstance().getMemberType();
        WamaEngine.getInstance().getAllModules();
        Objects.toString(telteTixManager.crowdInfo);
        // The compute runs only for a logged-in NORMAL member with a usable, fully initialised
        // engine and a valid crowd with a non-empty id. Otherwise null is reported at once.
        if (isLogin && engineUsable && isValidCrowd && StringUtils2.isNotEmpty(crowdId) && "NORMAL".equals(memberType) && (WamaEngine.getInstance().initComplete())) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("member_type", memberType);
            params.put("is_new_user", MemberModel.getInstance().isNewUser());
            params.put("total_capacity", MemberModel.getInstance().getTotalCapacity());
            params.put("use_capacity", MemberModel.getInstance().getUseCapacity());
            params.put("video_save_to_remains", MemberModel.getInstance().getVideoSaveToRemains());
            params.put("video_save_to_uses", MemberModel.getInstance().getVideoSaveToUses());
            // -1 marks values whose source object is absent, matching the -1 defaults of the
            // timestamps and the guide count.
            params.put("video_save_to_extra_uses", telteTixManager.ssInfo != null ? telteTixManager.ssInfo.getExtraUses() : -1);
            params.put("video_save_to_extra_uses_mon", telteTixManager.ssInfo != null ? telteTixManager.ssInfo.getExtraUsesMonthly() : -1);
            params.put("smart_script_cache_result", telteTixManager.guideResult != null ? telteTixManager.guideResult.getEdgeSaveToNum() : -1);
            params.put("vip_page_show_last_ts", telteTixManager.vipPageExposeTime);
            params.put("smart_script_last_add_ts", telteTixManager.smartAddTime);
            // Start time of the compute, handed to ComputeCallback.
            long start = System.currentTimeMillis();
            WamaEngine.getInstance().runCompute(crowdId, params, new ComputeCallback(telteTixManager, start, crowdId, params, resultReporter));
        } else {
            resultReporter.report(null);
        }
    }

    public interface ResultCallback {
        void onResult(@Nullable SmartClientResult result);
    }

    private static class InstanceHolder {
        private static final TelteTixManager instance = new TelteTixManager();

        static TelteTixManager get() {
            return instance;
        }
    }

    private void saveGuideCache(SmartClientResult result) {
        // A null value is stored as an empty string, so the constructor's isNotEmpty check skips
        // parsing it. The other two save methods follow the same pattern.
        AppConfig.getSettings().putString("cloud_alvania_saveto_smart_guide_cache", result != null ? result.toJsonString() : "");
    }

    private void saveCrowdCache(CrowdInfo crowd) {
        AppConfig.getSettings().putString("cloud_alvania_saveto_smart_sscrowd_cache", crowd != null ? crowd.toJsonString() : "");
    }

    private void saveSsInfoCache(SsInfo ssInfo) {
        AppConfig.getSettings().putString("cloud_alvania_saveto_smart_ssinfo_cache", ssInfo != null ? ssInfo.toJsonString() : "");
    }

    /**
     * Keeps a positive guide, meaning getEdgeSaveToNum() > 0, unless a replacement is also
     * positive or a null result comes with an invalid crowd, a non-NORMAL member or the feature
     * disabled. For example, with a cached count of 2 and a new count of 0, nothing changes.
     */
    public static void onGuideResult(TelteTixManager telteTixManager, SmartClientResult result) {
        telteTixManager.requesting = false;
        Objects.toString(result);
        if (telteTixManager.guideResult != null && telteTixManager.guideResult.getEdgeSaveToNum() > 0) {
            if (result == null || result.getEdgeSaveToNum() <= 0) {
                if (result == null) {
                    boolean isNormalVip = "NORMAL".equals(MemberModel.getInstance().getMemberType());
                    // normal member with smart save enabled: keep the guide unless the crowd is invalid
                    if (isNormalVip && ErrorHandler.isTelteTixEnabled()) {
                        if (null == telteTixManager.crowdInfo || telteTixManager.crowdInfo.isValid()) {
                            return;
                        }
                    }
                    telteTixManager.guideResult = null;
                    telteTixManager.saveGuideCache(null);
                }
            } else {
                telteTixManager.guideResult = result;
                telteTixManager.saveGuideCache(telteTixManager.guideResult);
            }
        } else {
            // With no positive guide cached, a positive result is accepted only when the add
            // interval has passed and today's add count is below the daily limit. Null or
            // non-positive results always overwrite.
            if (result != null && result.getEdgeSaveToNum() > 0) {
                long now = System.currentTimeMillis();
                long smartAddTime = Math.abs(now - telteTixManager.smartAddTime);
                if (smartAddTime < ErrorHandler.getAddIntervalMs()) {
                    // still within the add interval, keep the current guide
                    return;
                }
                // This count is incremented by reportPerf each time a positive result is reported.
                int todayCount = AppConfig.getSettings().getInt("cloud_alvania_saveto_smart_add_count_day", 0);
                int addDailyLimit = ErrorHandler.getAddDailyLimit();
                if (DateUtil.isSameDay(now, telteTixManager.smartAddTime) && todayCount >= addDailyLimit) {
                    return;
                }
            }
            telteTixManager.guideResult = result;
            telteTixManager.saveGuideCache(telteTixManager.guideResult);
        }
    }

    public static TelteTixManager getInstance() {
        return InstanceHolder.get();
    }

    /**
     * Before handing the guide over, stamps the time since it was created and whether the bundle's
     * "referer" equals the last requested referer. The callback runs synchronously and may receive
     * null.
     */
    public void fillGuideResult(Bundle bundle, ResultCallback callback) {
        if (null != guideResult) {
            guideResult.markDiffTime();
            String curReferer = bundle != null ? bundle.getString("referer") : "";
            boolean isPreIsCurrReferrer = StringUtils2.isEqual(this.referer, curReferer);
            this.guideResult.setPreIsCurrReferrer(isPreIsCurrReferrer);
        }
        Objects.toString(guideResult);
        callback.onResult(guideResult);
    }

    /**
     * Flattens the module name, the time cost and every key of the smart JSON, then every key of
     * the ss extra JSON, into one string map. A key in the extra JSON overwrites a smart JSON key
     * of the same name.
     */
    public void reportPerf(SmartClientResult smartClientResult, SsInfo ssInfo) {
        Objects.toString(smartClientResult);
        Objects.toString(ssInfo);
        HashMap<String, String> perfArgs = new HashMap<>();
        if (null != smartClientResult) {
            perfArgs.put("smart_client_module_name", smartClientResult.getModuleName());
            perfArgs.put("smart_client_time_cost", String.valueOf(smartClientResult.getTimeCost()));
            JSONObject clientSmartJson = smartClientResult.getSmartJson();
            if (clientSmartJson != null) {
                Iterator<String> iterator = clientSmartJson.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    perfArgs.put(key, clientSmartJson.optString(key));
                }
            }
        }

        if (null != ssInfo && null != ssInfo.getExtraJson()) {
            JSONObject json = ssInfo.getExtraJson();
            Iterator<String> iterator = json.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                perfArgs.put(key, json.optString(key));
            }
        }
        StatAgent.onEvent(19999, StatEvent.ofBasic("", "clouddrive_smart_save_perf_counting", StrUtil.concat3("0", "0", "0")), perfArgs);

        // if success result is not null, invalidate the guideResult,set add timestamp
        if (smartClientResult != null && smartClientResult.getEdgeSaveToNum() > 0) {
            // A positive result uses up the guide. The daily count then becomes count + 1 on the
            // same day as the previous add, or 1 otherwise; for example, 2 becomes 3, but after
            // midnight it resets to 1.
            this.guideResult = null;
            this.saveGuideCache(null);
            long now = System.currentTimeMillis();
            boolean today = DateUtil.isSameDay(now, smartAddTime);
            if (today) {
                int todayCount = AppConfig.getSettings().getInt("cloud_alvania_saveto_smart_add_count_day", 0);
                AppConfig.getSettings().putInt("cloud_alvania_saveto_smart_add_count_day", todayCount + 1);
            } else {
                AppConfig.getSettings().putInt("cloud_alvania_saveto_smart_add_count_day", 1);
            }
            smartAddTime = now;
            AppConfig.getSettings().putLong("cloud_alvania_saveto_smart_add_timestamp", smartAddTime);
        }

        // A null ssInfo leaves the current one and its cache untouched.
        if (null != ssInfo) {
            this.ssInfo = ssInfo;
            saveSsInfoCache(ssInfo);
        }
    }

    /**
     * Timestamps, the daily add count, referer and requesting are left as they are.
     */
    public void clearCache() {
        this.guideResult = null;
        this.saveGuideCache(null);
        this.ssInfo = null;
        this.saveSsInfoCache(null);
        this.crowdInfo = null;
        this.saveCrowdCache(null);
    }

    /**
     * Checks run in this order before anything changes. The referer is stored before the task is
     * posted, so requesting the same referer twice in a row refreshes only once, even after the
     * first request completes.
     */
    public void requestGuideByReferer(String referer) {
        if (requesting) return;
        if (StringUtils2.isEqual(this.referer, referer)) return;
        if (!ErrorHandler.isReferrerAllowed()) return;
        if (StringUtils2.isSkippedReferer(referer)) return;
        requesting = true;
        this.referer = referer;
        Objects.toString(guideResult);
        ThreadManager.post(1, () -> TelteTixManager.refreshTelteTixData(TelteTixManager.this));
    }

    public void markVipPageExposed() {
        // Read back on the next refresh as vip_page_show_last_ts.
        vipPageExposeTime = System.currentTimeMillis();
        AppConfig.getSettings().putLong("cloud_alvania_vip_page_expose_timestamp", vipPageExposeTime);
    }
}
