package com.bririlin.clouddrive.homepage.maintab.view.card.recentfile;

/**
 * 刷新回调接口
 */
public interface RefreshCallback {
    
    /**
     * 触发刷新回调
     */
    void onRefresh();
}
