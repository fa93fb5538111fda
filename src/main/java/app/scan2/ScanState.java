/*
 * Mutable holder for the remove-mark screen state: the list of removable items, the region result
 * and separate loading and completed flags. No setter enforces any relation between the flags, so
 * a caller can mark the state both loading and completed.
 */
package app.scan2;

import region.RemoveRegionInfo;
import removemark.RemoveMarkResult;

import java.util.List;

/**
 * 状态
 */
public class ScanState implements RemoveMarkResult {

    private List<RemoveItem> items;
    private RemoveRegionInfo result;
    private boolean loading;
    private boolean completed;

    public RemoveRegionInfo getResult() {
        return result;
    }

    public List<RemoveItem> getItems() {
        return items;
    }

    public boolean isLoading() {
        return loading;
    }

    public boolean isCompleted() {
        return completed;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public void setCompleted(boolean completed) {
        this.completed = completed;
    }

    public void setResult(RemoveRegionInfo result) {
        this.result = result;
    }

    public void setItems(List<RemoveItem> items) {
        this.items = items;
    }
}
