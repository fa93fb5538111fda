/*
 * Builds flat string maps describing an upgrade request, its response or a download. Each map is
 * tagged with an event id and sent to the platform stat SDK under an action name. Request details
 * come from the ErrorHandler, which buildRequestParams casts to UpgradeRequest. Response details
 * come from IUpgradeResponse. Every report passes through report, which adds the SDK version
 * before handing off.
 */
package app.upgrade.stat;

import com.uc.platform.base.PlatformInnerAPI;
import com.uc.platform.base.service.stat.StatMapBuilder;
import com.uc.upgrade.entry.IUpgradeResponse;
import com.uc.upgrade.entry.UpgradeRequest;

import ez0.ErrorHandler;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class UpgradeStatReporter {

    public static void reportResponseError(ErrorHandler errorHandler, int errCode, String errMsg) {
        final Map<String, String> params = buildRequestParams(errorHandler);
        params.put("err_code", String.valueOf(errCode));
        params.put("err_msg", errMsg);
        // Response errors always use event id 201, while reportResponse takes its event id from
        // the caller.
        params.put("ev_id", String.valueOf(201));
        report("response", params);
    }

    public static void reportResponse(ErrorHandler errorHandler, IUpgradeResponse response, int evId) {
        Map<String, String> params = buildRequestParams(errorHandler);
        // Response fields are added after the request fields, so a shared key would take the
        // response value.
        params.putAll(buildResponseParams(response));
        params.put("ev_id", String.valueOf(evId));
        report("response", params);
    }

    public static void reportRequest(ErrorHandler errorHandler, int evId) {
        Map<String, String> params = buildRequestParams(errorHandler);
        params.put("ev_id", String.valueOf(evId));
        report("request", params);
    }

    public static void reportDownloadError(IUpgradeResponse response, int errCode) {
        Map<String, String> params = buildResponseParams(response);
        // Download errors always use event id 302.
        params.put("ev_id", String.valueOf(302));
        params.put("err_code", String.valueOf(errCode));
        report("download", params);
    }

    public static void reportDownload(IUpgradeResponse response, int evId) {
        Map<String, String> params = buildResponseParams(response);
        params.put("ev_id", String.valueOf(evId));
        report("download", params);
    }

    /**
     * Despite its name, the first argument is the stat action: this class passes "request",
     * "response" or "download". params is written to, so callers must pass a modifiable map.
     */
    public static void report(String success, Map<String, String> params) {
        params.put("sdk_ver", "3.1");
        PlatformInnerAPI.statSdk("sdk_upgrade_android", "", success, false, StatMapBuilder.newInstance().put(params));
    }

    private static Map<String, String> buildResponseParams(IUpgradeResponse response) {
        Map<String, String> params = new HashMap<>();
        params.put("name", response.getName());
        params.put("has_new_ver", String.valueOf(response.hasNewVersion()));
        params.put("cut_peak", String.valueOf(response.isCutPeak()));
        params.put("publish_type", String.valueOf(response.getPublishType()));
        params.put("ver", response.getVersion());
        return params;
    }

    private static Map<String, String> buildRequestParams(ErrorHandler errorHandler) {
        Map<String, String> params = new HashMap<>();
        // Throws ClassCastException when the handler is not an UpgradeRequest.
        UpgradeRequest request = (UpgradeRequest) errorHandler;
        params.put("upd_type", String.valueOf(request.getUpdateType()));
        params.put("child_ver", request.getChildVersion());
        params.put("product_id", request.getProductId());
        // The single-argument URLEncoder.encode uses the platform default charset and throws on a
        // null bid. The other values go into the HashMap as they are, nulls included.
        params.put("bid", URLEncoder.encode(request.getBid()));
        params.put("pfid", request.getPfid());
        params.put("lang", request.getLanguage());
        params.put("target_product_id", request.getTargetProductId());
        return params;
    }

}
