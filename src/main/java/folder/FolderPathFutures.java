package folder;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The name a camera tab saves its next export under: the tab's id with the current date and time
 * (e.g. "certificate_20240101_120000"); the future is complete at once.
 */
public final class FolderPathFutures {

    private FolderPathFutures() {
    }

    public static ListenableFuture<String> load(String uniqueTabId) {
        String time = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        return Futures.immediateFuture(uniqueTabId + "_" + time);
    }
}
