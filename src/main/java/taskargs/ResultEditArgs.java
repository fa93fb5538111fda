package taskargs;

import android.util.Pair;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.List;
import java.util.Map;

/**
 * What the result container needs to show one page of the paper result: the page and its size,
 * the paths of its crop / cutout / enhanced images, the user's filter states, the flags of the
 * results the page carries, and (for async pages) the future of its exported image pair.
 */
public class ResultEditArgs {

    private final String type;
    private String pageId;
    private int width;
    private int height;
    private String cropPath;
    private String cutoutPath;
    private String enhancedPath;
    private Map<String, String> userStates;
    private List<String> flags;
    private ListenableFuture<Pair<String, String>> resultFuture;
    private boolean async;

    public ResultEditArgs(String type) {
        this.type = type;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setCropPath(String cropPath) {
        this.cropPath = cropPath;
    }

    public void setCutoutPath(String cutoutPath) {
        this.cutoutPath = cutoutPath;
    }

    public void setEnhancedPath(String enhancedPath) {
        this.enhancedPath = enhancedPath;
    }

    public void setUserStates(Map<String, String> userStates) {
        this.userStates = userStates;
    }

    public void setFlags(List<String> flags) {
        this.flags = flags;
    }

    public void setResultFuture(ListenableFuture<Pair<String, String>> resultFuture) {
        this.resultFuture = resultFuture;
    }

    public void setAsync(boolean async) {
        this.async = async;
    }
}
