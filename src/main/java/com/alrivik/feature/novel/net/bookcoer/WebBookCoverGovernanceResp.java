/*
 * Parses a book-cover response string into a code, message, book list and request id. The JSON is
 * read with org.json, and fastjson maps the "data" array and "metadata" object into typed values.
 * Any failure is swallowed, so callers always get an object and must check its code.
 */
package com.alrivik.feature.novel.net.bookcoer;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.alibaba.fastjson.JSON;
import com.uc.application.novel.cloudsync.WebBookCoverRequestBody;

import java.util.List;

import org.json.JSONObject;

@Keep
public class WebBookCoverGovernanceResp {
    public static final int DEFAULT_CODE = -1;
    private int code = DEFAULT_CODE;
    private MetaData metaData;
    private String msg;
    private List<WebBookCoverRequestBody.WebBook> webBookList;

    /**
     * Never returns null. Null or empty input gives code -1 and null msg, list and metadata.
     */
    public static WebBookCoverGovernanceResp parseResponse(String response) {
        WebBookCoverGovernanceResp resp = new WebBookCoverGovernanceResp();
        if (!TextUtils.isEmpty(response)) {
            try {
                JSONObject object = new JSONObject(response);
                int code = object.optInt("code", -1);
                String msg = object.optString("msg");
                // getJSONArray and getJSONObject throw when "data" or "metadata" is missing. The
                // setters below then never run, so {"code":0,"msg":"ok"} without data still yields
                // code -1.
                List webbooklist = JSON.parseArray(object.getJSONArray("data").toString(),
                    WebBookCoverRequestBody.WebBook.class);
                MetaData metadata = JSON.parseObject(object.getJSONObject("metadata").toString(), MetaData.class);
                resp.setCode(code);
                resp.setMsg(msg);
                resp.setWebBookList(webbooklist);
                resp.setMetaData(metadata);
            } catch (Exception ignore) {
            }
        }
        return resp;
    }

    public int getCode() {
        return code;
    }

    public MetaData getMetaData() {
        return metaData;
    }

    public String getMsg() {
        return msg;
    }

    public List<WebBookCoverRequestBody.WebBook> getWebBookList() {
        return webBookList;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMetaData(MetaData meta) {
        this.metaData = meta;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setWebBookList(List<WebBookCoverRequestBody.WebBook> list) {
        this.webBookList = list;
    }

    @Override
    public String toString() {
        // Leaves out the book list and metadata.
        return "Resp{code=" + code + ", msg='" + msg + '\'' + '}';
    }

    @Keep
    public static class MetaData {
        /**
         * Named to match the JSON key "req_id" directly, since this class has no JSONField
         * mapping.
         */
        private String req_id;

        public String getReq_id() {
            return req_id;
        }

        public void setReq_id(String reqid) {
            this.req_id = reqid;
        }
    }
}
