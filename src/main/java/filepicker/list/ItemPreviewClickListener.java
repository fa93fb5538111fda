/*
 * Reports a tap on a file row's preview button to the adapter's previewClickListener. It reads the
 * row's adapter position at click time and skips rows no longer in the adapter.
 */
package filepicker.list;

import android.view.View;
import android.widget.AdapterView;

import androidx.recyclerview.widget.RecyclerView;

public final class ItemPreviewClickListener implements View.OnClickListener {
    public final FileListAdapter adapter;
    public final RecyclerView.ViewHolder holder;

    public ItemPreviewClickListener(FileListAdapter adapter, RecyclerView.ViewHolder viewHolder) {
        this.adapter = adapter;
        this.holder = viewHolder;
    }

    @Override
    public final void onClick(View view) {
        int position = holder.getAdapterPosition();
        AdapterView.OnItemClickListener listener = adapter.previewClickListener;
        if (listener != null && position >= 0) {
            listener.onItemClick(null, view, position, 0L);
        }
    }
}
