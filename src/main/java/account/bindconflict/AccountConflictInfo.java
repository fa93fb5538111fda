/*
 * Holds what the bind-conflict flow shows and needs about the account on the other side of a
 * conflict: display name, avatar, a type label, the login parameters of the bind attempt, whether
 * the bind was forced, and the options parsed from the server's bind list. BindConflictHelper
 * fills it through the setters and parseBindList, then sends it with the conflict notification,
 * and readers use the getters. getAccountTypeName derives a label from the two type fields, while
 * typeLabel holds a label the helper has already chosen.
 */
package account.bindconflict;

import com.uc.base.account.service.account.login.ThirdPartyAccountEnum;
import com.uc.base.account.service.account.login.ThirdParyBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountConflictInfo {
    private String avatar;
    private String nickname;
    private LoginParams loginParams;
    private ThirdParyBean thirdPartyBean;
    private ThirdPartyAccountEnum accountType;
    private String typeLabel;
    private boolean forceBind; // 标记是否为强制绑定
    /**
     * Starts non-null and is only ever appended to; parseBindList adds to it, so calling it twice
     * keeps both sets of entries.
     */
    private List<BindConflictOption> bindList = new ArrayList<>();

    public String getAvatar() {
        return this.avatar;
    }

    public LoginParams getLoginParams() {
        return this.loginParams;
    }

    /**
     * The bean wins whenever it is set: a non-null bean whose value has no case returns the phone
     * label without looking at accountType. Only when there is no bean does accountType decide,
     * and anything unmatched, including both being null, gives the phone label. BindConflictHelper
     * never sets the bean, so in that flow the label follows accountType.
     */
    public String getAccountTypeName() {
        ThirdPartyAccountEnum thirdPartyAccountEnum = this.accountType;
        //优先使用ThirdParyBean
        ThirdParyBean thirdParyBean = this.thirdPartyBean;
        if (thirdParyBean != null) {
            switch (thirdParyBean) {
                case WECHAT:
                    return "微信账号";
                case QQ:
                    return "QQ账号";
                case TAOBAO:
                    return "淘宝账号";
                case ZHIFUBAO:
                    return "支付宝账号";
                case WEIBO:
                    return "微博账号";
                case DINGTALK:
                    return "钉钉账号";
                default:
                    break;
            }
        } else if (thirdPartyAccountEnum != null) {
            // 没有ThirdParyBean时按账号类型判断
            switch (thirdPartyAccountEnum) {
                case WECHAT:
                    return "微信账号";
                case QQ:
                    return "QQ账号";
                case TAOBAO:
                    return "淘宝账号";
                case ZHIFUBAO:
                    return "支付宝账号";
                case WEIBO:
                    return "微博账号";
                case DINGTALK:
                    return "钉钉账号";
                default:
                    break;
            }
        }
        return "手机号";
    }

    public String getTypeLabel() {
        return this.typeLabel;
    }

    public List<BindConflictOption> getBindList() {
        // Guards against a null list so callers can add to or iterate the result without a check.
        if (this.bindList == null) {
            this.bindList = new ArrayList<>();
        }
        return this.bindList;
    }

    public String getNickname() {
        return this.nickname;
    }

    public String getLoginRefreshToken() {
        LoginParams loginParams = this.loginParams;
        // Gives an empty string only when no login params are set; a params object with no refresh
        // token still yields null.
        return loginParams != null ? loginParams.getRefreshToken() : "";
    }

    public String getLoginUid() {
        LoginParams loginParams = this.loginParams;
        return loginParams != null ? loginParams.getUid() : "";
    }

    public ThirdPartyAccountEnum getAccountType() {
        return this.accountType;
    }

    public ThirdParyBean getThirdPartyBean() {
        return this.thirdPartyBean;
    }

    public boolean isForceBind() {
        return this.forceBind;
    }

    public void parseBindList(JSONArray jSONArray) {
        if (jSONArray == null) {
            return;
        }
        // A non-object entry makes getJSONObject throw and is skipped on its own. Missing keys
        // give empty strings, so an entry {} still adds an option with two empty fields.
        for (int i = 0; i < jSONArray.length(); i++) {
            try {
                JSONObject item = jSONArray.getJSONObject(i);
                String bindTypeName = item.optString("bind_type_name", "");
                String title = item.optString("title", "");
                this.bindList.add(new BindConflictOption(bindTypeName, title));
            } catch (JSONException e) {
                // 跳过无法解析的条目
            }
        }
    }

    public void setAvatar(String str) {
        this.avatar = str;
    }

    public void setLoginParams(LoginParams loginParams) {
        this.loginParams = loginParams;
    }

    public void setTypeLabel(String str) {
        this.typeLabel = str;
    }

    public void setNickname(String str) {
        this.nickname = str;
    }

    public void setAccountType(ThirdPartyAccountEnum thirdPartyAccountEnum) {
        this.accountType = thirdPartyAccountEnum;
    }

    public void setThirdPartyBean(ThirdParyBean thirdPartyBean) {
        this.thirdPartyBean = thirdPartyBean;
    }

    public void setForceBind(boolean forceBind) {
        this.forceBind = forceBind;
    }
}
