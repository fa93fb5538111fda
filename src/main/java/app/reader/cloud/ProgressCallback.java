/*
 * Handles the progress POST's response. It treats a successful code as done and logs the code and
 * message of any other, while a network failure gets no handling.
 */
package app.reader.cloud;

import androidx.annotation.NonNull;

import com.norveza.controller.network.data.HttpResult;
import com.norveza.controller.network.response.HttpException;
import com.norveza.platform.framework.api.LogApi;
import app.network.ResultCallback;
import locator.ServiceLocator;

class ProgressCallback extends ResultCallback<Object> {
    @Override
    public void onSuccess(@NonNull HttpResult<Object> t) {
        // On success the body is fetched but not used, so only a non-success code produces a log
        // line.
        if (t.isSuccessCode()) {
            try {
                String response = t.getOriginJson();
            } catch (Throwable throwable) {
                ServiceLocator.get(LogApi.class).e("CloudBookUpdateProgressService", "updateReadProgress err:" + throwable.getMessage());
            }
        } else {
            ServiceLocator.get(LogApi.class).e("CloudBookUpdateProgressService", "updateReadProgress fail, result:" + t.getCode()
                    + ", message=" + t.getMessage());
        }
    }

    @Override
    public void onFailure(@NonNull HttpException exception) {

    }
}
