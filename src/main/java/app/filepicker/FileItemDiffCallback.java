/*
 * Feeds DiffUtil two fixed snapshots of item view models. It lets each old item decide, against
 * the new item at the given position, whether they are the same item and whether their contents
 * match.
 */
package app.filepicker;

import androidx.recyclerview.widget.DiffUtil;

import com.alrivik.filepicker.model.BaseItemViewModel;

import java.util.ArrayList;
import java.util.List;

public class FileItemDiffCallback extends DiffUtil.Callback {
    private final List<BaseItemViewModel> oldItems = new ArrayList<>();
    private final List<BaseItemViewModel> newItems = new ArrayList<>();

    /**
     * Both lists are copied into private ArrayLists, so later changes to the caller's lists do not
     * alter the sizes or items DiffUtil sees during a diff.
     */
    public FileItemDiffCallback(List<? extends BaseItemViewModel> oldItems, List<? extends BaseItemViewModel> newItems) {
        this.oldItems.addAll(oldItems);
        this.newItems.addAll(newItems);
    }

    @Override
    public int getOldListSize() {
        return oldItems.size();
    }

    @Override
    public int getNewListSize() {
        return newItems.size();
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        // Positions past the end of either list return false instead of throwing an
        // IndexOutOfBoundsException.
        if (oldItemPosition >= oldItems.size() || newItemPosition >= newItems.size()) {
            return false;
        }
        return oldItems.get(oldItemPosition).areItemsTheSame(newItems.get(newItemPosition));
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        if (oldItemPosition >= oldItems.size() || newItemPosition >= newItems.size()) {
            return false;
        }
        return oldItems.get(oldItemPosition).areContentsTheSame(newItems.get(newItemPosition));
    }
}
