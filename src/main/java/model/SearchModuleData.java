package model;

import com.bravadex.android.templates.data.Books;
import com.bravadex.android.templates.data.TitleBar;

import java.io.Serializable;
import java.util.List;

/** A module of the search discovery page: its title bar and the ranked books it lists. */
public class SearchModuleData implements Serializable {

    private static final long serialVersionUID = 1L;

    private TitleBar titleBar;
    private List<Books> books;

    public TitleBar getTitleBar() {
        return titleBar;
    }

    public void setTitleBar(TitleBar titleBar) {
        this.titleBar = titleBar;
    }

    public List<Books> getBooks() {
        return books;
    }

    public void setBooks(List<Books> books) {
        this.books = books;
    }
}
