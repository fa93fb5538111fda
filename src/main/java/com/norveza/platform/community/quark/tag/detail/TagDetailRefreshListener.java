/*
 * Handles pull-to-refresh on the tag detail page. With tag info present it resets the repository
 * query and forces a reload; without it, the refresh ends at once.
 */
package com.norveza.platform.community.quark.tag.detail;

import androidx.annotation.NonNull;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

class TagDetailRefreshListener implements OnRefreshListener {
    final TagDetailPage page;

    TagDetailRefreshListener(TagDetailPage page) {
        this.page = page;
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout state) {
        // 详情页刷新需要把排序值传过去
        if (page.tagInfo != null) {
            // The sort key comes from the post container's selected tab, and the fourth parameter
            // is passed empty.
            page.dataRepository.setParams(
                    page.tagInfo.getTagId(), page.tagInfo.getTagName(),
                    page.postContainer.getCurrentSelectSortKey(), ""
            );
            page.loadData(true);
        } else {
            // 数据为空刷新取消loading状态
            state.finishRefresh();
        }
    }
}
