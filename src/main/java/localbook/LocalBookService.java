package localbook;

import com.bravadex.android.templates.data.Books;

/** The local-book service: it opens a local (imported) book that a template's shelf row shows. */
public interface LocalBookService {
    void onLocalBookClick(Books book);
}
