/*
 * Background task that reports a user's feedback on the shown recommended books to the network
 * service, using the repository's context extras. Any exception is swallowed so a failed report
 * ends the task quietly.
 */
package reader.recommend;

import com.norveza.platform.reader.business.recommend.data.ChapterEndBookRecommend;

import java.util.List;

final class FeedbackTask2 implements Runnable {

    /** 仓库。 */
    private final RecommendBooksRepository repository;

    /** 反馈类型。 */
    private final ChapterEndBookRecommend.Feedback feedback;

    /** 显示书籍。 */
    private final List showBooks;

    FeedbackTask2(RecommendBooksRepository repository,
                  ChapterEndBookRecommend.Feedback feedback,
                  List showBooks) {
        this.repository = repository;
        this.feedback = feedback;
        this.showBooks = showBooks;
    }

    @Override
    public void run() {
        // Throws NullPointerException right away if the repository is null; that exception is not
        // caught by the try block below.
        repository.getClass();
        try {
            // The feedback type and shown books are passed through unchanged, tagged with the
            // fixed scene string page_read.
            repository.service.submitFeedback("page_read", feedback, showBooks, repository.context.getExtras());
        } catch (Exception ignored) {
        }
    }
}
