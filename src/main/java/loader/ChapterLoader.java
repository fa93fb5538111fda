package loader;

import pageload.PageLoader;

/** Loads a chapter for the reader's page drawing. */
public interface ChapterLoader {

    /** Hears that the chapter a page needs is loaded and drawn. */
    interface ChapterLoadResult extends PageLoader.LoadCallback {
    }
}
