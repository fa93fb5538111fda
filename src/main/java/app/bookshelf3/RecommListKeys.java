/*
 * Holds one shared OperationAction key, typed to BookShelfRecommendData, for the
 * "QuarkBookShelfRecommList" request.
 */
package app.bookshelf3;

import operation.OperationAction;

import com.uc.application.novel.bookshelf.home.data.model.BookShelfRecommendData;

public class RecommListKeys {

    // QuarkBookShelfRecommList 推荐列表
    public final static OperationAction<BookShelfRecommendData> recommListKey =
            new OperationAction<BookShelfRecommendData>("QuarkBookShelfRecommList") {
            };
}
