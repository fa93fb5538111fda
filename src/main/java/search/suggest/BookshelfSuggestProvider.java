/*
 * Suggests books from the user's shelf for a query and answers the listener through
 * SearchSuggestionCallback.onResult. A null or blank query answers null at once. With
 * FeatureSwitch on, the lookup goes to ShelfBookUtils.queryBooks with a BookNameHighlighter and a
 * BookshelfSuggestCallback, which reply later. Otherwise BookshelfApi's "searchBookOnShelf" result
 * is parsed right here into Books and returned, or null when nothing usable comes back.
 */
package search.suggest;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.bravadex.android.templates.data.Books;
import com.bravadex.android.templates.utils.ShelfBookUtils;
import com.norveza.platform.framework.util.FeatureSwitch;
import com.norveza.platform.search.suggest.core.SearchSuggestionCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import locator.ServiceLocator;
import handler.BookshelfApi;
import suggestmodel.SuggestRequest;
import suggestmodel.SuggestResponse;

/**
 * 书架检索
 */
public class BookshelfSuggestProvider extends SuggestProvider<Books> {
    @Override
    public void fetch(SuggestRequest<Books> request, @NonNull Callback2<Books> listener) {
        String query = request.getQuery();
        query = query != null ? query.trim() : null;
        if (query == null) {
            ((SearchSuggestionCallback) listener).onResult(null);
            return;
        }
        // Removes only ASCII spaces, not tabs or other whitespace, so "a b" becomes "ab"; the
        // highlighter receives this compacted form.
        query = query.replaceAll(" ", "").trim();
        if (TextUtils.isEmpty(query)) {
            ((SearchSuggestionCallback) listener).onResult(null);
            return;
        }

        if (FeatureSwitch.isEnabled()) {
            ShelfBookUtils.queryBooks("getBooksOnShelf", new BookshelfSuggestCallback(request, listener), new BookNameHighlighter(query));
            return;
        }

        final BookshelfApi bookshelfApi = ServiceLocator.get(BookshelfApi.class);
        try {
            JSONObject inputJson = new JSONObject();
            // This path sends request.getQuery() unchanged, not the compacted query, so the API
            // sees the original spaces.
            inputJson.put("query", request.getQuery());
            String jsonStr = bookshelfApi.handle("searchBookOnShelf", inputJson.toString());
            // An empty reply string, an empty array and a JSONException all fall through to
            // onResult(null) below.
            if (!TextUtils.isEmpty(jsonStr)) {
                JSONArray jsonArray = new JSONArray(jsonStr);
                int length = jsonArray.length();
                if (length > 0) {
                    List<Books> dataList = new ArrayList<>();
                    for (int i = 0; i < length; i++) {
                        JSONObject item = jsonArray.optJSONObject(i);
                        if (item != null) {
                            Books book = new Books();
                            book.setBookId(item.optString("bookId"));
                            book.setSourceBookId(item.optString("sourceBookId"));
                            book.setBookName(item.optString("bookName"));
                            book.setImgUrl(item.optString("bookCoverImg"));
                            // Missing fields default to an empty string or 0 through optString and
                            // optInt, so a book without readType is not marked for audio.
                            book.setOpenAudio(item.optInt("readType") == 1);
                            // bookType values 1, 2, 3 and 4 map to local types 3, 1, 4 and 5. Any
                            // other value, including a missing field read as 0, leaves the local
                            // type unset.
                            int bookType = item.optInt("bookType");
                            if (bookType == 1) {
                                book.setLocalBookType(3);
                            } else if (bookType == 2) {
                                book.setLocalBookType(1);
                            } else if (bookType == 3) {
                                book.setLocalBookType(4);
                            } else if (bookType == 4) {
                                book.setLocalBookType(5);
                            }
                            dataList.add(book);
                        }
                    }
                    // If every array element was a non-object, this still sends a response with an
                    // empty list rather than null.
                    final SuggestResponse<Books> response = new SuggestResponse<>(request);
                    response.setItems(dataList);
                    ((SearchSuggestionCallback) listener).onResult(response);
                    return;
                }
            }
        } catch (JSONException ignored) {
        }
        ((SearchSuggestionCallback) listener).onResult(null);

    }
}
