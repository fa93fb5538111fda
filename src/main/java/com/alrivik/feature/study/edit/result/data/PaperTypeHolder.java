/*
 * Immutable holder for one paper image type, compared by that int value; matches() uses equals and
 * get() returns a new equal holder.
 */
package com.alrivik.feature.study.edit.result.data;

import androidx.annotation.Nullable;

import com.alrivik.feature.study.edit.result.PaperImageType;

import java.util.Objects;

import study.split.core.Matcher2;

public class PaperTypeHolder implements Matcher2 {

    @PaperImageType
    private final int type;

    public PaperTypeHolder(@PaperImageType int type) {
        this.type = type;
    }

    public Object copy() {
        return new PaperTypeHolder(this.type);
    }

    @Override
    public Object get() {
        return copy();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof PaperTypeHolder)) return false;
        PaperTypeHolder that = (PaperTypeHolder) o;
        // that.type is boxed to an Integer, so this is an ordinary value comparison of the two
        // ints.
        return Integer.valueOf(this.type).equals(that.type);
    }

    @Override
    public int hashCode() {
        return Objects.hash(type);
    }

    @Override
    public boolean matches(@Nullable Object o) {
        return this.equals(o);
    }
}
