/*
 * Stand-in for the download engine (com.uc.quark.filedownloader), which no public registry serves.
 * An event of the download engine.
 */
package com.uc.quark.filedownloader.event;

public abstract class a_2 {
    private final String id;

    protected a_2(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
