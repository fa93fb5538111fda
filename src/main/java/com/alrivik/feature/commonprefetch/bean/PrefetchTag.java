package com.alrivik.feature.commonprefetch.bean;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * How many resources of one kind ("img", "script" or "link") of a prefetched page to fetch along.
 */
@Keep
public class PrefetchTag {
    @JSONField(name = "name")
    public String name;
    @JSONField(name = "count")
    public int count;

    @Override
    public String toString() {
        return "PrefetchTag{" +
                "name='" + name + '\'' +
                ", count=" + count +
                '}';
    }
}
