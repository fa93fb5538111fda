package pagerequest;

import com.alrivik.feature.study.edit.result.domain.model.update.ContentRequest;

/**
 * Asks the paper session to move pages to another place in its list; the session hands it to its page processor (processMove) like the other page-list requests.
 */
public class MoveRequest extends ContentRequest {

    protected MoveRequest(Builder builder) {
        super(builder);
    }

    public static class Builder extends PageChangeBuilderBase<Builder, MoveRequest> {
        @Override
        public MoveRequest build() {
            return new MoveRequest(this);
        }
    }
}
