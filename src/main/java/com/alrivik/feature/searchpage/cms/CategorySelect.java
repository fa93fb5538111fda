/*
 * A mutable value holder that pairs a first-row flag with a selected position. equals, hashCode
 * and toString all use both fields.
 */
package com.alrivik.feature.searchpage.cms;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CategorySelect {
    /**
     * Both fields take part in hashCode, so changing them while the object sits in a hash set or
     * is a map key makes later lookups miss.
     */
    private boolean selectFirstRow;
    private int selectPosition;
    public CategorySelect(boolean selectFirstRow, int selectPosition) {
        this.selectFirstRow = selectFirstRow;
        this.selectPosition = selectPosition;
    }


    public final boolean getSelectFirstRow() {
        return selectFirstRow;
    }


    public final void setSelectFirstRow(boolean selectFirstRow) {
        this.selectFirstRow = selectFirstRow;
    }

    public final int getSelectPosition() {
        return selectPosition;
    }


    public final void setSelectPosition(int selectPosition) {
        this.selectPosition = selectPosition;
    }


    @Override
    public boolean equals(@Nullable Object other) {
        // Two objects are equal only when both the flag and the position match; any object that is
        // not a CategorySelect is unequal.
        if (this == other) {
            return true;
        } else if (!(other instanceof CategorySelect)) {
            return false;
        } else {
            CategorySelect that = (CategorySelect)other;
            if (this.selectFirstRow != that.selectFirstRow) {
                return false;
            } else {
                return this.selectPosition == that.selectPosition;
            }
        }
    }

    @Override
    public int hashCode() {
        // 1231 and 1237 are the values Boolean.hashCode gives for true and false. Example: (true,
        // 2) gives 1231 * 31 + 2 = 38163.
        return (this.selectFirstRow ? 1231 : 1237) * 31 + this.selectPosition;
    }

    @Override
    @NotNull
    public String toString() {
        return "CategorySelect(selectFirstRow=" + this.selectFirstRow + ", selectPosition=" + this.selectPosition + ")";
    }
}
