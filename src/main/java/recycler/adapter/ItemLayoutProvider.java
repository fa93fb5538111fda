/*
 * Supplies view-type factories, per-position view types (non-positive ones are mapped to 0 by the
 * adapter) and a grid span per type.
 */
package recycler.adapter;

import androidx.annotation.NonNull;

import java.util.List;
import java.util.Map;

public interface ItemLayoutProvider<T> {

    @NonNull Map<Integer, ? extends ItemBinder.ItemBinderFactory> getCreators();

    int getItemType(int pos, List<T> items);

    int getSpanSize(int itemType, int spanCount);
}
