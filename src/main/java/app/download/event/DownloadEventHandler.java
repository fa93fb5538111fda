/*
 * Abstract base whose subclasses take a DownloadEvent and return a boolean.
 */
package app.download.event;

import com.uc.quark.filedownloader.event.DownloadEvent;

public abstract class DownloadEventHandler {
    public abstract boolean handleEvent(DownloadEvent event);
}
