package diamond;

import com.meltabex.homepage.model.diamond.SKHomeDiamondConfig;

/**
 * Told by the diamond models when a cached or newly loaded config replaces the one shown: the main
 * diamond area's config and the navigation diamond's config.
 */
public interface CachedManifest {

    void onDiamondConfigChanged(SKHomeDiamondConfig config);

    void updateDiamondNavi(SKHomeDiamondConfig config);
}
