/*
 * Helpers for uToken requests: a parameter signer and fallbacks for account display values. sign
 * sorts the entries by key, joins their values with no separator, appends the timestamp, and signs
 * the result with the environment's secret through EncryptManager. The avatar and nickname helpers
 * prefer the current account info, then the local copy, then a fixed default.
 */
package utoken;

import android.text.TextUtils;

import com.uc.encrypt.EncryptManager;
import com.uc.encrypt.EncryptModel;
import com.uc.util.base.assistant.CrashLogger;
import com.alrivik.feature.account.AccountManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import devsetting.WirelessTestEnvFlag;
import account.AccountInfo;

public class UTokenUtil {

    // 按 key 排序后拼接参数值，再连同时间戳一起签名
    public static String sign(Map<String, String> params, String ts) {
        String ans = "";
        try {
            List<Map.Entry<String, String>> arrayList = new ArrayList<>(params.entrySet());
            // Sorting by key keeps the signature independent of map iteration order; for example,
            // {b=2, a=1} with ts 9 signs "129".
            Collections.sort(arrayList, new Comparator<Object>() {
                @Override
                public int compare(Object o1, Object o2) {
                    Map.Entry<String, String> oFrom = (Map.Entry<String, String>)o1;
                    Map.Entry<String, String> oTo = (Map.Entry<String, String>)o2;
                    return oFrom.getKey().compareTo(oTo.getKey());
                }
            });
            StringBuffer arr = new StringBuffer();
            for (Map.Entry<String, String> entry : arrayList) {
                // Entries with an empty key are skipped, and a null value appends the text "null".
                if (!TextUtils.isEmpty(entry.getKey())) {
                    arr.append(entry.getValue());
                }
            }
            String str = arr.toString();
            // When every value is empty, nothing is signed and the result is the empty string, as
            // it is when any step throws.
            if (!TextUtils.isEmpty(str)) {
                // The secret used depends on whether the test-environment flag is on.
                String secret = EncryptModel.getSecretKey(WirelessTestEnvFlag.isEnabled());
                ans = EncryptManager.getInstance().sign(secret, str + ts);
            }
        } catch (Exception e) {
            CrashLogger.logException(e);
        }
        return ans;
    }

    public static String getAvatarUrl() {
        AccountInfo accountInfo = AccountManager.getInstance().getAccountInfo();
        // Falls back to the locally stored account info when no current info is available.
        if (accountInfo == null) {
            accountInfo = AccountManager.getInstance().getLocalAccountInfo();
        }

        if (accountInfo != null) {
            String url = accountInfo.getAvatarUrl();
            if (!TextUtils.isEmpty(url)) {
                return url;
            }
        }
        // Used when there is no account info or its avatar url is empty.
        return "http://image.nova.example/s/uae/g/72/img/utoken/utoken_default_avatar.png";
    }

    public static String getNickname() {
        AccountInfo accountInfo = AccountManager.getInstance().getAccountInfo();
        if (accountInfo == null) {
            accountInfo = AccountManager.getInstance().getLocalAccountInfo();
        }

        if (accountInfo != null) {
            String name = accountInfo.getNickname();
            if (!TextUtils.isEmpty(name)) {
                return name;
            }
        }
        // Used when there is no account info or its nickname is empty.
        return "Nova好友";
    }
}
