/*
 * Pages full-screen previews of a Photo list, choosing for each item one of four displays: a
 * zoomable photo view, an animated GIF, a video thumbnail with a play button, or a subsampling
 * view for very tall images. Taps and zoom changes from either view go through small listener
 * classes to the listener, cast to PreviewActivity, as onPhotoClick and onPhotoScaleChanged.
 */
package galretec;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bririlin.browser.R;
import com.norveza.platform.widgets.quark.galretec.models.album.entity.Photo;
import com.norveza.platform.widgets.quark.galretec.photoview.PhotoView;
import com.norveza.platform.widgets.quark.galretec.setting.Setting;
import com.norveza.platform.widgets.quark.galretec.subscaleview.ImageSource;
import com.norveza.platform.widgets.quark.galretec.subscaleview.SubsamplingScaleImageView;
import com.norveza.platform.widgets.quark.galretec.ui.PreviewActivity;

import java.util.ArrayList;

/**
 * 预览照片集适配器
 *
 */
public class PreviewPhotoAdapter extends RecyclerView.Adapter {
    private ArrayList<Photo> photos;
    private LayoutInflater inflater;
    /**
     * Package-private so the helper listener classes can reach it; it must be a PreviewActivity,
     * because every path that uses it casts it to one.
     */
    PreviewPhotoListener listener;

    public PreviewPhotoAdapter(Context context, ArrayList<Photo> photos, PreviewPhotoListener listener) {
        this.photos = photos;
        this.inflater = LayoutInflater.from(context);
        this.listener = listener;
    }

    /**
     * The scale and pivot arguments are ignored; only the fact that the scale changed reaches the
     * activity.
     */
    public static void notifyScaleChanged(PreviewPhotoAdapter previewPhotoAdapter, float newScale, float pivotX, float pivotY) {
        ((PreviewActivity) previewPhotoAdapter.listener).onPhotoScaleChanged();
    }

    @Override
    public int getItemCount() {
        return photos.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        PreviewPhotoViewHolder previewPhotoViewHolder = (PreviewPhotoViewHolder) holder;
        Uri uri = photos.get(position).uri;
        String path = photos.get(position).path;
        String type = photos.get(position).type;
        // Height over width in floating point; for example, 1080x4000 gives about 3.7 and
        // 1080x1920 about 1.78. A width of 0 gives Infinity, or NaN when the height is also 0.
        double itemHw = (double) photos.get(position).height / photos.get(position).width;
        //很长的图片用长图控件显示并保持图片比例
        previewPhotoViewHolder.playIcon.setVisibility(View.GONE);
        // All three views are hidden first because holders are recycled; each branch then shows
        // only what its item needs.
        previewPhotoViewHolder.photoView.setVisibility(View.GONE);
        previewPhotoViewHolder.longPhotoView.setVisibility(View.GONE);
        // The video check comes first, so a type containing "video" wins even when the path ends
        // in gif.
        if (type.contains("video")) {
            previewPhotoViewHolder.photoView.setVisibility(View.VISIBLE);
            Setting.imageLoader.loadImage(previewPhotoViewHolder.photoView.getContext(), uri, previewPhotoViewHolder.photoView);
            previewPhotoViewHolder.playIcon.setVisibility(View.VISIBLE);
            previewPhotoViewHolder.playIcon.setOnClickListener(new PreviewPlayClickListener(this, uri, type));
        } else if (path.endsWith("gif") || type.endsWith("gif")) {
            previewPhotoViewHolder.photoView.setVisibility(View.VISIBLE);
            Glide.with(previewPhotoViewHolder.photoView.getContext()).asGif().load(uri).transition(DrawableTransitionOptions.withCrossFade()).into(previewPhotoViewHolder.photoView);
        } else {
            // A ratio above 2.3 (such as 3.7) goes to the subsampling view, which decodes from the
            // file path; a lower one (such as 1.78) goes to the photo view through the uri.
            if (itemHw > 2.3) {
                previewPhotoViewHolder.longPhotoView.setVisibility(View.VISIBLE);
                previewPhotoViewHolder.longPhotoView.setImage(ImageSource.uri(path));
            } else {
                previewPhotoViewHolder.photoView.setVisibility(View.VISIBLE);
                Setting.imageLoader.loadImage(previewPhotoViewHolder.photoView.getContext(), uri, previewPhotoViewHolder.photoView);
            }
        }
        //添加监听

        previewPhotoViewHolder.longPhotoView.setOnClickListener(new PreviewBackClickListener(this));
        // Listeners are set on both views on every bind, whether or not the view is visible for
        // this item.
        previewPhotoViewHolder.photoView.setOnClickListener(new PreviewCloseClickListener(this));
        previewPhotoViewHolder.longPhotoView.setOnStateChangedListener(new PreviewStateChangeListener(this));
        // Resets any zoom a recycled holder carries over from the item it showed before.
        previewPhotoViewHolder.photoView.setScale(1);
        previewPhotoViewHolder.photoView.setOnScaleChangeListener(new PreviewScaleChangeListener(this));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        PreviewPhotoViewHolder photoViewHolder;
        View root = inflater.inflate(R.layout.item_preview_photo_easy_photos, parent, false);
        photoViewHolder = new PreviewPhotoViewHolder(root);
        photoViewHolder.longPhotoView = root.findViewById(R.id.iv_long_photo);
        photoViewHolder.photoView = root.findViewById(R.id.iv_photo_view);
        photoViewHolder.playIcon = root.findViewById(R.id.iv_play);
        return photoViewHolder;
    }

    /**
     * Declares no methods; the adapter casts its listener to PreviewActivity, so the listener
     * passed in must be that activity.
     */
    public interface PreviewPhotoListener {

    }

    public class PreviewPhotoViewHolder extends RecyclerView.ViewHolder {
        public SubsamplingScaleImageView longPhotoView;//支持缩放的view
        PhotoView photoView;
        ImageView playIcon;

        public PreviewPhotoViewHolder(View itemView) {
            super(itemView);
        }
    }
}
