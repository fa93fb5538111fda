/*
 * Asks for the post-guide pop data for a book and then queues the task that shows the guide
 * dialog. It picks the book from the Books argument, or else builds one from quavaNex through a
 * shelf item. It converts the book's type, then builds a request from its id, name, type and
 * author and runs it as an OperationRegistry workflow. The show task is posted whether or not a
 * request was sent, and it gets the original books argument.
 */
package novel.publishguide;

import android.content.Context;

import com.bravadex.android.templates.data.Books;
import com.norveza.platform.community.quark.publish.guide.pre.pop.PublishPostGuidePopData;
import com.norveza.platform.operation.core.Request;
import com.uc.application.novel.model.domain.QuavaNex;
import com.uc.application.novel.model.domain.ShelfItem;
import com.uc.application.novel.model.usecase.AddShelfUseCase;

import postpublish.PublishHelper;
import operation2.OperationRegistry;
import app.service.api.TrackerService;
import postguide.PostGuideRequestBuilder;
import locator.ServiceLocator;

public final class PublishPostGuideShelfTask implements Runnable {
    public final ReadingNotesGuide readingNotesGuide;
    public final QuavaNex quavaNex;
    public final Books books;
    public final Context context;

    public PublishPostGuideShelfTask(ReadingNotesGuide readingNotesGuide, QuavaNex quavaNex, Books books, Context context) {
        this.readingNotesGuide = readingNotesGuide;
        this.quavaNex = quavaNex;
        this.books = books;
        this.context = context;
    }

    @Override // java.lang.Runnable
    public final void run() {
        ReadingNotesGuide readingNotesGuide = this.readingNotesGuide;
        QuavaNex quavaNex = this.quavaNex;
        Books books = this.books;
        // When books is null, falls back to a shelf item built from quavaNex. If both are missing
        // or the item is null, no request is sent.
        Books guideBooks = books;
        // If books is null and no shelf item can be made from quavaNex, no request is sent, but
        // the show task below is still posted.
        if (guideBooks == null && quavaNex != null) {
            ShelfItem item = AddShelfUseCase.createItemFromBook(quavaNex);
            if (item != null) {
                guideBooks = PublishHelper.toBooks(item);
            }
        }
        if (guideBooks != null) {
            // Changes guideBooks in place; when books was passed in, this is the same object later
            // handed to the show task, so that task sees the converted type.
            guideBooks.convertLocalType2GeneralStyle();
            // The type is turned into a string by concatenation, so a type of 3 is sent as "3".
            Request<PublishPostGuidePopData> build = new PostGuideRequestBuilder(guideBooks.getBookId(), guideBooks.getBookName(), "" + guideBooks.getBookType(), guideBooks.getAuthorName()).build();
            OperationRegistry.INSTANCE.createWorkFlow(build).execute();
        }
        // Passes the original books, not guideBooks, so for a fallback book the show task takes
        // the title from quavaNex.
        ServiceLocator.getService(TrackerService.class).post(new PublishPostGuideShowTask(readingNotesGuide, this.context, quavaNex, books));
    }
}
