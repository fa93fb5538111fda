/*
 * Sends a UCacheRequest and reports start, integer progress and the finished response through a
 * ResponseListener.
 */
package app.net;

import com.uc.ucache.base.UCacheRequest;
import com.uc.ucache.base.UCacheResponse;

public interface UCacheClient {

    void send(UCacheRequest request, ResponseListener listener);

    interface ResponseListener {
        void onHttpFinish(UCacheResponse response);

        void onHttpResponseProgress(int progress);

        void onHttpStart();
    }
}
