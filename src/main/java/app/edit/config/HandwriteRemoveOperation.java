/*
 * Marks a handwriting-removal upload that has no fields of its own. key() returns a fixed name,
 * hashCode() hashes that name, and equals() hands the decision to the inherited matches().
 */
package app.edit.config;

import androidx.annotation.Nullable;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import java.util.Objects;

public class HandwriteRemoveOperation extends UploadData {
    // hot-patch hook: a patch that supports a method index takes over the call
    private static transient ISurgeon $surgeonFlag;

    public HandwriteRemoveOperation() {
        super(true, OperationConstants.OPERATION_HANDWRITE_REMOVE);
    }

    @Override
    public Object copy() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "6")) {
            return surgeon.surgeon$dispatch("6", new Object[]{this});
        }
        // There is no state to carry over, so a copy is just a new instance.
        return new HandwriteRemoveOperation();
    }

    @Nullable
    @Override
    public String key() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            return (String) surgeon.surgeon$dispatch("1", new Object[]{this});
        }
        return OperationConstants.OPERATION_HANDWRITE_REMOVE;
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "5")) {
            return (Boolean) surgeon.surgeon$dispatch("5", new Object[]{this, obj});
        }
        // Because hashCode() uses only key(), matches must accept only objects with this same key,
        // or equal objects could get different hash codes.
        return matches(obj);
    }

    @Override
    public int hashCode() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "4")) {
            return (Integer) surgeon.surgeon$dispatch("4", new Object[]{this});
        }
        // Objects.hashCode gives 0 for a null key, which covers a patched key() that returns null.
        return Objects.hashCode(key());
    }
}
