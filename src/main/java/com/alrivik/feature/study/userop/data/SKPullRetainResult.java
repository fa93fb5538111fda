package com.alrivik.feature.study.userop.data;

/**
 * The answer of the retention-offer request (/api/v1/retain/pull): its status code and message,
 * and whether an offer could be pulled for the user ({@link Data#success}).
 */
public class SKPullRetainResult {

    public int code;
    public String message;
    public Data data;

    public static class Data {
        public boolean success;
    }
}
