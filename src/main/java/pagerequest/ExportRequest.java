package pagerequest;

import com.alrivik.feature.study.edit.result.domain.model.update.ContentRequest;

/**
 * Asks the paper session to export its pages as they stand; the session hands it to its page
 * processor (processExport) like the other page-list requests.
 */
public class ExportRequest extends ContentRequest {

    protected ExportRequest(Builder builder) {
        super(builder);
    }

    public static class Builder extends PageChangeBuilderBase<Builder, ExportRequest> {
        @Override
        public ExportRequest build() {
            return new ExportRequest(this);
        }
    }
}
