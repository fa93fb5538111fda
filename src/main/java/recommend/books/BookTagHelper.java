/*
 * Chooses the one tag to display for a book: the first entry of its operation tag list, or, when
 * that list is null, empty or starts with null, its recommendation statement item; a null book
 * gives null.
 */
package recommend.books;

import com.bravadex.android.templates.data.Books;

import java.util.List;

/**
 * 顺序：算法标签>推荐理由
 */
public class BookTagHelper {

    public static Books.OperationTag getFirstOperationTag(final Books data) {
        if (data == null) {
            return null;
        }

        Books.OperationTag operationTag = null;
        List<Books.OperationTag> operationTags = data.getOperationTag();
        if (operationTags != null && operationTags.size() > 0) {
            operationTag = operationTags.get(0);
        }

        if (operationTag == null) {
            operationTag = data.getRecoStatementItem();
        }

        return operationTag;
    }
}
