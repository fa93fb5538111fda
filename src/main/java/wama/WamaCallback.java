package wama;

import com.taobao.android.wama.WAMAError;

/**
 * Receives the outcome of a WamaEngine compute run: either an error or a result.
 */
public interface WamaCallback {
    void onError(WAMAError error);

    void onSuccess(WamaResult result);
}
