package com.alrivik.feature.clouddrive.clipboard.bean;

import com.alibaba.fastjson.JSONObject;

/**
 * What the batch share page reports when it saved a batch of share links (read with fastjson from
 * the page's "data", or from the whole message when there is none): the code and message of the
 * save and the rest of the answer as it came.
 */
public class BatchSaveAsResponse {

    private int code;
    private String message;
    private JSONObject data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public JSONObject getData() {
        return data;
    }

    public void setData(JSONObject data) {
        this.data = data;
    }

    public boolean isSuccess() {
        return code == 0;
    }

    @Override
    public String toString() {
        return "BatchSaveAsResponse{code=" + code + ", message=" + message + ", data=" + data + '}';
    }
}
