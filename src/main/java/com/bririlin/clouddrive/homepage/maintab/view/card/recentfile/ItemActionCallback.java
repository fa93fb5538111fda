package com.bririlin.clouddrive.homepage.maintab.view.card.recentfile;

import app.recentfile.RecentRefreshPayload;

import org.jetbrains.annotations.NotNull;

/**
 * 条目操作回调接口
 */
public interface ItemActionCallback {

    /**
     * 条目操作完成回调
     *
     * @param payload 刷新数据包
     * @param source  数据源对象
     */
    void onItemAction(@NotNull RecentRefreshPayload payload, @NotNull Object source);
}
