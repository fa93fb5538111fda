package app.home.main;

import com.meltabex.homepage.model.diamond.SKHomeDiamondConfig;

/**
 * @description: 钻石项点击事件监听器
 */
public interface DiamondItemListener {
    /**
     * @param item 当前点击的钻石配置项
     */
    void onDiamondItemClick(SKHomeDiamondConfig.Item item);
}
