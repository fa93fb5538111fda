/*
 * Shows picked items in an LMRecyclerView and loads them in pages of 40 into one growing list.
 * setOnLoadMoreListener asks for the first page at once. Later pages are requested when the
 * recycler calls back for more, using the current list size as the offset. setData appends each
 * page and tells the recycler whether another page may follow.
 */
package com.alrivik.feature.filepicker;

import android.content.Context;
import android.view.View;

import com.alrivik.feature.filepicker.section.LMRecyclerView;
import com.alrivik.filepicker.model.FileData;

import java.util.ArrayList;
import java.util.List;

import util.DimenUtil;

public abstract class BasePagingAlbumPickerWindow extends BaseFilePickerWindow {
    protected LMRecyclerView recyclerView;
    /**
     * Pages are appended here and never cleared, so its size is the offset for the next request.
     */
    protected final List<FileData> fileDataList = new ArrayList<>();
    protected LoadMoreListener loadMoreListener;
    private boolean useFileDataBase = false;

    public BasePagingAlbumPickerWindow(Context context, FilePickerCallback callback) {
        super(context, callback);
    }

    @Override
    protected View createContentView() {
        recyclerView = new LMRecyclerView(getContext());
        recyclerView.setLoadMoreListener(this::notifyLoadMore);
        // The 62dp bottom padding, with clipToPadding off, lets the last rows scroll clear of the
        // bottom toolbar that overlays the content.
        recyclerView.setPadding(0, 0, 0, DimenUtil.dp(62));
        recyclerView.setClipToPadding(false);
        recyclerView.setClipChildren(false);
        return recyclerView;
    }

    public List<FileData> getFileDataList() {
        return fileDataList;
    }

    public boolean isUseFileDataBase() {
        return useFileDataBase;
    }

    @Override
    public void setData(List<FileData> dataList) {
        fileDataList.addAll(dataList);
        // a full page of 40 means more data may follow
        recyclerView.setCanLoadMore(dataList.size() == 40);
        // For example, a page of 25 ends loading. A page of exactly 40 completes it and allows
        // another. A larger page also turns canLoadMore off but still calls loadMoreComplete.
        if (dataList.size() < 40) {
            recyclerView.loadMoreEnd();
        } else {
            recyclerView.loadMoreComplete();
        }
    }

    public void setOnLoadMoreListener(LoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
        notifyLoadMore();
    }

    public void setUseFileDataBase(boolean useFileDataBase) {
        this.useFileDataBase = useFileDataBase;
    }

    protected void notifyLoadMore() {
        // For example, after two full pages the listener receives onLoadMore(80, 40). Nothing
        // happens until a listener is set.
        if (loadMoreListener != null) loadMoreListener.onLoadMore(fileDataList.size(), 40);
    }

    public interface LoadMoreListener {
        void onLoadMore(int currentCount,int pageSize);
    }
}
