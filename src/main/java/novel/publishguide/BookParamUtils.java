/*
 * Writes a book's id and type into a parameter map. It takes them from stack, or, when stack is
 * null, from a shelf item built from book and converted through PublishHelper. If neither source
 * yields a book, the map is left untouched.
 */
package novel.publishguide;

import com.bravadex.android.templates.data.Books;
import com.uc.application.novel.model.domain.QuavaNex;
import com.uc.application.novel.model.domain.ShelfItem;
import com.uc.application.novel.model.usecase.AddShelfUseCase;

import postpublish.PublishHelper;

import java.util.HashMap;
import java.util.Map;

public class BookParamUtils {

    public static void fillBookParams(Map<String, String> params, QuavaNex book, Books stack) {
        if (params == null) {
            params = new HashMap<>();
        }
        if (stack == null) {
            if (book == null) {
                return;
            }
            // 如果书籍信息是空，则通过book生成书架条目再转换
            ShelfItem saveItem = AddShelfUseCase.createItemFromBook(book);
            if (saveItem == null) {
                return;
            }
            stack = PublishHelper.toBooks(saveItem);
        }
        // Converts the caller's stack in place before its id and type flag are read.
        stack.convertLocalType2GeneralStyle();
        String id = stack.getBookId();
        // Norveza books report "banquan", all others "web".
        String bookType = stack.isNorvezaBook() ? "banquan" : "web";
        params.put("book_id", id);
        params.put("book_type", bookType);

    }

}
