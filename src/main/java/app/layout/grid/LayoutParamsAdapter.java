/*
 * Base RecyclerView adapter whose bind step can give an item view that has no layout parameters a
 * ViewGroup.LayoutParams of zero width and zero height before subclasses bind it.
 */
package app.layout.grid;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.CallSuper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView的Adapter，可在bindViewHolder中为没有布局参数的itemView补上布局参数。
 */

public abstract class LayoutParamsAdapter<VH extends androidx.recyclerview.widget.RecyclerView.ViewHolder> extends androidx.recyclerview.widget.RecyclerView.Adapter<VH> {
    private boolean                     ensureLayoutParams  = false;

    @Override
    @CallSuper
    public void onBindViewHolder(VH holder, int position) {
        View    convertView = holder.itemView;
        if (ensureLayoutParams && convertView != null) {
            ViewGroup.LayoutParams layout                   = convertView.getLayoutParams();
            // Zero here is a fixed size of 0 pixels, distinct from MATCH_PARENT and WRAP_CONTENT,
            // which are negative constants.
            if (layout == null) convertView.setLayoutParams(new ViewGroup.LayoutParams(0,0));
            else {
                int width   = convertView.getWidth();
                int height  = convertView.getHeight();
            }
        }
    }
}
