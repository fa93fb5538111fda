/*
 * Lists album entries in a RecyclerView, binding each AlbumItem's cover, name, photo count and a
 * check mark on the selected row. The selection lives in selectedPosition. A row tap or a call to
 * selectPosition moves it, rebinds the old and new rows, and reports the new index to the
 * listener, which is cast to EasyPhotosActivity. Padding is read once from a bound row and
 * reapplied so that only the last row gets bottom padding.
 */
package galretec;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bririlin.browser.R;
import com.norveza.platform.widgets.quark.galretec.models.album.entity.AlbumItem;
import com.norveza.platform.widgets.quark.galretec.setting.Setting;
import com.norveza.platform.widgets.quark.galretec.ui.EasyPhotosActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * 照片集列表适配器
 */
public class PhotoAlbumAdapter extends RecyclerView.Adapter {
    /**
     * Entries are plain Objects, but binding casts each one to AlbumItem, so every entry that gets
     * bound must be an AlbumItem.
     */
    private ArrayList<Object> albums;
    /**
     * Index of the checked row; nothing checks its range, so -1 or an index past the end just
     * leaves no row checked.
     */
    private int selectedPosition;
    private LayoutInflater inflater;
    private AlbumSelectListener selectListener;
    /**
     * 0 means the padding has not been captured yet; it is filled from the left padding of the
     * first row bound.
     */
    private int itemPadding = 0;

    public PhotoAlbumAdapter(Context context, ArrayList<Object> albums, int selectedPosition, AlbumSelectListener listener) {
        this.albums = albums;
        this.inflater = LayoutInflater.from(context);
        this.selectListener = listener;
        this.selectedPosition = selectedPosition;
    }

    @Override
    public int getItemCount() {
        return albums.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A non-null entry that is not a WeakReference gives type 1, anything else gives type 0;
        // onCreateViewHolder builds the same holder for both types.
        Object album = albums.get(position);
        if (album != null && !(album instanceof WeakReference)) {
            return 1;
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof AlbumViewHolder) {
            // If the layout's own left padding is 0, this read repeats on every bind and keeps
            // yielding 0.
            if (itemPadding == 0) {
                itemPadding = ((AlbumViewHolder) holder).rootLayout.getPaddingLeft();
            }
            // With a padding of 12, the last row gets (12,12,12,12) and every other row gets
            // (12,12,12,0), so the gap between rows comes only from the next row's top padding.
            if (position == albums.size() - 1) {
                ((AlbumViewHolder) holder).rootLayout.setPadding(itemPadding, itemPadding, itemPadding, itemPadding);
            } else {
                ((AlbumViewHolder) holder).rootLayout.setPadding(itemPadding, itemPadding, itemPadding, 0);
            }
            AlbumItem album = (AlbumItem) albums.get(position);
            Setting.imageLoader.loadImage(((AlbumViewHolder) holder).coverImage.getContext(), album.cover, ((AlbumViewHolder) holder).coverImage);
            ((AlbumViewHolder) holder).nameText.setText(album.name);
            ((AlbumViewHolder) holder).countText.setText(String.valueOf(album.photos.size()));
            // INVISIBLE rather than GONE keeps the icon's space, so the row layout does not shift
            // when the selection moves.
            if (selectedPosition == position) {
                ((AlbumViewHolder) holder).checkedIcon.setVisibility(View.VISIBLE);
            } else {
                ((AlbumViewHolder) holder).checkedIcon.setVisibility(View.INVISIBLE);
            }
            // The position is captured when the row is bound and stays fixed in the listener until
            // the row is rebound.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int count = Setting.count;
                    int selectedPosition = PhotoAlbumAdapter.this.selectedPosition;
                    PhotoAlbumAdapter.this.selectedPosition = position;
                    // Refreshes the old row, then the new one. For example, with row 2 selected
                    // and row 5 tapped, both rebind: row 2 hides its mark and row 5 shows it.
                    // Tapping the row already selected notifies it twice.
                    notifyItemChanged(selectedPosition);
                    notifyItemChanged(position);
                    ((EasyPhotosActivity) selectListener).onAlbumItemClick(position, position);
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.item_dialog_album_items_easy_photos, parent, false);
        AlbumViewHolder viewHolder = new AlbumViewHolder(itemView);
        viewHolder.coverImage = itemView.findViewById(R.id.iv_album_cover);
        viewHolder.nameText = itemView.findViewById(R.id.tv_album_name);
        viewHolder.countText = itemView.findViewById(R.id.tv_album_photos_count);
        viewHolder.checkedIcon = itemView.findViewById(R.id.iv_selected);
        viewHolder.rootLayout = itemView.findViewById(R.id.m_root_view);
        return viewHolder;
    }

    /**
     * Runs the same steps as a row tap, so code can move the check mark and trigger the same
     * activity callback.
     */
    public void selectPosition(int position) {
        int count = Setting.count;
        int selectedPosition = this.selectedPosition;
        this.selectedPosition = position;
        notifyItemChanged(selectedPosition);
        notifyItemChanged(position);
        ((EasyPhotosActivity) selectListener).onAlbumItemClick(position, position);
    }

    /**
     * Declares no methods; the adapter casts its listener to EasyPhotosActivity, so the listener
     * passed in must be that activity.
     */
    public interface AlbumSelectListener {

    }

    /**
     * Its view fields are left unset by the constructor and are filled by onCreateViewHolder from
     * the item layout.
     */
    public class AlbumViewHolder extends RecyclerView.ViewHolder {
        ImageView coverImage, checkedIcon;
        TextView nameText, countText;
        ConstraintLayout rootLayout;

        public AlbumViewHolder(View itemView) {
            super(itemView);
        }
    }

}
