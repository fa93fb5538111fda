/*
 * A base reply shape with a string state and message, where success is decided by the state text
 * alone.
 */
package com.uc.application.novel.netservice.model;

import com.uc.application.novel.netcore.json.JSONField;

/**
 * 通用返回结构，带有state和message
 */
public class GeneralResponse {
    @JSONField("message")
    public String message;
    @JSONField("state")
    public String state;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Compares against the exact string "200", so a null state, "0200" or any other text counts as
     * failure.
     */
    public boolean isSuccess() {
        return "200".equals(state);
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }
}
