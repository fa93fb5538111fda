/*
 * Paged list of audio albums for one topic page. The constructor reads the page name and an
 * optional bizParam from the window params, sets up a RecyclerView whose adapter shares this
 * page's album list, and starts the first load. Later pages load when scrolling stops at the
 * bottom, and the retry view calls loadPage again. loadPage posts the page name, page number and
 * bizParam, appends the parsed albums and advances pageIndex. The loading and noMore flags stop
 * overlapping requests and requests after the last page.
 */
package com.uc.application.novel.voice.album;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.bravadex.android.templates.data.himalaya.HimalayaAlbum;
import com.norveza.controller.network.data.HttpResult;
import com.norveza.controller.network.response.HttpException;
import com.norveza.platform.widgets.stateful.StatefulLayout;
import com.uc.application.novel.framework.NovelEmptyViewProvider;

import java.util.ArrayList;
import java.util.List;

import app.network.ResultCallback;

import device.DeviceInfo2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import lifecycle.DataMap;

/**
 * @ClassName NovelAudioTopicFeedPage
 * @description 用于加载topic页
 */
public class NovelAudioTopicFeedPage extends StatefulLayout {
    /**
     * Set once a successful response adds no albums. After that loadPage returns at once, and
     * nothing resets it.
     */
    private boolean noMore;
    /**
     * Page number sent in the request, starting at 1. While it is still 1, a failure shows the
     * error view instead of keeping the list.
     */
    private int pageIndex = 1;

    private List<HimalayaAlbum> albums = new ArrayList<>();
    private NovelAudioTopicFeedAdapter adapter;
    private JSONObject bizParam;
    private String pageName;
    private boolean loading;

    public NovelAudioTopicFeedPage(
            @NonNull Context context,
            DataMap windowParams) {
        super(context);
        pageName = windowParams.getString("page", (String) null);
        // The cast throws if bizParam is present but is not an org.json JSONObject. A null value
        // is allowed and leaves the field out of the request.
        bizParam = (JSONObject) windowParams.getObject("bizParam");
        setStateView(new NovelEmptyViewProvider());
        setOnStateViewCallback(new OnRetryListener() {
            @Override
            public void onRetry() {
                loadPage();
            }
        });
        RecyclerView recyclerView = new RecyclerView(context);
        addView(recyclerView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        addExtraViews(recyclerView);

        // The adapter gets this same list object, so appending to albums and calling
        // notifyDataSetChanged is enough to show new rows.
        adapter = new NovelAudioTopicFeedAdapter(context, albums, pageName);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.addItemDecoration(new NovelAudioTopicFeedAdapter.SpacingDecoration());
        recyclerView.setAdapter(adapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(
                    @NonNull RecyclerView recyclerView,
                    int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (!(newState == RecyclerView.SCROLL_STATE_IDLE)) {
                    return;
                }
                // canScrollVertically(1) is false once the last row is fully in view, so a load
                // starts only when scrolling settles there. A list shorter than the screen also
                // counts as at the bottom.
                if (!recyclerView.canScrollVertically(1)) {
                    loadPage();
                }
            }
        });

        // The loading view shows until the first response. onSuccess switches to the normal view,
        // and a first-page failure switches to the error view.
        showLoadingView();
        loadPage();
    }

    /**
     * 加载数据
     */
    private void loadPage() {
        if (noMore) {
            return;
        }
        if (loading) {
            return;
        }
        // Set before the request and cleared in both callbacks, so a call made while a request is
        // in flight returns early. For example, repeated idle scroll events at the bottom send
        // only one request.
        loading = true;

        // A JSONException while building the body is swallowed, and the body is sent with whatever
        // fields were added before it.
        JSONObject json = new JSONObject();
        try {
            json.put("page", pageName);
            JSONObject pagination = new JSONObject();
            pagination.put("page", pageIndex);
            json.put("pagination", pagination);
            json.put("pagination", pagination);
            if (bizParam != null) {
                json.put("bizParam", bizParam);
            }
        } catch (JSONException ex) {
        }
        String body = json.toString();
        DeviceInfo2.post(body, "/quark/novel/api/v1/client/bookstore/render",
                new ResultCallback<Object>() {

                    @Override
                    public void onFailure(@NonNull HttpException apiException) {
                        // A failure after the first page keeps the loaded rows and leaves
                        // pageIndex unchanged, so the next scroll to the bottom requests the same
                        // page again.
                        if (pageIndex == 1) {
                            showErrorView();
                        }
                        loading = false;
                    }

                    @Override
                    public void onSuccess(@NonNull HttpResult<Object> httpResult) {
                        // The size before this response is kept so a parse failure can drop
                        // exactly the rows this response added.
                        int size = albums.size();
                        // The normal view is shown even when the code differs or parsing fails.
                        showNormalView();
                        try {
                            if (httpResult.getOriginBytes() != null) {
                                String res = new String(httpResult.getOriginBytes());
                                JSONObject resObject = new JSONObject(res);
                                int resultCode = resObject.getInt("code");
                                // Any other code leaves the list, pageIndex and noMore untouched.
                                if (resultCode == 2000000) {
                                    JSONObject data = resObject.getJSONObject("data");
                                    // Albums are read from
                                    // data.moduleInfos[0].moduleInfos[i].data.albums[0], so only
                                    // the first album of each entry is used.
                                    JSONArray albumsResult = data.getJSONArray("moduleInfos")
                                            .getJSONObject(0)
                                            .getJSONArray("moduleInfos");
                                    for (int i = 0; i < albumsResult.length(); i++) {
                                        JSONObject albumItem = albumsResult.getJSONObject(i)
                                                .getJSONObject("data")
                                                .getJSONArray("albums")
                                                .getJSONObject(0);
                                        HimalayaAlbum album = JSON.parseObject(albumItem.toString(),
                                                HimalayaAlbum.class);
                                        albums.add(album);
                                    }
                                    // For example, a response that adds 10 albums moves pageIndex
                                    // from 1 to 2, while one that adds none sets noMore.
                                    if (albums.size() != size) {
                                        pageIndex++;
                                    } else {
                                        noMore = true;
                                    }
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        } catch (Exception ex) {
                            // Removes the albums this response added before the exception,
                            // restoring the list to its earlier size.
                            albums.subList(size, albums.size()).clear();
                        }
                        loading = false;
                    }
                });
    }
}
