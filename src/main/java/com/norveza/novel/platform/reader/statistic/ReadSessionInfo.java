package com.norveza.novel.platform.reader.statistic;

/**
 * Plain holder. Until set, reason is null and state is 0.
 */
public class ReadSessionInfo {

    private String reason;
    private int state;

    public String getReason() {
        return reason;
    }

    public int getState() {
        return state;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setState(int state) {
        this.state = state;
    }
}
