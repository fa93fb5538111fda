/*
 * Plain holder wrapping a beauty item view; FaceBeautyAdapter reads its itemView directly.
 */
package app.certificate.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

class BeautyViewHolder extends RecyclerView.ViewHolder {

    public BeautyViewHolder(View itemView) {
        super(itemView);
    }
}
