package fileloader;

import app.files.FileUtils;

import io.reactivex.Observable;

/**
 * Reactive loads of a file's text.
 */
public final class FileTextLoader {

    private FileTextLoader() {
    }

    /**
     * A source that reads the file's text (UTF-8) when subscribed. A file that cannot be read ends
     * the source with an error.
     */
    public static Observable<String> loadFileText(String path) {
        return Observable.fromCallable(() -> {
            String text = FileUtils.readText(path);
            if (text == null) {
                throw new java.io.IOException("cannot read " + path);
            }
            return text;
        });
    }
}
