/*
 * Plain RecyclerView holder that only wraps the given item view, adding no state.
 */
package app.certificate.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

class FallbackViewHolder extends RecyclerView.ViewHolder {

    public FallbackViewHolder(View itemView) {
        super(itemView);
    }
}
