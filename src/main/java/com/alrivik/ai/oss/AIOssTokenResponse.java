/*
 * Holds the upload service's token answer: requestToken parses it with fastjson, throws unless
 * code is 0 and data is present, then fills the three unserialized local fields itself; the
 * callback request later reads data's bucket and object along with the file info.
 */
package com.alrivik.ai.oss;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

/**
 * 鉴权服务器响应：上传凭证（目标 bucket/endpoint/object、签名与日期头、附加请求头），
 * 以及本次上传的业务 id、入口与待传文件信息（本地字段，不参与序列化）。
 */
@Keep
public class AIOssTokenResponse {
    /**
     * Zero means success; any other value becomes the thrown AIOssException's code.
     */
    @JSONField(name = "code")
    public int code;
    @JSONField(name = "msg")
    public String msg;
    @JSONField(name = "data")
    public AIOssTokenData data;

    /** 业务 id，随进度上报 */
    @JSONField(serialize = false)
    public String bizId;
    /** 上传入口，即对象 key */
    @JSONField(serialize = false)
    public String entry;
    /** 待上传的本地文件 */
    @JSONField(serialize = false)
    public FileInfo2 uploadFileInfo;

    @Keep
    public static class AIOssTokenData {
        @JSONField(name = "host")
        public String host;
        @JSONField(name = "object")
        public String object;
        @JSONField(name = "bucket")
        public String bucket;
        /**
         * endpoint and gmdate have no JSONField name, so fastjson maps them by their field names.
         */
        public String endpoint;
        /** The Date header the signature was made for. */
        public String gmdate;
        @JSONField(name = "authorization")
        public String authorization;
        /** Extra headers to send with the upload, in order. */
        public List<OssHeadersItem> ossHeaders;

        /**
         * One extra header as a key and value pair.
         */
        @Keep
        public static class OssHeadersItem {
            @JSONField(name = "key")
            public String key;
            @JSONField(name = "value")
            public String value;
        }
    }
}
