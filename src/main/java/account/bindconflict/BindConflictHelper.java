/*
 * Turns a "mobile already bound" server response into the ACCOUNT_BIND_MOBILE_HAS_BEEN_BOUND
 * notification, and attaches a filled AccountConflictInfo when the conflict dialog is enabled. The
 * path is: require a logged-in user with account info, read a CMS switch, parse the response's
 * data object, build the info for either the phone case or the third-party case, and send it
 * through EventCenter. Every fallback after the login check sends the same notification without
 * data, so a receiver can tell the plain case from the detailed one by whether data is attached.
 */
package account.bindconflict;

import com.bririlin.browser.R;
import com.uc.base.account.service.account.login.ThirdPartyAccountEnum;
import com.uc.base.account.service.account.net.UCAccountResponse;
import com.uc.sdk.ulog.ULog;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.msg.NotificationDef;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.alrivik.feature.account.AccountManager;
import cms.CmsConfig;
import messaging.EventCenter;

/**
 * 账号绑定冲突处理工具类
 * 封装冲突信息解析和UI分发逻辑
 */
public class BindConflictHelper {

    /**
     * 展示账号绑定冲突Dialog
     * @param response 服务器响应
     * @param loginParams 登录参数
     * @param accountType 三方账号类型
     * @param forceBind 是否为强制绑定场景
     */
    public static void showBindConflictDialog(UCAccountResponse response, LoginParams loginParams, ThirdPartyAccountEnum accountType, boolean forceBind) {
        BindConflictLog.logInfo("BindConflictHelper", "bindMobileHasBeenBoundTip: " + response.jsonContent);
        // With no logged-in user or no account info, the user only gets a toast and no
        // notification is sent.
        if (!AccountManager.getInstance().isLoggedIn() || AccountManager.getInstance().getAccountInfo() == null) {
            ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.mobile_binding_fail_the_mobile_has_already_been_bound), 0);
            return;
        }
        //判断是否展示冲突弹窗
        boolean showCMS = CmsConfig.getBoolean("cms_qkaccount_bind_conflict_guide", false);
        BindConflictLog.logInfo("BindConflictHelper", "showCMS: " + showCMS);
        if (!showCMS) {
            EventCenter.getInstance().sendMessage(NotificationDef.ACCOUNT_BIND_MOBILE_HAS_BEEN_BOUND);
        } else {
            try {
                // A malformed response body throws here and ends in the catch below, which falls
                // back to the plain notification.
                JSONObject jsonResponse = new JSONObject(response.jsonContent);
                JSONObject data = jsonResponse.optJSONObject("data");
                BindConflictLog.logInfo("BindConflictHelper", "data:" + data);
                if (data == null) {
                    ULog.w("BindConflictHelper", "Conflict data is null in response");
                    EventCenter.getInstance().sendMessage(NotificationDef.ACCOUNT_BIND_MOBILE_HAS_BEEN_BOUND);
                    return;
                }

                // 创建 AccountConflictInfo 对象
                AccountConflictInfo conflictInfo = new AccountConflictInfo();
                //封装展示昵称与头像
                if (accountType == null || accountType == ThirdPartyAccountEnum.PHONE) {
                    //手机场景
                    conflictInfo.setNickname(data.optString("conflict_uid_nickname", ""));
                    conflictInfo.setAvatar(data.optString("conflict_uid_avatar", ""));
                    conflictInfo.setTypeLabel("手机号");
                } else {
                    //三方场景
                    conflictInfo.setNickname(data.optString("third_party_bind_uid_nickname", ""));
                    conflictInfo.setAvatar(data.optString("third_party_bind_uid_avatar_uri", ""));
                    String typeLabel;
                    switch (accountType) {
                        case WECHAT:
                            typeLabel = "微信账号";
                            break;
                        case QQ:
                            typeLabel = "QQ账号";
                            break;
                        case TAOBAO:
                            typeLabel = "淘宝账号";
                            break;
                        case ZHIFUBAO:
                            typeLabel = "支付宝账号";
                            break;
                        case WEIBO:
                            typeLabel = "微博账号";
                            break;
                        case DINGTALK:
                            typeLabel = "钉钉账号";
                            break;
                        // Any third-party type not listed here still gets the phone label; PHONE
                        // itself never reaches this switch.
                        default:
                            typeLabel = "手机号";
                            break;
                    }
                    conflictInfo.setTypeLabel(typeLabel);
                }
                // Stored as given, including null. Because thirdPartyBean is not set,
                // getAccountTypeName later decides by this value alone.
                conflictInfo.setAccountType(accountType);
                // 设置登录参数
                conflictInfo.setLoginParams(loginParams);
                // 设置是否为强制绑定场景
                conflictInfo.setForceBind(forceBind);

                // 解析 conflict_uid_bind_list
                JSONArray bindListArray = data.optJSONArray("conflict_uid_bind_list");
                // An absent or empty array leaves bindList empty, not null.
                if (bindListArray != null && bindListArray.length() > 0) {
                    conflictInfo.parseBindList(bindListArray);
                }

                BindConflictLog.logInfo("BindConflictHelper", "show Account bind conflict dialog");
                EventCenter.getInstance().sendMessageWithData(NotificationDef.ACCOUNT_BIND_MOBILE_HAS_BEEN_BOUND, 0, 0, conflictInfo);
            } catch (JSONException e) {
                BindConflictLog.logError("BindConflictHelper", "Failed to parse conflict info from server response for error 51129: " + e);
                EventCenter.getInstance().sendMessage(NotificationDef.ACCOUNT_BIND_MOBILE_HAS_BEEN_BOUND);
            }
        }
    }
}
