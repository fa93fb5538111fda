package webbook;

import com.bravadex.android.templates.data.Books;

/**
 * Told when a web book has been loaded.
 */
public interface WebBookListener {

    void onWebBookLoaded(Books book);
}
