/*
 * Builds the AI image page base URL by choosing one of three hosts from the
 * qk_ai_pic_gen_env_index config value and appending a fixed path.
 */
package mellazo.jump;

import appconfig.AppConfig;

public class MellaZoUrlBuilder {
    private static final String[] ENV_HOSTS = {
            "https://www.service.example",
            "https://pre.service.example",
            "http://daily.service.example"
    };

    public static String buildBaseUrl() {
        StringBuilder sb = new StringBuilder();
        sb.append(getTargetEnvHost());
        sb.append("/blm/ai-img-m-991/mobile");
        return sb.toString();
    }

    private static String getTargetEnvHost() {
        int envIndex = getSettingEnvIndex();
        // Indices outside 0 to 2 fall back to host 0, so "3" and "-1" both give the first host.
        return ENV_HOSTS[envIndex < 0 || envIndex > 2 ? 0 : envIndex];
    }

    private static int getSettingEnvIndex() {
        String value = AppConfig.getInstance().getString("qk_ai_pic_gen_env_index", "0");
        try {
            // 0: 正式环境
            // 1: 预发环境
            // 2: 内网环境
            return Integer.parseInt(value);
        } catch (Throwable e) {
            // A value that does not parse, such as "abc", also gives index 0.
            return 0;
        }
    }
}
