/*
 * Holds one file row view for the file list adapter, with no extra state.
 */
package filepicker.list;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

class FileItemViewHolder extends RecyclerView.ViewHolder {
    public FileItemViewHolder(View itemView) {
        super(itemView);
    }
}
