/*
 * Decides whether to show the CMS-configured promotional dialog for a given type, and schedules
 * it. A script call supplies the type, scene and query. The matching config entry is checked for
 * complete text and for whether its widget is already added. It is then checked against per-type
 * counters kept in the key-value store: calls in the current period, total shows and last show
 * time. An entry that passes is shown later on the UI thread by ShowDialogTask, which updates
 * those counters.
 */
package jalvevio;

import android.text.TextUtils;

import com.uc.base.jssdk.JSApiResult;
import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSMultiData;
import com.alrivik.base.jalvevio.BaseJalveVioCmsData;
import com.ucweb.common.util.SystemUtil;
import com.ucweb.common.util.network.URLUtil;
import com.ucweb.common.util.thread.ThreadManager;

import java.net.URLDecoder;
import java.util.Date;

import org.json.JSONObject;

import app.deeplink.DeeplinkRouter;

import jsapi.JsApiCallback;

import fv2.KeyValueStore;

import widget.WidgetInstallChecker;

public class JalveVioManager {
    /**
     * These are per-type keys, with the type appended to each prefix; the call-times value is
     * stored as the period key, an underscore and a count.
     */
    static final String KEY_DIALOG_CALL_TIMES = "sp_base_lead_dialog_call_times_current_day";
    static final String KEY_DIALOG_LAST_SHOW_TIME = "sp_base_lead_dialog_last_time";
    static final String KEY_DIALOG_TOTAL_TIME = "sp_base_lead_dialog_total_time";

    /**
     * Reads the stored "<period key>_<count>" string for the type: with key K, "K_3" gives 3. A
     * missing value, a value from another period, a value with no count after the underscore or an
     * unparsable count gives 0.
     */
    private static int getTodayCallCount(String type) {
        String callTimes = KeyValueStore.getString(KEY_DIALOG_CALL_TIMES + type, "");
        String todayKey = getTodayKey();
        if (TextUtils.isEmpty(callTimes) || !callTimes.contains(todayKey)) {
            return 0;
        }
        if (callTimes.length() <= todayKey.length() + 1) {
            return 0;
        }
        int count = 0;
        try {
            return Integer.parseInt(callTimes.substring(todayKey.length() + 1));
        } catch (Exception e) {
            e.getStackTrace();
            return count;
        }
    }

    /**
     * The key is the date plus the hour, so the period rolls over every clock hour; if formatting
     * fails, the key is the number of whole days since the epoch.
     */
    private static String getTodayKey() {
        String key;
        try {
            key = SystemUtil.getDateFormat("yyyyMMddHH").format(new Date());
        } catch (Exception unused) {
            key = "" + System.currentTimeMillis() / 1000L / 60L / 60L / 24L;
        }
        return key;
    }

    public static void handleJsCall(JSONObject jSONObject, JsApiCallback jsApiCallback) {
        if (jSONObject == null && jsApiCallback != null) {
            jsApiCallback.sendResult(new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, ""));
            return;
        }
        try {
            String optString = jSONObject.optString("type", "");
            String optString2 = jSONObject.optString("query", "");
            String optString3 = jSONObject.optString("scene", "");
            if (!TextUtils.isEmpty(optString)) {
                // The dialog check runs off the calling thread; an empty type schedules nothing.
                ThreadManager.execute(() -> showDialog(optString, optString3, optString2, jsApiCallback));
            }
            if (jsApiCallback != null) {
                jsApiCallback.sendResult(new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, ""));
            }
        } catch (Exception unused) {
            if (jsApiCallback != null) {
                jsApiCallback.sendResult(new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, ""));
            }
        }
    }

    public static void showDialog(String type, String scene, String query, JsApiCallback callback) {
        boolean widgetAdded;
        // Only the first config entry whose type matches is used; the loop returns after it.
        CMSMultiData multiDataConfig = CMSService.getInstance().getMultiDataConfig("cms_base_lead_dialog_config", BaseJalveVioCmsData.class);
        if (multiDataConfig != null && multiDataConfig.getBizDataList() != null && multiDataConfig.getBizDataList().size() > 0) {
            int i = 0;
            while (true) {
                if (i >= multiDataConfig.getBizDataList().size()) {
                    break;
                } else if (!TextUtils.equals(((BaseJalveVioCmsData) multiDataConfig.getBizDataList().get(i)).type, type)) {
                    i++;
                } else {
                    BaseJalveVioCmsData baseJalveVioCmsData = (BaseJalveVioCmsData) multiDataConfig.getBizDataList().get(i);
                    // Entries missing the title or either button label are never shown.
                    if (!TextUtils.isEmpty(baseJalveVioCmsData.title) && !TextUtils.isEmpty(baseJalveVioCmsData.positive) && !TextUtils.isEmpty(baseJalveVioCmsData.negative)) {
                        String positiveLink = baseJalveVioCmsData.positiveLink;
                        // Skip the dialog when the widget it promotes is already added
                        try {
                            // The positive link counts as promoting a widget only when it is a
                            // deeplink with qk_biz set to external, qk_module set to app_widget
                            // and a non-empty qk_params. The widget_id in the decoded JSON is then
                            // checked. Any parse failure counts as not added.
                            if (((DeeplinkRouter) DeeplinkRouter.getInstance()).isDeeplink(positiveLink) && TextUtils.equals(URLUtil.getParamValue(positiveLink, "qk_biz"), "external") && TextUtils.equals(URLUtil.getParamValue(positiveLink, "qk_module"), "app_widget") && !TextUtils.isEmpty(URLUtil.getParamValue(positiveLink, "qk_params"))) {
                                widgetAdded = WidgetInstallChecker.getInstance().isInstalled(new JSONObject(URLDecoder.decode(URLUtil.getParamValue(positiveLink, "qk_params"), "UTF-8")).optString("widget_id"));
                            } else {
                                widgetAdded = false;
                            }
                        } catch (Exception unused) {
                            widgetAdded = false;
                        }
                        if (!widgetAdded) {
                            int totalShowCount = KeyValueStore.getInt(KEY_DIALOG_TOTAL_TIME + type, 0);
                            long lastShowTime = KeyValueStore.getLong(KEY_DIALOG_LAST_SHOW_TIME + type, 0L);
                            int todayCallCount = getTodayCallCount(type);
                            // The call count is raised before the checks, so calls that are
                            // filtered out still count.
                            KeyValueStore.putString(KEY_DIALOG_CALL_TIMES + type, getTodayKey() + "_" + (getTodayCallCount(type) + 1));
                            // With allowShowTime 3, the first two calls in a period return here;
                            // the third, with a stored count of 2, goes on.
                            if (todayCallCount + 1 < baseJalveVioCmsData.allowShowTime) {
                                return;
                            }
                            // Hours since the last show are truncated, so 5 h 59 min counts as 5
                            // and fails a space of 6. The total read here is passed on so the task
                            // can store it plus one.
                            if (totalShowCount < baseJalveVioCmsData.total && (System.currentTimeMillis() - lastShowTime) / 3600000L >= baseJalveVioCmsData.space) {
                                ThreadManager.postDelayed(ThreadManager.THREAD_UI, new ShowDialogTask(baseJalveVioCmsData, multiDataConfig, type, scene, query, totalShowCount), baseJalveVioCmsData.delay);
                            }
                        }
                    }
                    if (callback != null) {
                        callback.sendResult(new JSApiResult(JSApiResult.JsResultStatus.OK, ""));
                        return;
                    }
                    return;
                }
            }
        }
    }
}
