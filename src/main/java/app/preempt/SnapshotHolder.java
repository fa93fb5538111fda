/*
 * Static slot for one PreemptState. setSnapshot overwrites any prior value and accepts null, and
 * clear is the same as setting null.
 */
package app.preempt;

import androidx.annotation.Nullable;

/** 静态持有一个 {@link PreemptState} 快照。 */
public final class SnapshotHolder {

    @Nullable
    private static PreemptState snapshot;

    @Nullable
    public static PreemptState getSnapshot() {
        return snapshot;
    }

    public static void clear() {
        snapshot = null;
    }

    public static void setSnapshot(@Nullable PreemptState state) {
        snapshot = state;
    }

}
