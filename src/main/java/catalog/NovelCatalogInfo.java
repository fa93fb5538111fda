package catalog;

/**
 * Name and author of a store book found in the catalog, as the SD card scan shows it
 * ("bookName&&-&&author"). Both stay null when the catalog holds none.
 */
public class NovelCatalogInfo {
    public String bookName;
    public String author;
}
