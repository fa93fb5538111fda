/*
 * Row click handler that keeps its adapter and position and passes them to
 * LabAdapter.dispatchClick with click type 0, which calls the listener's onItemClick.
 */
package ui.lab;

import android.view.View;

public final class ItemClickListener implements View.OnClickListener {
    public final LabAdapter adapter;
    public final int position;

    public ItemClickListener(LabAdapter labAdapter, int currentViewType, int position) {
        this.adapter = labAdapter;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        // 在内部静态方法中实现点击逻辑
        LabAdapter.dispatchClick(adapter, 0, position, view);
    }
}
