package pageload;

/** Loads the content a reader page needs before it is drawn. */
public interface PageLoader {

    /** Hears whether the content a page waits for was loaded. */
    interface LoadCallback {

        void onSuccess();

        void onFail();
    }
}
