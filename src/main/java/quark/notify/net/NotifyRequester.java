/*
 * Sends POST requests to the notify ack and pull endpoints, signing each URL twice. Each send
 * method appends uc_param_str and signs the URL with UrlSigner. buildSignedUrl then computes a
 * second signature over the method, the path and a sorted parameter string. It appends that
 * signature and the nonce, plus the account credentials when the user is logged in. The request
 * goes out through HttpClientAsync, and events are reported to the given ResponseCallback.
 */
package quark.notify.net;

import android.net.Uri;
import android.text.TextUtils;

import com.uc.base.net.HttpClientAsync;
import com.uc.base.net.IRequest;
import com.uc.encrypt.EncryptManager;
import com.uc.encrypt.EncryptModel;
import com.alrivik.business.stat.StatUtils;
import com.alrivik.feature.account.AccountManager;
import com.ucweb.common.util.network.URLUtil;

import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import urlsign.UrlSigner;

/**
 * QMessage接口请求工具
 */
public class NotifyRequester {

    public static void sendAck(ResponseCallback callback) {
        String base = "https://notify.example/api/v1/notify/1000/ack";
        String params = URLUtil.appendParam(base, "uc_param_str", "frvesvut", true);
        String url = UrlSigner.sign(params, false, false);
        String urlAppendSignature = buildSignedUrl(url, "/api/v1/notify/1000/ack");
        HttpClientAsync httpClient = new HttpClientAsync(callback);
        IRequest request = httpClient.getRequest(urlAppendSignature);
        request.setMethod("POST");
        request.setContentType("application/json");
        httpClient.sendRequest(request);
    }

    /**
     * The TreeMap keeps keys in alphabetical order, so a logged-in string reads kps_wg, nonce,
     * sign_wg, ut, vcode in that order.
     */
    private static String buildSignedUrl(String url, String path) {
        String ut = StatUtils.getUt();
        String encodedUt = ut == null ? "" : Uri.encode(ut);
        // One timestamp string serves as the nonce, as the vcode and as the input to the account
        // signature, so all three always carry the same value.
        String vcode = String.valueOf(System.currentTimeMillis());
        String sign = AccountManager.getInstance().createSignWithTime(vcode);
        String kps = AccountManager.getInstance().getKpsWg();
        String encodedKps = kps == null ? "" : Uri.encode(kps);
        String encodedSign = sign == null ? "" : Uri.encode(sign);
        TreeMap<String, String> params = new TreeMap<>();
        params.put("nonce", vcode);
        params.put("ut", encodedUt);

        if (AccountManager.getInstance().isLogin()) {
            params.put("vcode", vcode);
            params.put("kps_wg", encodedKps);
            params.put("sign_wg", encodedSign);
        }

        StringBuilder paramString = new StringBuilder();

        if (!params.isEmpty()) {
            Set<Map.Entry<String, String>> entries = params.entrySet();
            for (Map.Entry<String, String> entry : entries) {
                String val = entry.getValue();
                // Empty values, such as a missing ut, are left out of the signed string entirely
                // rather than written as key=.
                if (!TextUtils.isEmpty(val)) {
                    paramString.append("&").append(entry.getKey()).append("=").append(val);
                }
            }
        }

        // Example: logged out, with ut "abc" and nonce 123, the signed string is
        // POST&/api/v1/notify/1000/ack&nonce=123&ut=abc& before the salt is added.
        String needSignParams = "POST" + "&" + path + paramString + "&";
        String encryptKey = EncryptModel.getInstance().getKey(EncryptModel.getInstance().getKeyId());
        // Signs with the key of the current key id, over the parameter string with the literal
        // salt appended after its trailing &.
        String sid = EncryptManager.getInstance().sign(encryptKey, needSignParams + "SIGN_SALT");

        String finalUrl = url;
        // The query carries sign and nonce, plus the credentials when logged in; ut goes only into
        // the signed string, not into the URL.
        finalUrl = URLUtil.appendParam(finalUrl, "sign", sid, true);
        finalUrl = URLUtil.appendParam(finalUrl, "nonce", vcode, true);

        if (AccountManager.getInstance().isLogin()) {
            finalUrl = URLUtil.appendParam(finalUrl, "kps_wg", encodedKps, true);
            finalUrl = URLUtil.appendParam(finalUrl, "sign_wg", encodedSign, true);
            finalUrl = URLUtil.appendParam(finalUrl, "vcode", vcode, true);
        }

        return finalUrl;
    }


    /**
     * Same steps as sendAck but against the pull path; the path given to buildSignedUrl is the one
     * that ends up in the signed string.
     */
    public static void sendPull(ResponseCallback callback) {
        String baseUrl = "https://notify.example/api/v1/notify/1000/pull";
        String baseUrlWithParam = URLUtil.appendParam(baseUrl, "uc_param_str", "frvesvut", true);
        String policyUrl = UrlSigner.sign(baseUrlWithParam, false, false);
        String signedUrl = buildSignedUrl(policyUrl, "/api/v1/notify/1000/pull");
        HttpClientAsync httpClient = new HttpClientAsync(callback);
        IRequest request = httpClient.getRequest(signedUrl);
        request.setMethod("POST");
        request.setContentType("application/json");
        httpClient.sendRequest(request);
    }
}
