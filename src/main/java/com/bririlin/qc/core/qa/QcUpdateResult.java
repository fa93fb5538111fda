/*
 * Immutable value pairing two flags, whether data changed and whether state changed. It has
 * value-based equals, a matching hash, and a readable toString.
 */
package com.bririlin.qc.core.qa;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class QcUpdateResult {

    private final boolean dataChange;
    private final boolean stateChange;

    public QcUpdateResult(boolean dataChange, boolean stateChange) {
        this.dataChange = dataChange;
        this.stateChange = stateChange;
    }

    public final boolean isDataChange() {
        return dataChange;
    }

    public final boolean isStateChange() {
        return stateChange;
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof QcUpdateResult)) {
            return false;
        }
        QcUpdateResult qcUpdateResult = (QcUpdateResult) obj;
        return this.dataChange == qcUpdateResult.dataChange && this.stateChange == qcUpdateResult.stateChange;
    }

    @Override
    public int hashCode() {
        // 1231 and 1237 are the values Boolean.hashCode gives for true and false; for example,
        // (true, false) gives 1231*31 + 1237 = 39398.
        return ((this.dataChange ? 1231 : 1237) * 31) + (this.stateChange ? 1231 : 1237);
    }

    @Override
    @NotNull
    public String toString() {
        return "QcUpdateResult(dataChange=" + this.dataChange + ", stateChange=" + this.stateChange + ')';
    }
}
