package pickgrid;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alrivik.feature.study.share.pdfpick.widget.PdfImagePickItemView;

import java.util.List;

/**
 * The grid of the PDF page picker: one PdfImagePickItemView per picture. A tap on a cell flips
 * its pick, redraws it and then tells the item click listener, which recounts the picks.
 */
public class ImageGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final List<ImagePickItem> items;
    private View.OnClickListener itemClickListener;

    public ImageGridAdapter(List<ImagePickItem> items) {
        this.items = items;
    }

    public List<ImagePickItem> getItems() {
        return items;
    }

    public void setItemClickListener(View.OnClickListener listener) {
        this.itemClickListener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(new PdfImagePickItemView(parent.getContext())) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ImagePickItem item = items.get(position);
        ((PdfImagePickItemView) holder.itemView).bind(item);
        holder.itemView.setOnClickListener(v -> {
            item.setSelected(!item.isSelected());
            notifyItemChanged(holder.getBindingAdapterPosition());
            if (itemClickListener != null) {
                itemClickListener.onClick(v);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
