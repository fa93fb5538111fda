package improve;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrivik.feature.study.edit.result.PaperPageModelInternal;
import com.alrivik.feature.study.edit.result.PaperResultPage;

import java.util.HashMap;
import java.util.Map;

/**
 * The outcome of an improvement of a result page (such as the resolution improvement): whether it
 * finished and succeeded, the page it produced, and the stat values it reports.
 */
public class ImproveResult {

    private final boolean finished;
    private final boolean success;
    @Nullable
    private final Data data;
    @NonNull
    private final Map<String, String> statParams;

    public ImproveResult(boolean finished, boolean success, @Nullable Data data, @Nullable Map<String, String> statParams) {
        this.finished = finished;
        this.success = success;
        this.data = data;
        this.statParams = statParams != null ? new HashMap<>(statParams) : new HashMap<>();
    }

    public boolean isFinished() {
        return finished;
    }

    public boolean isSuccess() {
        return success;
    }

    @Nullable
    public Data getData() {
        return data;
    }

    @NonNull
    public Map<String, String> getStatParams() {
        return statParams;
    }

    /** The improved page: its editable model and the same page seen as a result page. */
    public static class Data {
        @NonNull
        private final PaperPageModelInternal page;

        public Data(@NonNull PaperPageModelInternal page) {
            this.page = page;
        }

        @NonNull
        public PaperPageModelInternal getMutablePage() {
            return page;
        }

        @NonNull
        public PaperResultPage getResultPage() {
            return page;
        }
    }
}
