package com.alrivik.feature.commonprefetch.bean;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

/**
 * The args of a page's web.commonPrefetch call, parsed by fastjson: the business asking and the
 * pages it wants fetched ahead.
 */
@Keep
public class CommonPrefetchInfo {
    @JSONField(name = "bizId")
    public String bizId;
    @JSONField(name = "prefetchList")
    public List<PrefetchConfig> prefetchList;

    @Override
    public String toString() {
        return "CommonPrefetchInfo{" +
                "bizId='" + bizId + '\'' +
                ", prefetchList=" + prefetchList +
                '}';
    }
}
