/*
 * Runs tag searches against the server and publishes their state through one LiveData of
 * UiResource values. For a non-empty keyword, search records it, logs the event, posts loading and
 * sends the request, then later posts either success with the result stamped with its keyword, or
 * error. Each callback compares its own keyword with the latest one in query, so only the reply to
 * the most recent search is posted. getCurrentResult reads the last posted value and returns data
 * only in the success state.
 */
package com.norveza.platform.community.quark.publish.post.publish.tag;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.norveza.controller.network.data.HttpResult;
import com.norveza.controller.network.response.HttpException;
import com.norveza.platform.community.quark.post.bean.SearchTagResult;
import com.norveza.platform.framework.arch.UiResource;
import com.norveza.platform.framework.util.NetInterfaceUtil;

import java.util.HashMap;

import app.network.ResultCallback;
import network.NetworkUtils;
import api.ApiRequest;
import locator.ServiceLocator;
import app.service.api.EventService;

/**
 * 话题搜索结果数据层
 */
public class SearchTagRepository {

    /**
     * The latest keyword asked for, kept even when empty; an empty keyword makes any reply still
     * in flight stale.
     */
    private String query;
    private final MutableLiveData<UiResource<SearchTagResult>> resultLiveData = new MutableLiveData<>();

    /**
     * Values arrive through postValue, so observers get them on the main thread and may see only
     * the latest of several posted in quick succession.
     */
    public MutableLiveData<UiResource<SearchTagResult>> getResultLiveData() {
        return resultLiveData;
    }

    public SearchTagResult getCurrentResult() {
        UiResource<SearchTagResult> resource = resultLiveData.getValue();
        // 状态 2 表示成功
        if (resource != null && resource.status() == 2) {
            return resource.data();
        }
        return null;
    }

    public void search(String query) {
        // The event is logged on every call, including empty keywords and repeated searches.
        HashMap<String, String> extra = new HashMap<>();
        extra.put("query", query);
        ServiceLocator.getService(EventService.class).trackClick("page_new_post", "page_new_post",
                "page_new_post_tag_choose_wnd_search", extra);

        // Set before the empty check, so an empty keyword still cancels earlier replies through
        // the staleness checks below.
        this.query = query;
        if (TextUtils.isEmpty(query)) {
            // 关键词为空，不发起查询
            return;
        }
        resultLiveData.postValue(UiResource.loading());
        String url = NetInterfaceUtil.getAddressByPath("/interact/api/v1/search/tag");
        int networkType = NetworkUtils.networkType;
        ApiRequest request = new ApiRequest(url);
        request.addParam("query", query);
        request.execute(new ResultCallback<SearchTagResult>() {
            @Override
            public void onSuccess(@NonNull HttpResult<SearchTagResult> result) {
                if (!TextUtils.equals(SearchTagRepository.this.query, query)) {
                    // 已过期的搜索，忽略
                    return;
                }
                // A failed code, a failed status or missing data each count as an error.
                if (!result.isSuccessCode() || !result.isSuccessStatus() || result.getData() == null) {
                    resultLiveData.postValue(UiResource.error());
                    return;
                }
                SearchTagResult searchTagResult = result.getData();
                // Stamps the result with the keyword it answers so later readers can tell which
                // search it belongs to.
                searchTagResult.setKeyword(query);
                resultLiveData.postValue(UiResource.success(searchTagResult));
            }

            @Override
            public void onFailure(@NonNull HttpException exception) {
                if (!TextUtils.equals(SearchTagRepository.this.query, query)) {
                    // 已过期的搜索，忽略
                    return;
                }
                resultLiveData.postValue(UiResource.error());
            }
        });
    }

}
