package removemark;

import java.util.List;

import app.scan2.RemoveItem;

/**
 * What the paint (erase) window hands back to the page it was opened from: whether the erase
 * completed and the erased images, in order. The remove-region flow's state (app.scan2.ScanState)
 * is what the window sends.
 */
public interface RemoveMarkResult {

    boolean isCompleted();

    List<RemoveItem> getItems();
}
