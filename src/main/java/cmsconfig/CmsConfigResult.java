package cmsconfig;

import java.util.List;

/**
 * What {@link CmsConfigLoader#load(String)} read for an operation resource (a banner that can be
 * switched on, with its image and the scheme it opens): the resource's first item, or no data when
 * the resource has none.
 */
public class CmsConfigResult {

    /** One operation item: whether it is on, the image it shows and the scheme a click opens. */
    public static class OperationConfig {
        public boolean enable;
        public String imageUrl;
        public String scheme;
    }

    private final OperationConfig data;

    public CmsConfigResult(OperationConfig data) {
        this.data = data;
    }

    /** Builds the result from the resource's items: the first one, or none. */
    static CmsConfigResult firstOf(List<OperationConfig> items) {
        return new CmsConfigResult(items == null || items.isEmpty() ? null : items.get(0));
    }

    /** The item read, or null when the resource had none. */
    public OperationConfig getData() {
        return data;
    }
}
