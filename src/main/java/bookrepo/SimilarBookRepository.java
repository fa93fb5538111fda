package bookrepo;

import androidx.annotation.NonNull;

import com.bravadex.android.template.core.TemplateContainerData;
import com.bravadex.android.template.source.TemplateResource;
import com.bravadex.android.templates.data.Books;
import com.bravadex.android.templates.data.TemplateRepository;
import com.norveza.platform.bookshelf.similarbook.BookShelfSimilarPage;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The similar books of the shelf's similar-book page: the page's templates for the book selected
 * in its header (switchBook sets the request parameters before the page reloads). After each
 * network load the bound page is told the books it shows, to size its scroll area.
 */
public class SimilarBookRepository extends TemplateRepository {

    private WeakReference<BookShelfSimilarPage> pageRef;

    public SimilarBookRepository(String pageKey, String pageFrom, Map<String, String> requestParams) {
        super(pageKey, pageFrom, requestParams);
    }

    /** The page that shows this repository's books; held weakly. */
    public void bindView(BookShelfSimilarPage page) {
        this.pageRef = new WeakReference<>(page);
    }

    /** The next load asks for the books similar to this one. */
    public void switchBook(String bookId, boolean isOpenAudio, String bookName) {
        Map<String, String> map = new HashMap<>();
        map.put("bookId", bookId == null ? "" : bookId);
        map.put("bookName", bookName == null ? "" : bookName);
        map.put("isOpenAudio", isOpenAudio ? "1" : "0");
        putParams(map);
    }

    @NonNull
    @Override
    public TemplateResource getNetData(Map<String, String> params) {
        TemplateResource resource = super.getNetData(params);
        final BookShelfSimilarPage page = pageRef == null ? null : pageRef.get();
        if (page != null) {
            final List<Books> books = new ArrayList<>();
            List<Object> items = resource.getData();
            if (items != null) {
                for (Object item : items) {
                    Object data = item instanceof TemplateContainerData ? ((TemplateContainerData<?>) item).getData() : item;
                    if (data instanceof Books) {
                        books.add((Books) data);
                    }
                }
            }
            page.post(() -> page.updateSumHeight(books));
        }
        return resource;
    }
}
