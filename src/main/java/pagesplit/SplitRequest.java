package pagesplit;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrivik.feature.study.edit.result.PagesManageManipulator;
import com.alrivik.feature.study.edit.result.PaperPageModelInternal;
import com.alrivik.feature.study.edit.result.data.SplitIndex;
import com.alrivik.feature.study.edit.result.domain.model.update.BaseRequest;
import com.alrivik.feature.study.edit.result.domain.model.update.EditUpdateRequest;

import java.util.List;

/**
 * Splits a page at a split index. The manipulator decides whether the child pages may be added
 * (it gets a null list when no child page was built) and is told once they are in place.
 */
public class SplitRequest extends BaseRequest {
    @NonNull
    private final SplitIndex splitIndex;
    @NonNull
    private final Manipulator manipulator;

    protected SplitRequest(Builder builder) {
        super(builder);
        this.splitIndex = builder.splitIndex;
        this.manipulator = builder.manipulator;
    }

    @NonNull
    public SplitIndex getSplitIndex() {
        return splitIndex;
    }

    @NonNull
    public Manipulator getManipulator() {
        return manipulator;
    }

    /** Adds the child pages of a split to the page list. */
    public interface Manipulator {
        PagesManageManipulator.OperationResult apply(@NonNull PaperPageModelInternal page, @Nullable List<PaperPageModelInternal> children);

        void notifyApplied(@NonNull PaperPageModelInternal page, @NonNull List<PaperPageModelInternal> children);
    }

    public static class Builder extends EditUpdateRequest.Builder<Builder, SplitRequest> {
        SplitIndex splitIndex;
        Manipulator manipulator;

        public Builder setSplitIndex(@NonNull SplitIndex splitIndex) {
            this.splitIndex = splitIndex;
            return self();
        }

        public Builder setManipulator(@NonNull Manipulator manipulator) {
            this.manipulator = manipulator;
            return self();
        }

        @Override
        public SplitRequest build() {
            return new SplitRequest(this);
        }
    }
}
