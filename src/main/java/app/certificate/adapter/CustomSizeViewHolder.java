/*
 * Plain holder for the header row that SizeListAdapter creates for view type 1.
 */
package app.certificate.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

class CustomSizeViewHolder extends RecyclerView.ViewHolder {

    public CustomSizeViewHolder(View itemView) {
        super(itemView);
    }
}
