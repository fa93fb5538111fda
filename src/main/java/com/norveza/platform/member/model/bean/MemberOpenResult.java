/*
 * Carries the outcome of a membership purchase as a success flag, a string result code from the
 * constants below and an optional message, with a MemberEvent attached afterwards through
 * setEvent. The flag and the code are stored independently, and the constructor does not derive
 * one from the other.
 */
package com.norveza.platform.member.model.bean;

import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.norveza.platform.member.model.MemberEvent;

@Keep
public class MemberOpenResult {
    public static final String CODE_SUCCESS = "1";
    public static final String CODE_PAY_CANCEL = "2";
    public static final String CODE_PAY_ERROR = "3";
    public static final String CODE_PAY_NOT_INSTALL = "4";
    public static final String CODE_PAY_INVALID_PARAM = "5";
    public static final String CODE_PAY_NO_PERMISSION = "6";
    public static final String CODE_VOUCHER_INVALID = "472";
    public static final String CODE_VOUCHER_USED = "473";
    public static final String CODE_CHECK_ORDER_FAILED = "7";
    public static final String CODE_CREATE_ORDER_FAILED = "0";
    /** 校验支付回调数据失败 */
    public static final String CODE_CHECK_MEMBER_RESULT_FAILED = "8";


    /**
     * The constructor fixes success, code and message, and they have no setters; only event has a
     * setter, and it stays null until setEvent is called.
     */
    private boolean success;
    private String message;
    private String code;

    private MemberEvent event;

    public MemberOpenResult(boolean success, String code, String msg) {
        this.success = success;
        this.code = code;
        this.message = msg;
    }

    public String getCode() {
        return code;
    }

    public MemberEvent getEvent() {
        return event;
    }

    /**
     * A non-empty message always wins. Otherwise CODE_PAY_CANCEL gets its own fixed text, and
     * every other code, including null or CODE_SUCCESS, gets the same failure text.
     */
    public String getMessage() {
        if (!TextUtils.isEmpty(message)) {
            return message;
        }

        if (TextUtils.equals(getCode(), CODE_PAY_CANCEL)) {
            return "取消支付";
        }

        if (TextUtils.equals(getCode(), CODE_PAY_ERROR) || TextUtils.equals(getCode(), CODE_PAY_INVALID_PARAM) || TextUtils.equals(getCode(), CODE_PAY_NO_PERMISSION)) {
            return "支付失败";
        }

        return "支付失败";
    }

    public boolean isSuccess() {
        return success;
    }

    public void setEvent(MemberEvent event) {
        this.event = event;
    }

    @NonNull
    @Override
    public String toString() {
        return "MemberOpenResult{" +
                "success=" + success +
                ", code=" + code +
                ", message='" + message + '\'' +
                '}';
    }
}
