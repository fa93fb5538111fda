package pageevent;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.LinkedHashSet;
import java.util.List;

/**
 * Loads result pages on request: the future completes with one flag per page (by unique id, in
 * order) once each page's state is ready.
 */
public interface PageEventListener {

    ListenableFuture<List<Boolean>> loadPagesFuture(LinkedHashSet<String> uniqueIds);
}
