/*
 * Callback for a clicked list item, given its position, view and data.
 */
package actionlist.adapter;

import android.view.View;

import org.jetbrains.annotations.NotNull;

public interface ItemClickListener {
    void onItemClick(int position, @NotNull View view, @NotNull ActionItemData bean);
}
