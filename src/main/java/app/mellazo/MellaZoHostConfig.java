/*
 * Builds the AI service base URL: an environment index read from PreferenceStore picks one of
 * three hosts, then a fixed path is appended. The preference is read again on every call.
 */
package app.mellazo;

import fv2.PreferenceStore;

/**
 * AI 图片类应用的后端服务地址配置
 */
public class MellaZoHostConfig {

    /**
     * 用于切换 AI 服务环境索引的配置 key
     */
    private static final String KEY_ENV_INDEX = "qk_ai_pic_gen_env_index";

    /**
     * 按环境索引映射的服务地址
     */
    private static final String[] HOSTS = new String[]{
            "https://vt.service.example",
            "https://pre-onepage.service.example",
            "http://vt-daily.service.example"
    };

    /**
     * 获取 AI 服务根地址，根据本地配置的环境索引选择环境。
     *
     * @return 形如 {@code https://<host>/blm/ai-img-m-991/mobile} 的服务地址
     */
    public static String getServerUrl() {
        String host = getHost();
        return host + "/blm/ai-img-m-991/mobile";
    }

    /**
     * @return 形如 {@code https://<host>} 的服务主机地址
     */
    private static String getHost() {
        return HOSTS[getEnvIndex()];
    }

    /**
     * 读取配置的环境索引，非法值时回退到 0
     */
    private static int getEnvIndex() {
        int index = 0;
        String strIndex = PreferenceStore.getInstance().getString(KEY_ENV_INDEX, "0");
        try {
            index = Integer.parseInt(strIndex);
            // Keeps only 0 to 2, the three HOSTS slots, so getHost stays in bounds; "5" becomes 0,
            // and text such as "abc" throws in parseInt, which leaves 0.
            if (index < 0 || index > 2) {
                index = 0;
            }
        } catch (Throwable ignored) {
        }
        return index;
    }
}
