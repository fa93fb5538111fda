package com.norveza.novel.platform.reader;

/**
 * The reader's stat parameters under the name the catalog, setting and report code uses: the same
 * helpers as {@link ReaderStatUtils} (book type name, stat param maps, screen size, url host).
 */
public class BookStatParams extends ReaderStatUtils {
}
