package operation;

import androidx.annotation.Nullable;

import com.alrivik.feature.study.paper.ResolutionImproveType;

/**
 * A page's request for a resolution improvement of some type; a null type asks for none.
 */
public class ResolutionImproveRequest {
    @Nullable
    private final ResolutionImproveType improveType;

    public ResolutionImproveRequest(@Nullable ResolutionImproveType improveType) {
        this.improveType = improveType;
    }

    /** The request the stored operation stands for; a null operation gives a request for none. */
    public ResolutionImproveRequest(@Nullable ResolutionImproveOperation operation) {
        this(operation != null ? operation.getImproveType() : null);
    }

    @Nullable
    public ResolutionImproveType getImproveType() {
        return improveType;
    }

    public boolean isEnabled() {
        return improveType != null;
    }
}
