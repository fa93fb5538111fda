/*
 * Shows thumbnails of the photos held in the shared static Result.photos list, labels GIFs and
 * videos, and outlines the row at selectedIndex. Taps go through SelectedPhotoClickListener to the
 * listener as a PreviewFragment. Because the data is read straight from Result.photos, callers
 * must notify this adapter whenever that list changes.
 */
package galretec;

import android.content.Context;
import android.net.Uri;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bririlin.browser.R;
import com.norveza.platform.widgets.quark.galretec.setting.Setting;
import com.norveza.platform.widgets.quark.galretec.ui.widget.PressedImageView;

import result.Result;

/**
 * 预览页已选照片适配器
 */
public class SelectedPhotoAdapter extends RecyclerView.Adapter {
    private LayoutInflater inflater;
    SelectedPhotoListener listener;
    /**
     * -1 means no row is outlined.
     */
    private int selectedIndex = -1;

    public SelectedPhotoAdapter(Context context, SelectedPhotoListener listener) {
        this.inflater = LayoutInflater.from(context);
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return Result.photos.size();
    }

    public void setSelectedIndex(int selectedIndex) {
        // The same index skips the refresh; otherwise every row rebinds, so the old outline clears
        // and the new one appears.
        if (this.selectedIndex == selectedIndex) return;
        this.selectedIndex = selectedIndex;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        SelectedPhotoViewHolder viewHolder = (SelectedPhotoViewHolder) holder;
        String path = Result.photos.get(position).path;
        String type = Result.photos.get(position).type;
        Uri uri = Result.photos.get(position).uri;
        long duration = Result.photos.get(position).duration;
        boolean isGIF = path.endsWith("gif") || type.endsWith("gif");
        // A GIF is loaded as a static bitmap with a GIF label only when Setting.showGif is on;
        // otherwise it falls through to the video check or the plain branch.
        if (Setting.showGif && isGIF) {
            Glide.with(viewHolder.photoImage.getContext()).asBitmap().load(uri).into(viewHolder.photoImage);
            viewHolder.typeText.setText(R.string.gif_easy_photos);
            viewHolder.typeText.setVisibility(View.VISIBLE);
        } else if (Setting.showVideo && type.contains("video")) {
            Setting.imageLoader.loadImage(viewHolder.photoImage.getContext(), uri, viewHolder.photoImage);
            // Converts milliseconds to whole seconds, truncating. A clip under one second gives 0
            // and is shown as 1, so it reads "00:01"; 75000 ms gives 75, which reads "01:15".
            duration = duration / 1000;
            viewHolder.typeText.setText(DateUtils.formatElapsedTime(duration == 0 ? duration + 1 : duration));
            viewHolder.typeText.setVisibility(View.VISIBLE);
        } else {
            Setting.imageLoader.loadImage(viewHolder.photoImage.getContext(), uri, viewHolder.photoImage);
            // The label is hidden here because a recycled holder may still show the label of an
            // earlier item.
            viewHolder.typeText.setVisibility(View.GONE);
        }
        if (selectedIndex == position) {
            viewHolder.selectorView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.selectorView.setVisibility(View.GONE);
        }
        // The position is fixed when the row is bound, so the tap reports the right index only as
        // long as rows rebind after Result.photos changes.
        viewHolder.photoImage.setOnClickListener(new SelectedPhotoClickListener(this, position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        SelectedPhotoViewHolder viewHolder;
        View root = inflater.inflate(R.layout.item_preview_selected_photos_easy_photos, parent, false);
        viewHolder = new SelectedPhotoViewHolder(root);
        viewHolder.photoImage = root.findViewById(R.id.iv_photo);
        viewHolder.selectorView = root.findViewById(R.id.v_selector);
        viewHolder.typeText = root.findViewById(R.id.tv_type);
        return viewHolder;
    }

    /**
     * Declares no methods; the click path casts the listener to PreviewFragment, so the listener
     * passed in must be one.
     */
    public interface SelectedPhotoListener {

    }

    class SelectedPhotoViewHolder extends RecyclerView.ViewHolder {
        PressedImageView photoImage;
        View selectorView;
        TextView typeText;

        public SelectedPhotoViewHolder(View itemView) {
            super(itemView);
        }
    }
}
