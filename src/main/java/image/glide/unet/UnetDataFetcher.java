/*
 * Glide DataFetcher that downloads an image URL through the Http client and hands Glide an
 * InputStream. loadData builds a GET request carrying the GlideUrl's headers, enables HTTP caching
 * depending on a config value, and enqueues it. It then reports to Glide's DataCallback from the
 * response callback. The whole body is held in memory and wrapped in a length-aware stream kept in
 * stream, which cleanup closes. cancel and cleanup both cancel the stored request.
 */
package image.glide.unet;

import android.util.Log;

import androidx.annotation.NonNull;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.util.ContentLengthInputStream;
import com.uc.base.net.unet.HttpException;
import com.uc.base.net.unet.HttpRequest;
import com.uc.base.net.unet.HttpResponse;
import com.uc.base.net.unet.HttpSimpleCallback;
import com.uc.base.net.unet.quick.Http;
import com.uc.sdk.cms.CMSService;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

/**
 * 通过 unet 加载 glide 图片
 */
public class UnetDataFetcher implements DataFetcher<InputStream> {

    private static final String TAG = "OkHttpFetcher";

    private final GlideUrl glideUrl;
    /**
     * Assigned only at the end of loadData, so cancel or cleanup before then leave the request
     * alone.
     */
    private HttpRequest request;

    /**
     * Set from the response callback and closed by cleanup.
     */
    InputStream stream;

    public UnetDataFetcher(final GlideUrl glideUrl) {
        this.glideUrl = glideUrl;
    }

    @Override
    public void cancel() {
        if (request != null) {
            request.cancel();
        }
    }

    @Override
    public void cleanup() {
        // Close failures are ignored so that cleanup still goes on to cancel the request.
        try {
            if (stream != null) {
                stream.close();
            }
        } catch (IOException e) {
        }
        if (request != null) {
            request.cancel();
        }
    }

    @NonNull
    @Override
    public Class<InputStream> getDataClass() {
        return InputStream.class;
    }

    @NonNull
    @Override
    public DataSource getDataSource() {
        return DataSource.REMOTE;
    }

    @Override
    public void loadData(@NonNull Priority priority, @NonNull final DataCallback<? super InputStream> callback) {
        HttpRequest.Builder builder = Http.get(glideUrl.toString());
        String metric;
        // Caching is enabled when the parameter is "1", which is also the default when it is
        // unset. The metric tag records which path was taken.
        if ("1".equals(CMSService.getInstance().getParamConfig("cms_aichat_enable_glide_httpcache", "1"))) {
            metric = "glide-cache-request";
            builder.enableHttpCache(true);
        } else {
            metric = "glide-nocache-request";
        }
        builder.metricLogTag(metric);
        // Each GlideUrl header is copied onto the request.
        for (Map.Entry<String, String> entry :
                glideUrl.getHeaders().entrySet()) {
            builder.addHeader(entry.getKey(), entry.getValue());
        }
        builder.callback(new HttpSimpleCallback() {
            @Override
            public void onFailure(@NonNull HttpRequest request, @NonNull HttpException e) {
                Log.isLoggable(TAG, Log.DEBUG);
                callback.onLoadFailed(e);
            }


            @Override
            public void onResponse(@NonNull HttpRequest request, @NonNull HttpResponse response) {
                // Both a successful status and a non-null body are required. For example, a
                // successful response with null data goes to the failure branch. The stream
                // reports bytes.length as its content length.
                if (response.isSuccessful() && response.data() != null) {
                    byte[] bytes = response.data();
                    stream = ContentLengthInputStream.obtain(new ByteArrayInputStream(bytes), bytes.length);
                    callback.onDataReady(stream);
                } else {
                    // The failure is wrapped in Glide's HttpException with the response error's
                    // message and its status code.
                    callback.onLoadFailed(new com.bumptech.glide.load.HttpException(response.error().getMessage(), response.statusCode()));
                }

            }
        });
        // The request is stored before enqueueing so cancel can reach it while it is in flight.
        request = builder.build();
        request.enqueue();
    }

}
