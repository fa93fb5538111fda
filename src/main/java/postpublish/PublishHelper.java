package postpublish;

import android.text.TextUtils;

import com.bravadex.android.templates.data.Books;
import com.norveza.platform.community.quark.publish.post.OpenPublishPostParams;
import com.norveza.platform.framework.api.router.RouterApi;
import com.uc.application.novel.model.domain.ShelfItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import locator.ServiceLocator;

/**
 * Posting about bookshelf books in the community: which shelf books can be posted about (online
 * books with an id, not local files or audio books), a shelf book as the community's book data,
 * and the post editor opened with the publishable books attached.
 */
public final class PublishHelper {

    /** The post editor's type for a post about books. */
    private static final int TYPE_BOOK_POST = 3;

    private PublishHelper() {
    }

    /** Whether a post can be written about {@code item}. */
    public static boolean canPostPublish(ShelfItem item) {
        return item != null
                && !TextUtils.isEmpty(item.getBookId())
                && !item.isLocalBook()
                && !item.isAudioBook();
    }

    /** {@code item} as the community's book data. */
    public static Books toBooks(ShelfItem item) {
        Books book = new Books();
        book.setBookId(item.getBookId());
        book.setSourceBookId(item.getSourceBookId());
        book.setBookName(item.getTitle());
        book.setAuthorName(item.getAuthor());
        book.setCoverUrl(item.getCoverUrl());
        book.setCatalogUrl(item.getCatalogUrl());
        book.setLastReadChapterName(item.getLastReadChapterName());
        book.setBookType(item.getBookType());
        book.setCloudDriveBook(item.isCloudDriveBook());
        return book;
    }

    /**
     * Opens the post editor from {@code from} with the publishable books of {@code items}
     * attached; {@code extra} (e.g. "postContent", "isDraftEnable") is passed to the editor as it
     * is.
     */
    public static void openPublishPage(List<ShelfItem> items, String from, Map<String, Object> extra) {
        List<Books> books = new ArrayList<>();
        if (items != null) {
            for (ShelfItem item : items) {
                if (canPostPublish(item)) {
                    books.add(toBooks(item));
                }
            }
        }
        OpenPublishPostParams.Builder builder = new OpenPublishPostParams.Builder();
        builder.setFrom(from);
        builder.setType(TYPE_BOOK_POST);
        builder.setBookList(books);
        Map<String, Object> params = builder.build();
        if (extra != null) {
            params.putAll(extra);
        }
        ServiceLocator.get(RouterApi.class).route("create_post", params);
    }

    /** The same as {@link #openPublishPage}. */
    public static void startPostPublish(List<ShelfItem> items, String from, Map<String, Object> extra) {
        openPublishPage(items, from, extra);
    }
}
