package com.alrivik.feature.cameraasset.model;

import java.io.Serializable;

/**
 * The envelope every camera asset api answers with: a code (0 for success) and a message. The
 * answers with data extend it with their own "data" field.
 */
public class CommonResponse implements Serializable {

    private int code = -1;
    private String msg;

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
}
