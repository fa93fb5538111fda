/*
 * Reports a page host together with the name of the current user-agent type, skipping empty hosts
 * and one fixed host.
 */
package useragent.stat;

import android.text.TextUtils;

import com.alrivik.feature.useragent.UserAgentManager;
import com.alrivik.perception.base.stat.PerceptionStatAgent;

import useragent.device.DeviceTypeNames;

import java.util.HashMap;

/**
 * UA 统计模块
 */
public class UserAgentStat {


    /**
     * 上报页面 host 及当前 UA（用于统计）
     *
     * @param host 页面 host
     */
    public static void reportPageHost(String host) {
        if (TextUtils.isEmpty(host)) {
            return;
        }

        // This exact host is never reported, and the comparison is case-sensitive.
        if ("ext:lp:home".equals(host)) {
            return;
        }

        String uaDesc = DeviceTypeNames.getDeviceName(UserAgentManager.getInstance().getCurrentUaType());

        HashMap<String, String> args = new HashMap<>();
        args.put("ua", uaDesc);
        args.put("host", host);
        // The map sends the device name under ua and the host under host, with "1001" and
        // "page_web" passed as given.
        PerceptionStatAgent.getInstance().report("1001", "page_web", args);
    }

}
