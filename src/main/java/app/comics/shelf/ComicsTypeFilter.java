package app.comics.shelf;

import com.uc.application.novel.model.domain.ShelfItem;

import app.function.k_2;

/**
 * Matches shelf items with book type 2, the type addComics sets for comics.
 */
class ComicsTypeFilter implements k_2 {
    @Override
    public Object invoke(Object item) {
        return ((ShelfItem) item).getBookType() == 2;
    }
}
