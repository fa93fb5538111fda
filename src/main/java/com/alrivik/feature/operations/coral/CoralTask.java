package com.alrivik.feature.operations.coral;

/**
 * One reward task of the operations ("coral") task service: its id, name, the page it opens, and
 * its state (0 not started yet; any other value started or done).
 */
public class CoralTask {

    private long id;
    private String name;
    private String url;
    private int state;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /** 0 while the task has not been started. */
    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
