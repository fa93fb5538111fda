/*
 * Immutable flag-and-count pair; both final fields are set once in the constructor.
 */
package app.preempt;

/**
 * 由 {@link SnapshotHolder} 静态持有的状态快照。
 */
public final class PreemptState {
    public final boolean flag;
    public final int count;

    public PreemptState(boolean flag, int count) {
        this.flag = flag;
        this.count = count;
    }
}
