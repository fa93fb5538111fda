/*
 * OkHttp interceptor that re-sends the same request when an attempt throws or returns a status
 * outside 200–299.
 */
package net.selladex;

import java.util.Objects;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class RetryInterceptor implements Interceptor {
    // Tries the request up to three times; only the last failure is rethrown.
    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        Response response = null;
        try {
            Objects.toString(request.url());
            response = chain.proceed(request);
        } catch (Exception e) {
            Objects.toString(request.url());
            e.getMessage();
        }
        // A failed attempt's body is closed before retrying so its connection is released.
        // response is reset so the next check sees only the new attempt.
        if (response == null || !response.isSuccessful()) {
            if (response != null && response.body() != null) {
                response.body().close();
            }
            response = null;
            try {
                Objects.toString(request.url());
                response = chain.proceed(request);
            } catch (Exception e) {
                Objects.toString(request.url());
                e.getMessage();
            }
        }
        // If both tries failed, the third attempt's response is returned as is, even when
        // unsuccessful.
        if (response == null || !response.isSuccessful()) {
            if (response != null && response.body() != null) {
                response.body().close();
            }
            try {
                Objects.toString(request.url());
                return chain.proceed(request);
            } catch (Exception e) {
                Objects.toString(request.url());
                e.getMessage();
                throw e;
            }
        }
        return response;
    }
}
