/*
 * Adapts Callback2 so that one untyped argument, cast to Map.Entry, is formatted by
 * BackupDeviceInfo.formatEntry.
 */
package app.bridge;

import functional.Callback2;

import java.util.Map;

public final class MapEntryTransform implements Callback2 {
    @Override // functional.Callback2
    public final Object invoke(Object entry) {
        return BackupDeviceInfo.formatEntry((Map.Entry) entry);
    }
}
