package ex;

import com.norveza.android.reader.bean.ReadBookInfo;

/**
 * The presenter behind a reader catalog view: the view asks it for the book being read (for its
 * stats).
 */
public interface CatalogPresenter {

    ReadBookInfo getReadBookInfo();
}
