package app.download3;

import app.download.event.DownloadEventHandler;

import com.uc.quark.filedownloader.event.DownloadServiceConnectChangedEvent;
import com.uc.quark.filedownloader.event.a_2;

/**
 * Turns service connection events into onConnected and onDisconnected.
 */
public abstract class ServiceConnectionListener extends DownloadEventHandler {

    @Override
    public boolean handleEvent(a_2 event) {
        if (event instanceof DownloadServiceConnectChangedEvent) {
            DownloadServiceConnectChangedEvent connectChangedEvent = (DownloadServiceConnectChangedEvent) event;
            // Any status other than connected counts as a disconnect.
            if (connectChangedEvent.a() == DownloadServiceConnectChangedEvent.ConnectStatus.connected) {
                onConnected();
            } else {
                onDisconnected();
            }
        }
        // Always returns false, including for events this class does not handle.
        return false;
    }

    public abstract void onConnected();

    public abstract void onDisconnected();
}
