/*
 * Static slot for one ChapterLoader. getLoader returns null until setLoader is called, and each
 * call to setLoader replaces the loader.
 */
package app.novel.loader;

public class ChapterLoaderHolder {
    private static ChapterLoader loader = null;

    public static ChapterLoader getLoader() {
        return loader;
    }

    public static void setLoader(ChapterLoader loader) {
        ChapterLoaderHolder.loader = loader;
    }
}
