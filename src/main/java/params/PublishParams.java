package params;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import java.util.Map;

/**
 * The open params of the topic publish page: its page info, the lifecycle its observers follow
 * (the host's) and how the page is closed.
 */
public class PublishParams implements LifecycleOwner {
    private final LifecycleOwner host;
    private final Map<String, String> pageInfo;
    private final Runnable closer;

    public PublishParams(LifecycleOwner host, Map<String, String> pageInfo, Runnable closer) {
        this.host = host;
        this.pageInfo = pageInfo;
        this.closer = closer;
    }

    public Map<String, String> getPageInfo() {
        return pageInfo;
    }

    public void close() {
        if (closer != null) {
            closer.run();
        }
    }

    @NonNull
    @Override
    public Lifecycle getLifecycle() {
        return host.getLifecycle();
    }
}
