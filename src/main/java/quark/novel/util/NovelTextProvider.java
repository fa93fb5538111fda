/*
 * Resolves text for two keys. When the USE_LOCAL flag is on it uses the local engine; otherwise it
 * uses the novel SDK's log service.
 */
package quark.novel.util;

import com.uc.application.novel.adapter.NovelSDKEngine;

import featureflag.FeatureFlags;
import localtext.NovelTextEngineLocal;

public class NovelTextProvider {

    public static String resolveText(String key, String key2) {
        if (FeatureFlags.USE_LOCAL) {
            return NovelTextEngineLocal.getText(key, key2);
        }
        return NovelSDKEngine.getInstance().getLogService().resolve(key, key2);
    }
}
