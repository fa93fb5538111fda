/*
 * Immutable filter choice for a page: the applied type, the base type and a disabled flag. The
 * constructors set the three fields in different ways. equals and hashCode cover all three fields,
 * matches() delegates to equals, and get() returns a new equal instance.
 */
package com.alrivik.feature.study.edit.result.data;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrivik.feature.study.edit.result.PaperImageType;

import study.split.core.Matcher2;

public class FilterConfig implements Matcher2 {

    @PaperImageType
    private final int type;

    @PaperImageType
    private final int baseType;

    private final boolean disabled;


    public FilterConfig(@NonNull FilterConfig filterConfig) {
        this.type = filterConfig.type;
        this.baseType = filterConfig.baseType;
        this.disabled = filterConfig.disabled;
    }

    public FilterConfig(@PaperImageType int type) {
        this.type = type;
        this.baseType = type;
        this.disabled = false;
    }

    /**
     * Both types are -1 and the flag is false.
     */
    public FilterConfig() {
        this.type = -1;
        this.baseType = -1;
        this.disabled = false;
    }

    /**
     * Disabling forces the applied type to -1 but keeps the base type: (true, 3) gives type -1 and
     * base 3, while (false, 3) gives type 3 and base 3.
     */
    public FilterConfig(boolean disabled, @PaperImageType int baseType) {
        this.disabled = disabled;
        if (disabled) {
            this.type = -1;
        } else {
            this.type = baseType;
        }
        this.baseType = baseType;
    }

    /**
     * Takes all three values as given, so type need not be -1 when disabled is true.
     */
    public FilterConfig(@PaperImageType int type, boolean disabled, @PaperImageType int baseType) {
        this.type = type;
        this.disabled = disabled;
        this.baseType = baseType;
    }

    /**
     * All fields are final ints and a boolean, so the copy is equal and shares nothing with this
     * instance.
     */
    public Object copy() {
        return new FilterConfig(this);
    }

    @Override
    public Object get() {
        return copy();
    }

    @PaperImageType
    public int getBaseType() {
        return baseType;
    }

    @PaperImageType
    public int getType() {
        return type;
    }

    public boolean isDisabled() {
        return disabled;
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof FilterConfig)) {
            return false;
        }
        FilterConfig filterConfig = (FilterConfig) obj;

        return filterConfig.isDisabled() == this.isDisabled() &&
                this.getBaseType() == filterConfig.getBaseType() &&
                this.getType() == filterConfig.getType();
    }

    @Override
    public int hashCode() {
        int result = type;
        result = 31 * result + baseType;
        result = 31 * result + (disabled ? 1 : 0);
        return result;
    }

    @Override
    public boolean matches(Object o) {
        return equals(o);
    }

    @Override
    public String toString() {
        // Labels are short: t is type, a is the disabled flag and bt is the base type.
        return "FilterType{" +
                "t=" + type +
                ", a=" + disabled +
                ", bt=" + baseType +
                '}';
    }
}
