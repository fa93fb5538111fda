package split;

import com.alrivik.feature.study.edit.result.domain.model.update.EditUpdateRequest;

/**
 * Turns the A3-to-A4 split of the result pages off: the split pages go back to whole pages. With
 * a target page and a conflict helper the user is asked first and may cancel.
 */
public class SplitRecord extends EditUpdateRequest {

    protected SplitRecord(Builder builder) {
        super(builder);
    }

    public static class Builder extends EditUpdateRequest.Builder<Builder, SplitRecord> {
        @Override
        public SplitRecord build() {
            return new SplitRecord(this);
        }
    }
}
