package preconnect;

import android.text.TextUtils;

import com.alrivik.feature.webwindow.data.PreConnectHostData;

import org.json.JSONArray;

import java.util.ArrayList;

import cms.CmsConfig;

/**
 * The hosts the browser connects to ahead of time, as the CMS key "cms_pre_connect_hosts" lists them
 * (a JSON array of host names). Read anew on each call.
 */
public final class PreConnectConfig {

    private static final String KEY_HOSTS = "cms_pre_connect_hosts";

    private static final PreConnectConfig INSTANCE = new PreConnectConfig();

    private PreConnectConfig() {
    }

    public static PreConnectConfig getInstance() {
        return INSTANCE;
    }

    /** Null when nothing is configured or the value is not a JSON array. */
    public PreConnectHostData getHostData() {
        String value = CmsConfig.getString(KEY_HOSTS, "");
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        try {
            JSONArray array = new JSONArray(value);
            PreConnectHostData data = new PreConnectHostData();
            data.hosts = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                String host = array.optString(i, "");
                if (!TextUtils.isEmpty(host)) {
                    PreConnectHostData.PreConnectHost item = new PreConnectHostData.PreConnectHost();
                    item.host = host;
                    data.hosts.add(item);
                }
            }
            return data;
        } catch (Exception e) {
            return null;
        }
    }
}
