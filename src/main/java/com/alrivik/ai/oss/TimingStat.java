package com.alrivik.ai.oss;

/**
 * Times one stage of an upload: start() marks the beginning, end() the finish, and getCost() is
 * the time between them in milliseconds (0 until both have been called).
 */
class TimingStat {
    private long startTime;
    private long endTime;

    public TimingStat() {

    }

    public void start() {
        startTime = System.currentTimeMillis();
    }

    public void end() {
        endTime = System.currentTimeMillis();
    }

    public long getCost() {
        if (startTime <= 0 || endTime < startTime) {
            return 0;
        }
        return endTime - startTime;
    }
}
