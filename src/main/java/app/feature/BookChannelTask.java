/*
 * Runnable that asks the book-channel endpoint about one book. run wraps bookId in a one-element
 * list, sets that list as the source book ids of a UserPreferenceRequestBody, and passes the body
 * to BookChannelApi.requestChannel. A UserPreferenceCallback built from the host fetcher and the
 * listener receives the outcome. UserPreferenceFetcher.notifyUser creates this task and hands it
 * to ThreadManager.execute.
 */
package app.feature;

import com.uc.application.novel.user.UserPreferenceListener;
import com.uc.application.novel.user.UserPreferenceRequestBody;

import java.util.ArrayList;

import bookchannel.BookChannelApi;

public final class BookChannelTask implements Runnable
{
    public final UserPreferenceFetcher host;
    public final String bookId;
    public final UserPreferenceListener callback;

    public BookChannelTask(UserPreferenceFetcher fetcher, String bookId, UserPreferenceListener listener) {
        host = fetcher;
        this.bookId = bookId;
        callback = listener;
    }

    @Override
    public final void run() {
        UserPreferenceFetcher that = host;
        ArrayList<String> bookIds = new ArrayList<>();
        bookIds.add(bookId);
        UserPreferenceRequestBody body = new UserPreferenceRequestBody();
        body.setSourceBookIds(bookIds);
        BookChannelApi.requestChannel(body, "/quark/novel/api/v1/client/bookid2Channel", new UserPreferenceCallback(that, callback));
    }
}
