/*
 * Holds the outcome of a data check: a valid flag, an optional failure reason, and a map of extra
 * parameters that callers can attach. success() and fail(reason) build the two outcomes. The
 * reason stays null after success() and can be changed later with setReason.
 */
package com.norveza.platform.framework.datachecker;

import androidx.annotation.Keep;

import java.util.HashMap;

@Keep
public class DataChecker {

    // 校验参数表
    protected HashMap<String, Object> mParamsMap = new HashMap<>();

    protected boolean dataValid;             // 校验结果是否成功
    protected String reason;                 // 校验失败的原因

    public DataChecker(boolean dataValid) {
        this.dataValid = dataValid;
    }

    public DataChecker(boolean dataValid, String reason) {
        this.dataValid = dataValid;
        this.reason = reason;
    }

    public static DataChecker success() {
        return new DataChecker(true);
    }

    public static DataChecker fail(String reason) {
        return new DataChecker(false, reason);
    }

    /**
     * A repeated key replaces the earlier value, and HashMap also accepts a null key or value.
     */
    public void appendCheckerParams(String key, Object value) {
        mParamsMap.put(key, value);
    }

    /**
     * Returns the live map itself, so changes made through it show up in later reads.
     */
    public HashMap<String, Object> getParamsMap() {
        return mParamsMap;
    }

    public String getReason() {
        return reason;
    }

    public boolean isDataValid() {
        return dataValid;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }
}
