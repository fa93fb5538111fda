package postguide;

import com.norveza.platform.community.quark.publish.guide.pre.pop.PublishPostGuidePopData;
import com.norveza.platform.operation.core.Request;

import operate.handlers.PublishPostGuidePopHandler;
import popconfig.PublishGuidePopConfig;

/**
 * Builds the operation request of the reading-notes publish guide pop for one book: the book's id,
 * name, type and author go out as parameters, and the answer is read into PublishPostGuidePopData.
 */
public class PostGuideRequestBuilder {

    private final String bookId;
    private final String bookName;
    private final String bookType;
    private final String authorName;

    public PostGuideRequestBuilder(String bookId, String bookName, String bookType, String authorName) {
        this.bookId = bookId;
        this.bookName = bookName;
        this.bookType = bookType;
        this.authorName = authorName;
    }

    @SuppressWarnings("unchecked")
    public Request<PublishPostGuidePopData> build() {
        Request<PublishPostGuidePopData> request = new Request<>(PublishGuidePopConfig.KEY, false);
        request.putParam("bookId", bookId);
        request.putParam("bookName", bookName);
        request.putParam("bookType", bookType);
        request.putParam("authorName", authorName);
        request.withCallback(new PublishPostGuidePopHandler());
        return request;
    }
}
