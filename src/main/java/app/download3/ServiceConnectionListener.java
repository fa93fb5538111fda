/*
 * Filters download events for service connection changes and turns each one into onConnected() or
 * onDisconnected() for subclasses. Other event types are ignored, and handleEvent returns false in
 * every case.
 */
package app.download3;

import app.download.event.DownloadEventHandler;

import com.uc.quark.filedownloader.event.DownloadEvent;
import com.uc.quark.filedownloader.event.DownloadServiceConnectChangedEvent;

public abstract class ServiceConnectionListener extends DownloadEventHandler {

    @Override
    public boolean handleEvent(DownloadEvent event) {
        if (event instanceof DownloadServiceConnectChangedEvent) {
            DownloadServiceConnectChangedEvent connectChangedEvent = (DownloadServiceConnectChangedEvent) event;
            if (connectChangedEvent.a() == DownloadServiceConnectChangedEvent.ConnectStatus.connected) {
                onConnected();
            } else {
                // Any status other than connected lands here, not just an explicit disconnect.
                onDisconnected();
            }
        }
        return false;
    }

    public abstract void onConnected();

    public abstract void onDisconnected();
}
