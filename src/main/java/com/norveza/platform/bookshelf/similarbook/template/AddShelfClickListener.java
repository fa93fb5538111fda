/*
 * Handles a tap on a similar-book item's add-to-shelf button. Unless the book was already on the
 * shelf when the item was bound, it records a click event and then asks the bookshelf service to
 * add the book. The listener keeps the item view, the bind-time shelf state and the bound book,
 * and passes itself to an AddShelfCallback so the result can restyle that same view. Tracking
 * reads the book from the view's current container data, while the add request uses the book
 * captured at construction.
 */
package com.norveza.platform.bookshelf.similarbook.template;

import android.view.View;

import com.bravadex.android.template.core.TemplateContainerData;
import com.bravadex.android.templates.data.Books;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import app.service.api.EventService;
import locator.ServiceLocator;
import handler.BookshelfApi;

/**
 * 加书架点击监听器，处理"+加书架"点击事件
 */
class AddShelfClickListener implements View.OnClickListener {
    
    final SimilarBookRecommendBookTemplate.SimilarBookRecommendBookTemplateView view;
    /**
     * Set once when the listener is created at bind time; while true, every tap returns at once.
     */
    final boolean alreadyAdded;
    final Books books;
    
    AddShelfClickListener(SimilarBookRecommendBookTemplate.SimilarBookRecommendBookTemplateView view, 
                          boolean alreadyAdded, Books books) {
        this.view = view;
        this.alreadyAdded = alreadyAdded;
        this.books = books;
    }
    
    @Override
    public void onClick(View v) {
        if (alreadyAdded) {
            return;
        }
        
        // 埋点：点击加入按钮
        TemplateContainerData<Books> data = view.getContainerData();
        // Without container data or a book there is nothing to track, so the add request is
        // skipped as well.
        if (data == null) {
            return;
        }
        
        Books books = data.getData();
        if (books == null) {
            return;
        }
        
        Map<String, String> trackInfo = data.getTrackInfo();
        EventService eventService = ServiceLocator.getService(EventService.class);
        if (eventService != null) {
            HashMap<String, String> trackParams = new HashMap<>();
            trackParams.put("book_id", books.getBookId());
            trackParams.put("rid_id", books.getRid());
            trackParams.put("rid_type", books.getRidType());
            // Container track info is merged last, so a key such as book_id inside it overrides
            // the value put above.
            if (trackInfo != null && trackInfo.size() > 0) {
                trackParams.putAll(trackInfo);
            }
            eventService.trackClick("page_similar_book",
                    "page_similar_book", "similar_recom_book_add2shelf", trackParams);
        }
        
        // 调用加书架
        AddShelfCallback callback = new AddShelfCallback(this);
        addToShelf(this.books, callback);
    }
    
    /**
     * 添加到书架
     */
    private void addToShelf(Books bookData, AddShelfCallback callback) {
        if (bookData == null) {
            return;
        }
        
        JSONObject paramJson = new JSONObject();
        try {
            paramJson.put("book_name", bookData.getBookName());
            paramJson.put("author_name", bookData.getAuthorName());
            paramJson.put("book_id", bookData.getBookId());
            paramJson.put("source_book_id", bookData.getSourceBookId());
            paramJson.put("cover_url", bookData.getImgUrl());
            // sourceType, type and from are the same for every request sent from this page.
            paramJson.put("sourceType", 0);
            paramJson.put("type", 4);
            paramJson.put("from", "page_similar_book");
            
            BookshelfApi bookshelfApi = ServiceLocator.getService(BookshelfApi.class);
            // When no bookshelf service is registered, the request is dropped and the callback
            // never runs, so the button keeps its current style and label.
            if (bookshelfApi != null) {
                bookshelfApi.invoke("addToBookshelf", paramJson.toString(), callback);
            }
        } catch (JSONException e) {
            // Ignore JSON exception
        }
    }
}
