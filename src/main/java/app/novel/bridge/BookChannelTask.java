/*
 * Runnable that asks the server for the channel of one book. It wraps the book id in a one-element
 * list on a UserPreferenceRequestBody and posts it to the bookid2Channel path. A
 * PreferenceCallback then forwards the parsed preference data, or the error, to the caller's
 * callback. UserPreferenceBridge schedules it on a background thread.
 */
package app.novel.bridge;

import com.uc.application.novel.user.UserPreferenceRequestBody;
import novelapi.NovelApiClient;

import java.util.ArrayList;

public final class BookChannelTask implements Runnable {
    public final UserPreferenceBridge bridge;
    public final String bookId;
    public final com.uc.application.novel.user.PreferenceCallback callback;

    public BookChannelTask(UserPreferenceBridge bridge, String bookId, com.uc.application.novel.user.PreferenceCallback callback) {
        this.bridge = bridge;
        this.bookId = bookId;
        this.callback = callback;
    }

    @Override
    public final void run() {
        ArrayList<String> list = new ArrayList<>();
        list.add(bookId);
        UserPreferenceRequestBody body = new UserPreferenceRequestBody();
        body.setSourceBookIds(list);
        NovelApiClient.post(body, "/quark/novel/api/v1/client/bookid2Channel", new PreferenceCallback(bridge, callback));
    }
}
