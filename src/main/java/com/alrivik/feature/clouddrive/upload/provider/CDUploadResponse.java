package com.alrivik.feature.clouddrive.upload.provider;

import org.json.JSONObject;

/**
 * A cloud-drive upload server answer: the HTTP status, the business code and message of its JSON
 * body ("code", "message"/"msg"), the request id, and the body itself, whose "data" object holds
 * the result.
 */
public final class CDUploadResponse {
    /** The business code of a successful answer. */
    public static final int BIZ_CODE_OK = 0;

    private final int httpCode;
    private final int bizCode;
    private final String errorMsg;
    private final String reqId;
    private final JSONObject json;

    public CDUploadResponse(int httpCode, int bizCode, String errorMsg, String reqId, JSONObject json) {
        this.httpCode = httpCode;
        this.bizCode = bizCode;
        this.errorMsg = errorMsg;
        this.reqId = reqId;
        this.json = json;
    }

    public int getHttpCode() {
        return httpCode;
    }

    public int getBizCode() {
        return bizCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public String getReqId() {
        return reqId;
    }

    /** The body's "data" object, or null when it has none. */
    public JSONObject getData() {
        return json == null ? null : json.optJSONObject("data");
    }

    /** The HTTP call succeeded and the business code is {@link #BIZ_CODE_OK}. */
    public boolean isSuccess() {
        return isSuccess(BIZ_CODE_OK);
    }

    /** The HTTP call succeeded and the business code is the one this call answers with. */
    public boolean isSuccess(int successBizCode) {
        return httpCode >= 200 && httpCode < 300 && bizCode == successBizCode;
    }
}
