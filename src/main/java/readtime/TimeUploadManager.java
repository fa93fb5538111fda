/*
 * A lazily created singleton that queues cached read-time and listen-time uploads on one worker
 * thread, so the uploads run one at a time, in the order they were submitted.
 */
package readtime;

import com.norveza.platform.statistic.listen.ListenTimeUploader;
import com.norveza.platform.statistic.read.ReadTimeUploader;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import locator.BaseCallback;
import net.selladex.LazyValue;

public class TimeUploadManager implements BaseCallback {
    private final ExecutorService executor = Executors.newFixedThreadPool(1);
    private String bookId;

    private final static LazyValue<TimeUploadManager> INSTANCE_FACTORY = new LazyValue<TimeUploadManager>() {
        @Override
        protected TimeUploadManager create(Object... params) {
            return new TimeUploadManager();
        }
    };

    public static TimeUploadManager getInstance() {
        return INSTANCE_FACTORY.get();
    }

    private TimeUploadManager() {

    }

    public void uploadAll() {
        // The lambdas read the bookId field when they run, not when they are queued, so a
        // setBookId call in between can change what each one uploads; the field is null until
        // setBookId is called.
        executor.execute(() -> ReadTimeUploader.uploadCachedReadTime(bookId));
        executor.execute(() -> ListenTimeUploader.uploadCachedListenTime(bookId));
    }

    public void uploadListenTime(String bookId) {
        // Uses the argument, fixed at call time, instead of the stored bookId field.
        executor.execute(() -> ListenTimeUploader.uploadCachedListenTime(bookId));
    }

    public void setBookId(String bookId){
        this.bookId = bookId;
    }
}
