package com.norveza.novel.platform.reader.catalog.webnovel;

/**
 * A web novel catalog view whose list can be reset: the load-more footer goes back to its idle
 * state and the list is rebuilt from the current data.
 */
public interface CatalogView {

    void onCatalogReset();
}
