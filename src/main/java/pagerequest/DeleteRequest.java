package pagerequest;

import com.alrivik.feature.study.edit.result.domain.model.update.ContentRequest;

/**
 * Asks the paper session to delete pages from its list; the session hands it to its page processor (processDelete) like the other page-list requests.
 */
public class DeleteRequest extends ContentRequest {

    protected DeleteRequest(Builder builder) {
        super(builder);
    }

    public static class Builder extends PageChangeBuilderBase<Builder, DeleteRequest> {
        @Override
        public DeleteRequest build() {
            return new DeleteRequest(this);
        }
    }
}
