package com.seltarel.view;

import com.seltarel.data.PlanetDataManager;
import com.seltarel.data.note.NoteData;

/**
 * The next page of a tag and channel: its notes are appended to the list shown (when that list is
 * still the one on screen); a failure ends the paging attempt with a toast.
 */
class LoadMoreCallback implements PlanetDataManager.DataLoadListener {
    final PlanetDetailLayout layout;
    final String tagId;
    final String channelId;

    LoadMoreCallback(PlanetDetailLayout layout, String tagId, String channelId) {
        this.layout = layout;
        this.tagId = tagId;
        this.channelId = channelId;
    }

    @Override
    public void onSuccess(NoteData data) {
        layout.loadingMore = false;
        if (data == null) {
            return;
        }
        String key = PlanetDataManager.getInstance().buildCacheKey(layout.routeData.getPlanetId(), tagId, channelId);
        layout.onPageDataChanged(key, data.getItems());
    }

    @Override
    public void onError(Exception e) {
        layout.loadingMore = false;
        layout.showToast("加载失败: " + e.getMessage());
    }
}
