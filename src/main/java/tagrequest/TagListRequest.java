package tagrequest;

import androidx.annotation.NonNull;

import app.disposable.Cancelable;
import community.tag.TagListRequester;
import exposure.ViewExposureTracker;
import request.RequestManager;

/**
 * The tag square's list requests: one process-wide instance that runs TagListRequester (a blocking
 * request) off the caller's thread through RequestManager and hands each caller a Cancelable.
 */
public final class TagListRequest {

    /** One page of a tag class's tags. */
    public static class Builder {
        /** The tag class id; an empty id fails the request. */
        public String classId;
        /** How many tags the page holds. */
        public int pageSize = 15;
        /** The cursor from the previous page; null for the first page. */
        public String nextItemIndex;
    }

    private final TagListRequester requester = new TagListRequester();

    private TagListRequest() {
    }

    public static TagListRequest getInstance() {
        return Holder.INSTANCE;
    }

    public Cancelable load(final Builder builder, @NonNull final ViewExposureTracker.RequestCallback callback) {
        return RequestManager.getInstance().run(requester, builder, callback);
    }

    private static class Holder {
        private static final TagListRequest INSTANCE = new TagListRequest();
    }
}
