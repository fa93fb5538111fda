/*
 * Callback that receives a result string and a flag saying whether it was processed.
 */
package app.novel.callback;

public interface ResultListener {
    void onResult(String result, boolean processed);
}
