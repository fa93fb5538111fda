package com.uc.application.novel.netservice.model;

import androidx.annotation.Keep;

import com.uc.application.novel.netcore.json.JSONField;

/** The envelope of the novel server's answers: a code (200 is success) and a message. */
@Keep
public class BaseResponse {
    public static final int CODE_SUCCESS = 200;

    @JSONField("code")
    public int code;
    @JSONField("msg")
    public String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public boolean isSuccess() {
        return code == CODE_SUCCESS;
    }
}
