/*
 * Supplies as its version code the novel_coin_server_env_type setting, read once when the class
 * loads and shared by all instances.
 */
package app.feature;

import app.auth.VersionProvider;

public class NovelCoinServerConfig implements VersionProvider {

    // 1 is the default env type
    public static int serverEnvType = config.NovelConfigReader.getInt("novel_coin_server_env_type",
            1);


    @Override
    public int getVersionCode() {
        return serverEnvType;
    }
}
