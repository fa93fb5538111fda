package mtopsdk.mtop.intf;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mtopsdk.mtop.common.MtopCallback;
import mtopsdk.mtop.common.MtopFinishEvent;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * Stand-in for the mobile gateway (MTOP) SDK's call builder. There is no gateway here: an
 * asynchronous request ends at once, on a background thread, with a network-error response handed
 * to the finish listeners.
 */
public class MtopBuilder {

    private final Mtop mtop;
    private final MtopRequest request;
    private final String ttid;
    private final List<MtopCallback.MtopListener> listeners = new ArrayList<>();
    private int connectionTimeoutMillis;
    private int socketTimeoutMillis;
    private final Map<String, String> headers = new HashMap<>();

    public MtopBuilder(Mtop mtop, MtopRequest request, String ttid) {
        this.mtop = mtop;
        this.request = request;
        this.ttid = ttid;
    }

    public MtopBuilder addListener(MtopCallback.MtopListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
        return this;
    }

    /** Request headers added to the call. */
    public MtopBuilder headers(Map<String, String> headers) {
        if (headers != null) {
            this.headers.putAll(headers);
        }
        return this;
    }

    public MtopBuilder setConnectionTimeoutMilliSecond(int millis) {
        this.connectionTimeoutMillis = millis;
        return this;
    }

    public MtopBuilder setSocketTimeoutMilliSecond(int millis) {
        this.socketTimeoutMillis = millis;
        return this;
    }

    public void asyncRequest() {
        final MtopResponse response = MtopResponse.networkError(
                request == null ? null : request.getApiName(),
                request == null ? null : request.getVersion());
        final List<MtopCallback.MtopListener> targets = new ArrayList<>(listeners);
        Thread thread = new Thread(() -> {
            MtopFinishEvent event = new MtopFinishEvent(response);
            for (MtopCallback.MtopListener listener : targets) {
                if (listener instanceof MtopCallback.MtopFinishListener) {
                    ((MtopCallback.MtopFinishListener) listener).onFinished(event, null);
                }
            }
        }, "mtop-stub");
        thread.start();
    }
}
