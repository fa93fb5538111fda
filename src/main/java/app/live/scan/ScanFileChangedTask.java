/*
 * A Runnable that broadcasts "FileManager_ScanFileChanged" on the EventBus with a fresh empty map
 * and a null final argument.
 */
package app.live.scan;

import events.EventBus;

import java.util.HashMap;

public final class ScanFileChangedTask implements Runnable {
    @Override
    public final void run() {
        EventBus.getInstance().send("FileManager_ScanFileChanged", new HashMap(),null);
    }
}
