/*
 * Immutable value pair from a QA list update: the resulting state list size and how many QA items
 * were inserted. equals, hashCode and toString cover both fields in the same order, so two results
 * are equal only when both counts match.
 */
package com.bririlin.qc.core.session;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class UpdateQaListResult {

    private final int qaStateListSize;
    private final int insertQaCount;

    public UpdateQaListResult(int qaStateListSize, int insertQaCount) {
        this.qaStateListSize = qaStateListSize;
        this.insertQaCount = insertQaCount;
    }

    public final int getInsertQaCount() {
        return this.insertQaCount;
    }

    public final int getQaStateListSize() {
        return this.qaStateListSize;
    }

    @Override
    public boolean equals(@Nullable Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof UpdateQaListResult)) {
            return false;
        }
        UpdateQaListResult result = (UpdateQaListResult) other;
        if (this.qaStateListSize != result.qaStateListSize) {
            return false;
        }
        return this.insertQaCount == result.insertQaCount;
    }

    @Override
    public int hashCode() {
        // This combines the two counts with a multiplier of 31. For example, size 10 with 3
        // inserted gives 10 * 31 + 3 = 313.
        return (this.qaStateListSize * 31) + this.insertQaCount;
    }

    @Override
    @NotNull
    public String toString() {
        return "UpdateQaListResult(qaStateListSize=" + this.qaStateListSize + ", insertQaCount=" + this.insertQaCount + ")";
    }
}
