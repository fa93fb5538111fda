/*
 * Carries one resolution improvement type as upload data under the name OPERATION. The public
 * constructor takes the type from a request, and copy uses the private constructor to keep the
 * same type. Its identity is key(), which is the type's enum name or null, and both equals
 * (through keyEquals) and hashCode use that key.
 */
package operation;

import androidx.annotation.Nullable;

import com.alrivik.feature.study.paper.ResolutionImproveType;

import java.util.Objects;

import app.edit.config.UploadData;

/**
 * The resolution improvement stored on a page's expected state. Two operations are the same when
 * they ask for the same improvement type.
 */
public class ResolutionImproveOperation extends UploadData {
    public static final String OPERATION = "resolution_improve";

    @Nullable
    private final ResolutionImproveType improveType;

    public ResolutionImproveOperation(@Nullable ResolutionImproveRequest request) {
        // A null request gives a null type, the same as a request that asks for no improvement.
        this(request != null ? request.getImproveType() : null);
    }

    private ResolutionImproveOperation(@Nullable ResolutionImproveType improveType) {
        super(true, OPERATION);
        this.improveType = improveType;
    }

    @Nullable
    public ResolutionImproveType getImproveType() {
        return improveType;
    }

    @Override
    public Object copy() {
        return new ResolutionImproveOperation(improveType);
    }

    @Nullable
    @Override
    public String key() {
        return improveType != null ? improveType.name() : null;
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        return keyEquals(obj);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(key());
    }
}
