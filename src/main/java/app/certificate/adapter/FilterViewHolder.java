/*
 * Plain ViewHolder wrapper that FilterAdapter uses to hold a FilterItemView row.
 */
package app.certificate.adapter;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

class FilterViewHolder extends RecyclerView.ViewHolder {
    public FilterViewHolder(@NonNull View itemView) {
        super(itemView);
    }
}
