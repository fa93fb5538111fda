/*
 * Sends a reader's feedback on chapter-end book recommendations to the server. submitFeedback,
 * meant for a worker thread, turns the books into item maps and makes them into the itemsJson
 * string through LegacyCallbackService. It then resolves the endpoint address by path through
 * BookshelfApi. Finally it runs one ApiRequest with the page, template, items and any extra
 * parameters and logs whether it succeeded. EMPTY_MODEL is a shared marker instance that other
 * code compares by reference.
 */
package reader.recommend2;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.bravadex.android.templates.data.Books;
import com.norveza.platform.reader.business.recommend.data.ChapterEndBookRecommend;

import recommend.books.RecommendBooksLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import api.ApiRequest;

import app.service.api.LegacyCallbackService;

import com.norveza.controller.network.request.HttpRequest2;

import network.NetworkUtils;

import locator.ServiceLocator;

import handler.BookshelfApi;

public abstract class BaseRecommendBooksService {
    /**
     * RecommendBooksLocalService.setLocalModel ignores this exact instance, so passing it means
     * "no model" and it is never stored.
     */
    public static final ChapterEndBookRecommend EMPTY_MODEL = new ChapterEndBookRecommend();
    @NonNull
    protected RecommendContext context;

    public BaseRecommendBooksService(@NonNull RecommendContext context) {
        this.context = context;
    }

    @WorkerThread
    public void submitFeedback(String feedbackType, ChapterEndBookRecommend.Feedback feedback, List<Books> books, @Nullable Map<String, String> extraParams) {
        // Nothing is sent when the feedback is null or the book list is null or empty; only an
        // error is logged.
        if (feedback == null || books == null || books.isEmpty()) {
            RecommendBooksLog.logError("RecommendBooksService", "feedback: 参数为空", null);
            return;
        }
        List<Map<String, String>> itemList = new ArrayList<>();
        for (Books book : books) {
            Map<String, String> item = new HashMap<>();
            // the provider is looked up, its value is not used here
            this.context.getProvider();
            item.put("itemId", book.getSourceBookId());
            item.put("itemName", book.getBookName());
            // Every item carries the same itemType, taken from the feedback rather than from the
            // book.
            item.put("itemType", String.valueOf(feedback.getItemType()));
            itemList.add(item);
        }
        LegacyCallbackService callbackService = (LegacyCallbackService) ServiceLocator.get(LegacyCallbackService.class);
        // Without the service the items string is empty, but the request is still built and sent.
        String itemsJson = callbackService != null ? callbackService.formatKey(itemList) : "";
        RecommendBooksLog.logInfo("RecommendBooksService", "feedback: itemsJson=" + itemsJson);
        this.context.getProvider();
        String domainAddress = null;
        // no address is preset, so resolve it by path
        if (TextUtils.isEmpty(domainAddress)) {
            BookshelfApi provider = (BookshelfApi) ServiceLocator.get(BookshelfApi.class);
            if (provider != null) {
                JSONObject object = new JSONObject();
                try {
                    object.put("path", "/bcsbizai/user/dislike/add");
                } catch (JSONException e) {
                }
                domainAddress = provider.handle("getNetInterfaceAddressByPath", object.toString());
            } else {
                domainAddress = null;
            }
        }
        int requestMode = NetworkUtils.requestMode;
        // domainAddress stays null when no BookshelfApi is registered and is passed to ApiRequest
        // as it is.
        HttpRequest2 request = new ApiRequest(domainAddress);
        request.addParam("page", feedbackType);
        request.addParam("displayTemplate", "ChapterEndBookRecommend");
        request.addParam("itemsJson", itemsJson);
        if (extraParams != null) {
            for (Map.Entry<String, String> entry : extraParams.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                // Extra entries with an empty key or a null value are skipped.
                if (!TextUtils.isEmpty(key) && value != null) {
                    request.addParam(key, value);
                }
            }
        }
        // The result of execute is used right away, so the call waits for the response; that is
        // why the method is marked for a worker thread. Only the success status is logged and
        // nothing is returned to the caller.
        RecommendBooksLog.logInfo("RecommendBooksService", "feedback: result=" + request.execute(Object.class).isSuccessStatus());
    }
}
