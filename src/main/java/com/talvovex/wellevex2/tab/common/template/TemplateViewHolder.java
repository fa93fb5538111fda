/*
 * Plain view holder that only wraps the item view it is given.
 */
package com.talvovex.wellevex2.tab.common.template;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

class TemplateViewHolder extends RecyclerView.ViewHolder {

    public TemplateViewHolder(View itemView) {
        super(itemView);
    }
}
