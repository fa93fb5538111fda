/*
 * Handles the HTTP result of a comic topic request. A good response is parsed into ComicsData with
 * fastjson and handed to the listener through ComicsSuccessTask; a failure goes through
 * ComicsErrorTask. Both tasks are posted with ThreadManager.post(2, ...) rather than calling the
 * listener directly. When InstrumentAPI.support accepts an entry point's id, the call goes to
 * $surgeonFlag.surgeon$dispatch instead of the body.
 */
package comic.fetch;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.uc.base.net.unet.HttpException;
import com.uc.base.net.unet.HttpRequest;
import com.uc.base.net.unet.HttpResponse;
import com.uc.base.net.unet.HttpSimpleCallback;
import com.alrivik.feature.readingcenter.choice.comic.net.ComicsData;
import com.ucweb.common.util.thread.ThreadManager;

public class ComicsCallback extends HttpSimpleCallback {
    private static transient ISurgeon $surgeonFlag;
    /**
     * onFailure skips posting when this is null.
     */
    final ComicsListener listener;

    ComicsCallback(ComicsListener listener) {
        this.listener = listener;
    }

    @Override
    public void onResponse(HttpRequest request, HttpResponse httpResponse) {
        String jsonData;
        if (InstrumentAPI.support($surgeonFlag,
            "1")) {
            $surgeonFlag.surgeon$dispatch("1",new Object[]
                           {this, request, httpResponse});
            return;
        }
        // Only a 200 status with a non-empty body is parsed; anything else returns without
        // notifying the listener.
        if (httpResponse.statusCode() == 200 && httpResponse.responseBody() != null
                && !TextUtils.isEmpty(httpResponse.responseBody().dataString())) {
            try {
                jsonData = httpResponse.responseBody().dataString();
                ComicsData comicsData = (ComicsData) JSON.parseObject(jsonData, ComicsData.class);
                // The payload's own code must also be 200 and resp must be present; otherwise, and
                // on any parse exception, the listener hears nothing.
                if (comicsData != null && comicsData.code == 200 && comicsData.resp != null) {
                    ThreadManager.post(2, new ComicsSuccessTask(listener, comicsData));
                }
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    public void onFailure(HttpRequest request, HttpException e) {
        if (InstrumentAPI.support($surgeonFlag,
            "2")) {
            $surgeonFlag.surgeon$dispatch("2",new Object[]
                           {this, request, e});
            return;
        }
        if (listener != null) {
            ThreadManager.post(2, new ComicsErrorTask(listener, e));
        }
    }
}
