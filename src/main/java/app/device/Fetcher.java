/*
 * Fetch contract: fetch returns an int and reports its outcome through FetchCallback.
 */
package app.device;

public interface Fetcher {
    int fetch(String url, String params, FetchCallback callback);

    public interface FetchCallback {
        void onResult(boolean succ, Exception excep, String json);
    }
}
