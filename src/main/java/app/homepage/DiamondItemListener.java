/*
 * Receives a click on one item of the diamond configuration.
 */
package app.homepage;

import com.meltabex.homepage.model.diamond.SKHomeDiamondConfig;

public interface DiamondItemListener {
    void onDiamondItemClick(SKHomeDiamondConfig.Item item);
}
