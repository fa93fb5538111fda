/*
 * Plain holder for size rows, which SizeListAdapter creates for view type 0.
 */
package app.certificate.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

class SizeViewHolder extends RecyclerView.ViewHolder {

    public SizeViewHolder(View itemView) {
        super(itemView);
    }

}
