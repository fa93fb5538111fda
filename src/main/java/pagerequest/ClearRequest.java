package pagerequest;

import com.alrivik.feature.study.edit.result.domain.model.update.ContentRequest;

/**
 * Asks the paper session to remove all of its pages; the session hands it to its page processor (processClear) like the other page-list requests.
 */
public class ClearRequest extends ContentRequest {

    protected ClearRequest(Builder builder) {
        super(builder);
    }

    public static class Builder extends PageChangeBuilderBase<Builder, ClearRequest> {
        @Override
        public ClearRequest build() {
            return new ClearRequest(this);
        }
    }
}
