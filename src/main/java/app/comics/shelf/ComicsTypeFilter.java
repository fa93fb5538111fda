/*
 * Keeps only shelf items with book type 2, the type addComics gives comics; syncShelf filters with
 * it.
 */
package app.comics.shelf;

import com.uc.application.novel.model.domain.ShelfItem;

import kotlin.jvm.functions.Function1;

class ComicsTypeFilter implements Function1<ShelfItem, Boolean> {
    @Override
    public Boolean invoke(ShelfItem item) {
        return item.getBookType() == 2;
    }
}
