package diamond;

import com.meltabex.homepage.model.diamond.SKHomeDiamondConfig;

/**
 * Told by the diamond models when their config changes: the main diamond area's config and the
 * navigation diamond's data.
 */
public interface DiamondActionListener {

    void onDiamondConfigChanged(SKHomeDiamondConfig config);

    void onDiamondNaviData(SKHomeDiamondConfig config);
}
