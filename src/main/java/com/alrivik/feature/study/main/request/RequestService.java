package com.alrivik.feature.study.main.request;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * The requests of one camera window: each request the window starts is added here, and all that
 * are still running are cancelled when the window is destroyed.
 */
public class RequestService {

    private final CompositeDisposable requests = new CompositeDisposable();

    /** Keeps a running request; a request added after {@link #cancelAll()} is cancelled at once. */
    public void add(Disposable request) {
        if (request != null) {
            requests.add(request);
        }
    }

    /** Forgets a request (for example once it has finished) without cancelling it. */
    public void remove(Disposable request) {
        if (request != null) {
            requests.delete(request);
        }
    }

    /** Cancels every request still running. */
    public void cancelAll() {
        requests.dispose();
    }

    public int size() {
        return requests.size();
    }
}
