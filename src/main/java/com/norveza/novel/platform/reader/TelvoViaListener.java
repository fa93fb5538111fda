/*
 * Marker interface adding no methods to CatalogCallbacks.
 */
package com.norveza.novel.platform.reader;

import app.reader.catalog3.CatalogCallbacks;

public interface TelvoViaListener extends CatalogCallbacks {

}
