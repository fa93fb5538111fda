package com.alrivik.feature.commonprefetch.bean;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;
import java.util.Map;

/**
 * One page of a web.commonPrefetch call: its url and headers, how many of its images, scripts and
 * links to fetch along (tags), and where it came from (sourceId, encrypted; hid and pos). scName
 * is filled from the decrypted sourceId.
 */
@Keep
public class PrefetchConfig {
    @JSONField(name = "url")
    public String url;
    @JSONField(name = "tags")
    public List<PrefetchTag> tags;
    @JSONField(name = "sourceId")
    public String sourceId;
    @JSONField(name = "scName")
    public String scName;
    @JSONField(name = "hid")
    public String hid;
    @JSONField(name = "pos")
    public String pos;
    @JSONField(name = "headers")
    public Map<String, String> headers;

    @Override
    public String toString() {
        return "PrefetchConfig{" +
                "url='" + url + '\'' +
                ", tags=" + tags +
                ", scName='" + scName + '\'' +
                ", hid='" + hid + '\'' +
                ", pos='" + pos + '\'' +
                '}';
    }
}
