package com.alrivik.feature.study.userop.data;

/**
 * The answer of the new-user check: its status code and message, and whether the account counts
 * as a new user ({@link #isNu}), which is what the new-user popups wait for.
 */
public class SKIsNuInfo {

    public int code;
    public String message;
    public boolean isNu;
}
