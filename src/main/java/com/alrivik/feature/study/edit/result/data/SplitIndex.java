/*
 * Fixed set of split positions, each with a name and a code; instances come only from the four
 * constants and from copy(). Equality and hashing use the name alone, and fromCode looks up a code
 * among the split constants.
 */
package com.alrivik.feature.study.edit.result.data;

import androidx.annotation.Nullable;

import com.alrivik.feature.study.edit.result.CROP_TYPE;

import java.util.Objects;

import java.util.ArrayList;
import java.util.List;

import study.split.core.Matcher2;

public class SplitIndex implements Matcher2 {

    public static final SplitIndex DEFAULT = new SplitIndex("def", 1);
    public static final SplitIndex SPLIT_START = new SplitIndex("s", 100);
    public static final SplitIndex SPLIT_MIDDLE = new SplitIndex("s1", 101);
    public static final SplitIndex SPLIT_END = new SplitIndex("e", 199);

    /**
     * DEFAULT is left out, so fromCode(1) returns null, just as for an unknown code.
     */
    private static final List<SplitIndex> SPLIT_INDEX_LIST = new ArrayList<SplitIndex>() {
        {
            add(SPLIT_START);
            add(SPLIT_MIDDLE);
            add(SPLIT_END);
        }
    };

    @CROP_TYPE
    private final int code;

    private final String name;

    private SplitIndex(String name, @CROP_TYPE int code) {
        this.name = name;
        this.code = code;
    }

    @Nullable
    public static SplitIndex fromCode(@CROP_TYPE int cropType) {
        for (SplitIndex index : SPLIT_INDEX_LIST) {
            if (index.getCode() == cropType) {
                return index;
            }
        }
        return null;
    }

    @Override
    public Object get() {
        return copy();
    }

    /**
     * The copy is equal by name but is a different object, so reference checks such as those in
     * PageEditState.getPage do not match it.
     */
    public Object copy() {
        return new SplitIndex(name, code);
    }

    @CROP_TYPE
    public int getCode() {
        return this.code;
    }


    /**
     * The code is ignored; two indexes with the same name are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof SplitIndex)) return false;
        SplitIndex that = (SplitIndex) o;
        return Objects.equals(this.name, that.name);
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.name);
    }

    @Override
    public boolean matches(@Nullable Object o) {
        return this.equals(o);
    }
}
