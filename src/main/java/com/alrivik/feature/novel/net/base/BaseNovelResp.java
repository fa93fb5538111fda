/*
 * Abstract base that holds the code and message shared by novel responses.
 */
package com.alrivik.feature.novel.net.base;

import androidx.annotation.Keep;

@Keep
public abstract class BaseNovelResp {
    public static final int DEFAULT_CODE = -1;
    /**
     * Starts at -1, so a response whose code was never set reads as -1.
     */
    private int code = DEFAULT_CODE;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
