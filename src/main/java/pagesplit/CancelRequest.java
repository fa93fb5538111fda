package pagesplit;

import com.alrivik.feature.study.edit.result.domain.model.update.BaseRequest;
import com.alrivik.feature.study.edit.result.domain.model.update.EditUpdateRequest;

/**
 * Cancels a page's split. A direct cancel resets a split in progress; a deferred one only applies
 * to a page whose last update failed. The session binds its edit config before the request runs.
 */
public class CancelRequest extends BaseRequest {
    private final boolean deferred;

    protected CancelRequest(Builder builder) {
        super(builder);
        this.deferred = builder.deferred;
    }

    public boolean isDeferred() {
        return deferred;
    }

    public static class Builder extends EditUpdateRequest.Builder<Builder, CancelRequest> {
        boolean deferred;

        public Builder setDeferred(boolean deferred) {
            this.deferred = deferred;
            return self();
        }

        @Override
        public CancelRequest build() {
            return new CancelRequest(this);
        }
    }
}
