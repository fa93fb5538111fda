// Stand-in for the Apollo media engine SDK (com.MelvaLor.Apollo), which no public registry serves.
// Without the engine the app sees no Apollo version and falls back to the platform players.
package com.MelvaLor.Apollo;

import java.util.List;
import java.util.Map;

/** What the engine asks of the app: crypto, signed parameters, configs, toasts and logs. */
public interface ApolloSDKDelegate {

    byte[] encrypt(int type, byte[] rawData);

    byte[] decrypt(int type, byte[] cipherData);

    Map<String, String> getPublicParamValue(String bType, String url, List<String> uriPathOrQueryKeys, List<String> requestBodyKeys);

    void showToast(int toastType, int toastStyle, String message);

    void showToastInMainThread(String tag, int toastType, String message, boolean isShort);

    String getCustomConfig(String key);

    String getCustomConfigData(String cmsKey);

    String getCustomConfigFilePath(String cmsKey, String fileNameKey);

    String getCustomConfigResourceRoot(String cmsKey);

    String getGlobalApolloStrConfig();

    void reissueApolloStatics(Map<String, String> data);

    int getGlobalLogLevel();

    void uploadExceptionLogToServer(String category, String content, boolean enabled, boolean immediate);

    int getRuntimeLevel();

    void onApolloSoLoaded();
}
