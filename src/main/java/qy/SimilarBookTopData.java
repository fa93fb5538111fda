package qy;

import androidx.annotation.Keep;

/**
 * The top item of the bookshelf's similar-book page ("bookshelf_similar_book_top_item"): the book
 * the recommendations are for (its id) and the title shown above them.
 */
@Keep
public class SimilarBookTopData {

    private String id;

    private String title;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
