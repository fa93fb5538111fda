package pagetask;

import androidx.annotation.Nullable;

import com.alrivik.feature.study.edit.result.PaperResultPage;
import com.alrivik.feature.study.edit.result.domain.model.update.EditUpdateRequest;

/**
 * Inserts new pages into the result. With an anchor page the new pages go right after it and take
 * its filter; without one they are appended with the default filter.
 */
public class PageInsertRequest extends EditUpdateRequest {

    @Nullable
    private final PaperResultPage anchorPage;

    protected PageInsertRequest(Builder builder) {
        super(builder);
        this.anchorPage = builder.anchorPage;
    }

    @Nullable
    public PaperResultPage getAnchorPage() {
        return anchorPage;
    }

    public static class Builder extends EditUpdateRequest.Builder<Builder, PageInsertRequest> {
        @Nullable
        PaperResultPage anchorPage;

        public Builder setAnchorPage(@Nullable PaperResultPage anchorPage) {
            this.anchorPage = anchorPage;
            return this;
        }

        @Override
        public PageInsertRequest build() {
            return new PageInsertRequest(this);
        }
    }
}
