/*
 * Fastjson model of the callback server's reply after an AI file upload. It holds a code and
 * message, a data block describing the stored material, and the authorization-server response,
 * which is attached in code and left out when serialising.
 */
package com.alrivik.ai.oss;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * AI上传文件后的OSS回调服务器响应
 */
@Keep
public class AIOssCallbackResponse {
    /**
     * 响应码
     */
    @JSONField(name = "code")
    public int code;
    /**
     * 响应文本
     */
    @JSONField(name = "msg")
    public String msg;
    /**
     * Stays null when the reply carries no data field.
     */
    @JSONField(name = "data")
    public AIOssCallbackData data;
    /** 鉴权服务器响应，不参与序列化 */
    @JSONField(serialize = false)
    public AIOssTokenResponse tokenResponse;

    @Keep
    public static class AIOssCallbackData {
        @JSONField(name = "file_name")
        public String file_name;
        @JSONField(name = "file_type")
        public String file_type;
        @JSONField(name = "material_id")
        public String material_id;
        @JSONField(name = "material_cdn_url")
        public String material_cdn_url;
        @JSONField(name = "material_url")
        public String material_url;
        @JSONField(name = "ws_gid")
        public String ws_gid;
        @JSONField(name = "meta")
        public String meta;

        /**
         * Falls back to material_id when ws_gid is null or empty. For example, ws_gid "" with
         * material_id "a1" gives ws_gid "a1", while an empty material_id changes nothing.
         */
        public void trySetWsgidIfEmpty() {
            if (TextUtils.isEmpty(ws_gid) && !TextUtils.isEmpty(material_id)) {
                ws_gid = material_id;
            }
        }
    }
}
