/*
 * Holds a counter and a pending flag that together admit one consumer for the newest request only.
 */
package com.alrivik.feature.deeplink.handler;

/**
 * 只有最新一次发起且尚未消费的请求，才能在登录回调中继续执行
 */
final class RequestSequencer {

    private long counter;

    private boolean pending;

    long nextSequence() {
        pending = true;
        return ++counter;
    }

    boolean consumeIfCurrent(long sequence) {
        // For example, after two nextSequence calls the counter is 2: consumeIfCurrent(1) fails,
        // consumeIfCurrent(2) succeeds, and a repeat fails.
        if (pending && sequence == counter) {
            pending = false;
            return true;
        }
        return false;
    }

    public RequestSequencer() {}
}
