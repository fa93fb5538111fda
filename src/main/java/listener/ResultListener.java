package listener;

import model.ResultData;

/**
 * Receives the finished result through a single completion callback.
 */
public interface ResultListener {
    void onComplete(ResultData result);
}
