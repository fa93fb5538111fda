package com.seltarel.data;

import org.json.JSONObject;

/**
 * The envelope every planet endpoint answers with: a code (0 means success), a message, and the
 * raw data object. NetworkClient hands one of these to Callback.onSuccess.
 */
public class BaseResponse {

    private int code = -1;
    private String message;
    private JSONObject data;
    private String raw;

    public BaseResponse() {
    }

    public BaseResponse(int code, String message, JSONObject data) {
        this.code = code;
        this.message = message;
        this.data = data;
    }

    /**
     * Parses a response body. A body that is not a JSON object gives code -1 and keeps the text in
     * getRaw.
     */
    public static BaseResponse parse(String body) {
        BaseResponse response = new BaseResponse();
        response.raw = body;
        if (body == null) {
            return response;
        }
        try {
            JSONObject json = new JSONObject(body);
            response.code = json.optInt("code", json.optInt("status", -1));
            response.message = json.optString("message", json.optString("msg", null));
            response.data = json.optJSONObject("data");
        } catch (Exception e) {
            response.code = -1;
            response.message = e.getMessage();
        }
        return response;
    }

    public boolean isSuccess() {
        return code == 0;
    }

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

    public String getRaw() {
        return raw;
    }

    @Override
    public String toString() {
        return "BaseResponse{code=" + code + ", message=" + message + "}";
    }
}
