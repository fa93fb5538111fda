/*
 * Sends the two signed uToken POST requests: requestReflux asks whether clipboard text carries
 * shared content, and buildUToken creates a token from share parameters. Both build the url the
 * same way. They start from the query or create base url, add kps when the account manager has
 * one, add the fixed uToken parameter, then sign with UrlSigner and encode spaces as %20. Each
 * posts a JSON body with a sign field, and replies arrive asynchronously in ClickThrottle or
 * ReflowRequestCallback. Any exception while building or sending goes to CrashLogger, and the
 * method just returns.
 */
package utoken;

import android.text.TextUtils;
import android.util.Log;

import com.uc.base.net.HttpClientAsync;
import com.uc.base.net.IRequest;
import com.uc.util.base.assistant.CrashLogger;
import com.alrivik.feature.account.AccountManager;
import com.alrivik.feature.utoken.bean.UTokenRefluxResponse;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.network.URLUtil;

import java.util.HashMap;
import java.util.Map;

import app.clipboard.dialog.BackupDevice;
import app.clipboard.dialog.ClickThrottle;
import app.share2.BackflowStats;
import app.share2.RefluxCallback;
import app.share2.RefluxResultListener;
import app.share2.UTokenUrls;

import util.StringUtils2;
import urlsign.UrlSigner;

import org.json.JSONObject;

public class UTokenNetworkManager {

    /**
     * 查询 uToken 中是否包含回流内容，结果通过 listener 回调
     * @param shareIdentity shareIdentity
     * @param key        clipboard text
     * @param listener   回调
     */
    public static void requestReflux(final BackupDevice.ShareIdentity shareIdentity,
                                     final String key,
                                     final RefluxResultListener listener) {

        String baseUrl = UTokenUrls.buildQueryUrl();
        String kps = AccountManager.getInstance().getKpsWg();
        // Null becomes empty so that the check below tests a single form.
        if (TextUtils.isEmpty(kps)) {
            kps = "";
        }

        // kps joins the query only when the account manager returned a non-empty value; otherwise
        // the url goes out without it.
        if (StringUtils2.isNotEmpty(kps)) {
            baseUrl = URLUtil.addParam(baseUrl, "kps", kps, true);
        }

        String url = URLUtil.addParam(baseUrl, UTokenUrls.paramName, UTokenUrls.signSecret, true);
        // Signed after every query parameter is in place; spaces in the signed url are then
        // replaced with %20.
        final String finalUrl = UrlSigner.signUrl(url, false, false).replace(" ", "%20");
        try {
            Map<String, String> jsonParams = new HashMap<>();
            jsonParams.put("app", "NOVANETDISK");
            jsonParams.put("clipboard", key);
            jsonParams.put("identifier", shareIdentity.identifier);
            jsonParams.put("shareSecret", shareIdentity.shareSecret);
            String timestamp = String.valueOf(System.currentTimeMillis());
            // The sorted values of app, clipboard, identifier and shareSecret are signed with the
            // timestamp appended. kps is added to the map only after signing, so it travels in the
            // body without being part of the signed values.
            String sig = UTokenUtil.sign(jsonParams, timestamp);

            // kps is read again for the body, and null becomes empty, so the JSON always carries
            // the key.
            String strKps = AccountManager.getInstance().getKpsWg();
            if (TextUtils.isEmpty(strKps)) {
                strKps = "";
            }

            jsonParams.put("timestamp", timestamp);
            jsonParams.put("kps", strKps);

            JSONObject json = new JSONObject(jsonParams);
            // sign is added after the JSON is built from the map, so it never enters its own
            // signing input.
            json.put("sign", sig);

            // The handler forwards the parsed reflux item together with the share identity that
            // was queried; a null listener is allowed and simply skipped.
            HttpClientAsync client = new HttpClientAsync(new ClickThrottle() {
                @Override
                protected void onSuccess(UTokenRefluxResponse.RefluxResponseItem response) {
                    response.toString();
                    if (listener != null) {
                        listener.onRefluxResponse(response, shareIdentity);
                    }
                }

                @Override
                protected void onFailed(String code, String errMsg, String toast) {
                    Log.e("UTokenNetworkManager", "fetchRefluxResByUToken onFailed log : " + errMsg);
                    if (listener != null) {
                        listener.onRefluxError(code, errMsg, toast);
                    }
                    // Server toast text is shown whenever present, whether or not a listener
                    // exists.
                    if (!TextUtils.isEmpty(toast)) {
                        ToastManager.getInstance().showCommonToast(toast, 1);
                    }
                }
            });
            IRequest request = client.getRequest(finalUrl);
            request.setMethod("POST");
            request.setContentType("application/json");
            // The body bytes use the platform default charset of String.getBytes().
            request.setBodyProvider(json.toString().getBytes());
            client.sendRequest(request);
        } catch (Exception e) {
            CrashLogger.logException(e);
        }
    }

    /**
     * Unlike requestReflux, the caller supplies the signature, and it is put into the body
     * unchanged.
     */
    public static void buildUToken(Map<String, String> paramList, final String key, String sig, final boolean showToast,
                                   final RefluxCallback callback) {
        // A null map returns at once, with no stats, no request and no callback.
        if (paramList == null) {
            return;
        }

        // The build attempt is recorded before the request is built, so it is counted even if
        // building or sending later fails.
        BackflowStats.reportBuildRequest(paramList.get("shareCode"), paramList.get("businessCode"));

        String baseUrl = UTokenUrls.buildCreateUrl();
        String kps = AccountManager.getInstance().getKpsWg();
        if (TextUtils.isEmpty(kps)) {
            kps = "";
        }

        if (StringUtils2.isNotEmpty(kps)) {
            baseUrl = URLUtil.addParam(baseUrl, "kps", kps, true);
        }

        String url = URLUtil.addParam(baseUrl, UTokenUrls.paramName, UTokenUrls.signSecret, true);
        final String finalUrl = UrlSigner.signUrl(url, false, false).replace(" ", "%20");
        try {
            JSONObject json = new JSONObject(paramList);

            // A reflowExtInfo given as a JSON string is replaced by the parsed object, so it is
            // sent nested rather than as escaped text; for example, the string {"a":1} becomes the
            // object {"a":1}. If parsing fails, the string is kept and the error is logged.
            if (json.has("reflowExtInfo")) {
                Object value = json.get("reflowExtInfo");
                if (value instanceof String) {
                    String reflowExtInfo = (String) value;
                    if (!TextUtils.isEmpty(reflowExtInfo)) {
                        try {
                            JSONObject extInfo = new JSONObject(reflowExtInfo);
                            json.put("reflowExtInfo", extInfo);
                        } catch (Exception e) {
                            Log.e("UTokenNetworkManager", "Parse reflowExtInfo failed: " + e.getMessage());
                        }
                    }
                }
            }

            json.put("sign", sig);

            json.toString();

            // ReflowRequestCallback carries the clipboard key and the toast flag through to the
            // reply handling.
            HttpClientAsync client = new HttpClientAsync(new ReflowRequestCallback(callback, key, showToast));
            IRequest request = client.getRequest(finalUrl);
            request.setMethod("POST");
            request.setContentType("application/json");
            request.setBodyProvider(json.toString().getBytes());
            client.sendRequest(request);
        } catch (Exception e) {
            CrashLogger.logException(e);
        }
    }

}
