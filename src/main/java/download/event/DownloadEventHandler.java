/*
 * Abstract callback that takes one download event and returns a boolean result.
 */
package download.event;

import com.uc.quark.filedownloader.event.DownloadEvent;

public abstract class DownloadEventHandler {
    public abstract boolean handleEvent(DownloadEvent event);
}
