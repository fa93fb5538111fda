/*
 * Decides which thread pool runs JS API calls through a cached remote switch, and reports timing
 * figures for tracked asynchronous JS API callbacks. The switch is read from the key-value store
 * on first use and kept in a static field. Reporting checks a global flag, then the registry, then
 * builds an argument map from the callback's cost info and sends it with one prebuilt stat event.
 */
package elrator;

import com.alrivik.business.stat.StatAgent;

import jsbridge.JsApiCostInfo;
import jsbridge.JsApiRegistry;
import jsbridge.JsApiSwitch;

import java.util.HashMap;
import java.util.List;

import fv2.KeyValueStore;

import util.StringUtils2;

import weakref.CollectionUtils;

import app.camera.contract.StatEvent;
import app.camera.contract.StrUtil;

public class ElraTor {
    /**
     * Caches the switch string after the first read; while it stays empty, each call queries the
     * store again.
     */
    private static String cachedSwitch;

    public static final int defaultCode = 0;

    /**
     * Built once at class load from a fixed id and two copies of the zero code, joined by
     * StrUtil.concat3.
     */
    private static final StatEvent costEvent = StatEvent.ofWithArg("Page_external_web", "jsapi_cost_time", StrUtil.concat3(
            "9132271",
            String.valueOf(defaultCode),
            String.valueOf(defaultCode)),
            "jsapi_cost_time");

    /**
     * Returns true only when the stored value is "1", which is also the default when the key is
     * absent; "0" or any other value gives false.
     */
    public static boolean isNormalThreadEnabled() {
        //从cms; value 1 扩大使用，0 关闭
        if (StringUtils2.isEmpty(cachedSwitch)) {
            cachedSwitch = KeyValueStore.getString("cms_enable_jsapi_use_normal_thread_switch", "1");
        }
        return "1".equals(cachedSwitch);
    }


    /**
     * Sends one event for each entry of the async API list found as a substring of the callback
     * id, so an id containing two entries reports twice; entries whose cost info is null are
     * skipped.
     */
    public static void reportJsApiCost(String callback) {
        if (JsApiSwitch.isEnabled()) {
            if (!JsApiRegistry.isTracked(callback)) {
                return;
            }
            List<String> asyncApi = JsApiRegistry.asyncApiList;
            // An empty API list or an empty callback ends the call without reporting anything.
            if (CollectionUtils.isEmpty(asyncApi) || StringUtils2.isEmpty(callback)) {
                return;
            }
            for (String item : asyncApi) {
                if (callback.contains(item)) {
                    JsApiCostInfo costInfo = JsApiRegistry.getCostInfo(callback);
                    if (costInfo == null) {
                        continue;
                    }
                    HashMap<String, String> args = new HashMap<>();
                    args.put("callback_id", callback);
                    args.put("work_thread_cost_time_r", costInfo.getWorkThreadCostTimeR() + "");
                    args.put("work_thread_cost_time_s", costInfo.getWorkThreadCostTimeS() + "");
                    args.put("get_h_cost_time", costInfo.getGetHandlerCostTime() + "");
                    args.put("create_h_cost_time_r", costInfo.getCreateHandlerCostTimeR() + "");
                    args.put("find_sdk_cost_time_o", costInfo.getFindSdkCostTimeO() + "");
                    args.put("find_sdk_cost_time_f", costInfo.getFindSdkCostTimeF() + "");
                    args.put("cus_handler_cost_time", costInfo.getCusHandlerCostTime() + "");
                    args.put("cus_handler_cost_time_s", costInfo.getCusHandlerCostTimeS() + "");
                    // Elapsed wall-clock milliseconds from the recorded start until now; a start
                    // of 1000 and a current time of 1450 give "450".
                    args.put("total_time", System.currentTimeMillis() - costInfo.getStartTime() + "");
                    StatAgent.onEvent(19999, costEvent, args);
                }
            }
        }
    }
}
