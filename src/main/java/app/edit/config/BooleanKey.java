/*
 * Wraps one Boolean as a page key that can be matched against other data and copied on demand.
 * get() hands out a fresh copy rather than this instance, matches() defers to equals(), and
 * hashCode() hashes the wrapped value. Each method first lets the static hook handle the call
 * under its own index, and only then runs the plain code.
 */
package app.edit.config;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import java.util.Objects;
import study.split.core.Matcher2;

public class BooleanKey implements Matcher2 {
    // hot-patch hook: a patch that supports a method index takes over the call
    private static transient ISurgeon $surgeonFlag;
    /**
     * Final and set once, so a copy and its original keep agreeing on equals and hashCode.
     */
    private final Boolean value;

    public BooleanKey(@NonNull Boolean value) {
        this.value = value;
    }

    @Override
    public Object get() {
        return copy();
    }

    public Object copy() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            return surgeon.surgeon$dispatch("2", new Object[]{this});
        }
        return new BooleanKey(this.value);
    }

    @NonNull
    public Boolean getValue() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            return (Boolean) surgeon.surgeon$dispatch("1", new Object[]{this});
        }
        return value;
    }

    @Override
    public boolean equals(Object o) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            return (Boolean) surgeon.surgeon$dispatch("3", new Object[]{this, o});
        }
        if (this == o) {
            return true;
        }
        if (!(o instanceof BooleanKey)) {
            return false;
        }
        BooleanKey that = (BooleanKey) o;
        return value == that.value;
    }

    @Override
    public int hashCode() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "4")) {
            return (Integer) surgeon.surgeon$dispatch("4", new Object[]{this});
        }
        // Objects.hash puts the value in a one-element array, giving 31 plus the Boolean hash:
        // true gives 31 + 1231 = 1262 and false gives 31 + 1237 = 1268.
        return Objects.hash(value);
    }

    @Override
    public boolean matches(@Nullable Object data) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "5")) {
            return (Boolean) surgeon.surgeon$dispatch("5", new Object[]{this, data});
        }
        // Matching is plain equality, so null or any object that is not a BooleanKey gives false.
        return this.equals(data);
    }
}
