/*
 * Parses a user-preference response into a code, a message, a UserPreferenceData holding a list of
 * books (each a channel and a source book id), and request metadata. parseResponse splits the top
 * level with org.json, then uses fastjson to map data and metadata into the nested classes. Any
 * failure yields a response holding only default values.
 */
package com.uc.application.novel.user;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.alibaba.fastjson.JSON;

import java.util.List;

import org.json.JSONObject;

@Keep
public class UserPreferenceResp {

    /**
     * Kept as the code when the input is empty or any parse step throws.
     */
    public static final int DEFAULT_CODE = -1;

    private int code = DEFAULT_CODE;
    private String msg;
    private UserPreferenceData userPreferenceData;

    @Keep
    public static class UserPreferenceData {
        public List<UserPreferenceBooks> getBooks() {
            return books;
        }

        public void setBooks(List<UserPreferenceBooks> books) {
            this.books = books;
        }

        /**
         * Null when the data object has no books field.
         */
        private List<UserPreferenceBooks> books;

    }

    @Keep
    public static class UserPreferenceBooks {

        public String getChannel() {
            return channel;
        }

        public void setChannel(String channel) {
            this.channel = channel;
        }

        public String getSourceBookId() {
            return sourceBookId;
        }

        public void setSourceBookId(String sourceBookId) {
            this.sourceBookId = sourceBookId;
        }

        private String channel;
        private String sourceBookId;

    }


    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    @Override
    public String toString() {
        return "Resp{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                '}';
    }

    /**
     * Example:
     * {"code":0,"msg":"ok","data":{"books":[{"channel":"a","sourceBookId":"1"}]},"metadata":{"req_id":"r"}}
     * gives code 0, one book with channel a and id 1, and req_id r.
     */
    public static UserPreferenceResp parseResponse(String s) {

        UserPreferenceResp resp = new UserPreferenceResp();

        if (!TextUtils.isEmpty(s)) {
            try {
                JSONObject jsObj = new JSONObject(s);
                int code = jsObj.optInt("code", DEFAULT_CODE);
                String msg = jsObj.optString("msg");

                // data is read as any JSON value and handed to fastjson as its text; get throws
                // when the key is missing, which ends parsing.
                Object data = jsObj.get("data");
                UserPreferenceData userPreferenceData = JSON.parseObject(data.toString(), UserPreferenceData.class);

                // Missing or non-object metadata throws here. The setters run only after this
                // point, so code and msg read above are then dropped and stay -1 and null.
                MetaData mMetaData = JSON.parseObject(jsObj.getJSONObject("metadata").toString(), MetaData.class);

                resp.setCode(code);
                resp.setMsg(msg);
                resp.setUserPreferenceData(userPreferenceData);
                resp.setMetaData(mMetaData);
            } catch (Exception e) {
            }
        }

        return resp;
    }

    @Keep
    public static class MetaData {

        /**
         * 拓传 id
         */
        private String req_id;

        public String getReq_id() {
            return req_id;
        }

        public void setReq_id(String req_id) {
            this.req_id = req_id;
        }

    }


    public MetaData getMetaData() {
        return metaData;
    }

    public void setMetaData(MetaData metaData) {
        this.metaData = metaData;
    }

    private MetaData metaData;

    public UserPreferenceData getUserPreferenceData() {
        return userPreferenceData;
    }

    public void setUserPreferenceData(UserPreferenceData userPreferenceData) {
        this.userPreferenceData = userPreferenceData;
    }
}
