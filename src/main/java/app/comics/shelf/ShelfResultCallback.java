/*
 * Receives a shelf operation's outcome and a Bundle of details, which may be null.
 */
package app.comics.shelf;

import android.os.Bundle;

public interface ShelfResultCallback {
    /**
     * 书架操作回调函数
     */
    void onComplete(boolean isSuccess, Bundle params);
}
