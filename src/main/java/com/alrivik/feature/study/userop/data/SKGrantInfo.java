package com.alrivik.feature.study.userop.data;

/**
 * The answer of the new-user VIP grant request: its status code and message, and whether the grant
 * went through ({@link Data#success}).
 */
public class SKGrantInfo {

    public int code;
    public String message;
    public Data data;

    public static class Data {
        public boolean success;
    }
}
