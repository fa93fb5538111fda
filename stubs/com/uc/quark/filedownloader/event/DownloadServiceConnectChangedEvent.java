/*
 * Stand-in for the download engine (com.uc.quark.filedownloader), which no public registry serves.
 * The download service was connected or lost; a() tells which.
 */
package com.uc.quark.filedownloader.event;

public class DownloadServiceConnectChangedEvent extends DownloadEvent {
    public static final String ID = "event.service.connect.changed";

    public enum ConnectStatus {
        connected,
        disconnected,
        lost
    }

    private final ConnectStatus status;

    public DownloadServiceConnectChangedEvent(ConnectStatus status) {
        super(ID);
        this.status = status;
    }

    public ConnectStatus a() {
        return status;
    }
}
