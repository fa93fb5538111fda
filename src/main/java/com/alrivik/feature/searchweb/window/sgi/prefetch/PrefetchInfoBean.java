/*
 * Holds one prefetch entry read by fastjson, mapping the url and deepPrefetchEnabled keys to
 * public fields; toString prints both under a PrefetchConfig label.
 */
package com.alrivik.feature.searchweb.window.sgi.prefetch;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;

@Keep
public class PrefetchInfoBean {
    @JSONField(name = "url")
    public String url;
    @JSONField(name = "deepPrefetchEnabled")
    public int deepPrefetchEnabled; // 是否允许预请求

    @Override
    public String toString() {
        return "PrefetchConfig{" +
                "url='" + url + '\'' +
                ", deepPrefetchEnabled=" + deepPrefetchEnabled +
                '}';
    }
}
