/*
 * Asks the live backend whether the current account has the living benefit and hands a true or
 * false result to the personal page presenter. queryLiveBenefit builds a signed POST URL, adds
 * account signatures when a user id is known and an app-token signature when one can be made, then
 * enqueues an asynchronous request with the biz id as a JSON body. The response callback, the
 * failure callback and the outer catch each post a LiveBenefitResultTask through ThreadManager;
 * only a successful response whose data.living_benefit is exactly "ENABLE" yields true.
 */
package app.evvevel.aloha;

import android.text.TextUtils;

import com.uc.base.net.unet.HttpException;
import com.uc.base.net.unet.HttpRequest;
import com.uc.base.net.unet.HttpResponse;
import com.uc.base.net.unet.HttpSimpleCallback;
import com.uc.base.net.unet.quick.Http;
import com.uc.encrypt.EncryptHelper;
import com.alrivik.business.stat.StatParams;
import com.alrivik.feature.account.AccountManager;
import com.alrivik.feature.clouddrive.CloudDriveHelper;
import com.alrivik.feature.personal.mianpage.LiveBenefitResultTask;
import com.alrivik.feature.personal.mianpage.PersonalLiveBenefitTarget;
import com.alrivik.feature.personal.mianpage.PersonalPagePresenter;
import com.alrivik.feature.evvevel.config.LiveConfig;
import com.ucweb.common.util.thread.ThreadManager;

import java.net.URLEncoder;

import org.json.JSONObject;

import account.AccountInfo;
import livebiz.LiveBizConfig;
import app.common.text.StringUtil;
import urlutil.UrlUtil;

public class LiveBenefitChecker {
    /**
     * Marker type with no methods; the callbacks cast it to PersonalLiveBenefitTarget to reach its
     * presenter, so callers must pass that subtype or the cast throws ClassCastException.
     */
    public interface LiveBenefitTarget {

    }

    /**
     * A null target returns without sending any request or posting any result.
     */
    public static void queryLiveBenefit(final LiveBenefitTarget target) {
        if (target != null) {
            final String bizId = LiveBizConfig.getBizId();
            LiveConfig liveConfig = LiveBizConfig.getLiveConfig(bizId);
            // The fixed query parameter string is the same one AlohaModuleLoader hands to
            // setUcParamStr.
            String url = liveConfig.liveApi + "/api/v1/live/anchor/benefit?uc_param_str=mtutdsdnfrpfbivesscpgimibtbmnijblauputogpintnwktprchpc";
            // The URL is signed before vcode, the signatures and are_sign_e are appended.
            url = CloudDriveHelper.signUrl(url);

            try {
                AccountInfo accountInfo = AccountManager.getInstance().getAccountInfo();
                if (accountInfo == null) {
                    // Falls back to the cached account when no current account info is available.
                    accountInfo = AccountManager.getInstance().getCachedAccountInfo();
                }
                if (accountInfo != null) {
                    String vcode = String.valueOf(System.currentTimeMillis());
                    String userId = accountInfo.getUid();
                    // Account signature parameters are added only for a non-empty user id;
                    // otherwise the request goes out without them.
                    if (StringUtil.isNotEmpty(userId)) {
                        String nickName = accountInfo.getNickname();
                        String deviceId = AccountManager.getInstance().getDeviceId();
                        String wg = AccountManager.getInstance().getSignWg(vcode, deviceId, userId, nickName);
                        String kpsWg = AccountManager.getInstance().getKpsWg(deviceId, userId, nickName);
                        url = UrlUtil.addParam(url, "vcode", vcode);
                        // Both signatures are URL-encoded as UTF-8 before being appended.
                        url = UrlUtil.addParam(url, "sign_wg", URLEncoder.encode(wg, "UTF-8"));
                        url = UrlUtil.addParam(url, "kps_wg", URLEncoder.encode(kpsWg, "UTF-8"));
                    }
                }

                // The request body is a JSON object holding only biz_id, sent as the
                // platform-default bytes of its string form.
                JSONObject dictionary = new JSONObject();
                dictionary.put("biz_id", bizId);

                try {
                    final String appToken = StatParams.getAppToken();
                    final String appTokenTs = String.valueOf(System.currentTimeMillis());
                    // Any exception while building this signature is swallowed, so the request is
                    // still sent, just without are_sign_e.
                    String areSignE = EncryptHelper.getInstance().sign(appToken, appTokenTs, "uc");
                    url = UrlUtil.addParam(url, "are_sign_e", URLEncoder.encode(areSignE));
                } catch (Exception ignore) {
                }

                Http.post(url, dictionary.toString().getBytes(), "application/json").enqueue(new HttpSimpleCallback() {
                    @Override
                    public void onResponse(HttpRequest request, HttpResponse response) {
                        // Starts false, so a non-success status, an empty body, a missing data
                        // object or a parse error all report no benefit.
                        boolean enableLiveBenefit = false;
                        if (response.isSuccessful()) {
                            try {
                                byte[] data = response.data();
                                // If data is null, the length access throws, and the Throwable
                                // catch absorbs it, leaving the result false.
                                String s = CloudDriveHelper.decodeBody(data, data.length, false);
                                if (!TextUtils.isEmpty(s)) {
                                    JSONObject rootObject = new JSONObject(s);
                                    JSONObject jsonObject = rootObject.optJSONObject("data");
                                    if (jsonObject != null) {
                                        String livingBenefitStr = jsonObject.optString("living_benefit");
                                        // The match is exact and case-sensitive: "ENABLE" gives
                                        // true, while "enable" or an absent field (optString
                                        // returns "") gives false.
                                        enableLiveBenefit = TextUtils.equals(livingBenefitStr, "ENABLE");
                                    }
                                }
                            } catch (Throwable ignore) {
                            }
                        }
                        PersonalPagePresenter presenter = ((PersonalLiveBenefitTarget) target).presenter;
                        ThreadManager.post(2, new LiveBenefitResultTask(presenter, enableLiveBenefit));
                    }

                    @Override
                    public void onFailure(HttpRequest request, HttpException e) {
                        PersonalPagePresenter presenter = ((PersonalLiveBenefitTarget) target).presenter;
                        // Network failures post false through the same task type as a normal
                        // response.
                        ThreadManager.post(2, new LiveBenefitResultTask(presenter, false));
                    }
                });
            } catch (Throwable e) {
                // Anything thrown while building the URL or the body, such as an encoding failure,
                // also posts false, so the presenter still receives a result.
                PersonalPagePresenter presenter = ((PersonalLiveBenefitTarget) target).presenter;
                ThreadManager.post(2, new LiveBenefitResultTask(presenter, false));
                e.getMessage();
            }
        }
    }
}
