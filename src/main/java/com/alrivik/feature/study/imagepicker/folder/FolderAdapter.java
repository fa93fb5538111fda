/*
 * Binds file folders to RecyclerView rows, each showing the first file's preview, the folder name
 * and a file count with a picture or video unit. The adapter keeps its own list, which updateData
 * replaces as a whole. Taps go to the FolderClickListener given at construction. When a
 * FolderWindowRef is set, its window recolors each row's text after binding.
 */
package com.alrivik.feature.study.imagepicker.folder;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bririlin.browser.R;
import com.alrivik.filepicker.model.FileFolder;
import com.alrivik.filepicker.view.FileConvertViewHolder;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.roundedimageview.RoundedImageView;

import glide.GlideRequestManager;

import java.util.ArrayList;
import java.util.List;

import picker.FolderWindowRef;

import picker.FolderClickListener;

public class FolderAdapter extends RecyclerView.Adapter {

    private final List<FileFolder> folders = new ArrayList<>();
    private FolderWindowRef listener;
    /**
     * When true, rows get a thin stroke in the theme's Line color; otherwise they get a fixed
     * background color. FolderSelectWindow sets it directly before attaching the adapter.
     */
    public boolean showBorder;
    private final FolderClickListener clickListener;

    @SuppressLint("NotifyDataSetChanged")
    public FolderAdapter(List<FileFolder> data, FolderClickListener clickListener) {
        folders.addAll(data);
        this.clickListener = clickListener;
    }

    @Override
    public int getItemCount() {
        return folders.size();
    }

    /**
     * A null list is ignored and the current rows stay. Any other list, even an empty one,
     * replaces all rows and triggers a full rebind.
     */
    public void updateData(List<FileFolder> data) {
        if (data == null) {
            return;
        }
        folders.clear();
        folders.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        FileConvertViewHolder convertViewHolder = (FileConvertViewHolder) holder;
        FileFolder folder = folders.get(position);
        // Null or empty folders return before any view is touched, because the preview and the
        // type check both need the first file.
        if (folder == null || folder.getFiles().isEmpty()) return;
        RoundedImageView imageView = (RoundedImageView) convertViewHolder.getView(R.id.ic_preview);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        if (showBorder) {
            Drawable stroke = ResourceUtil.getGradientDrawable(
                    (int) ResourceUtil.convertDipToPixels(0.5f),
                    0, 0, new int[]{ResourceUtil.getColor("Line"), ResourceUtil.getColor("Line")}, 0, 0);
            convertViewHolder.getView(R.id.bg_frame).setBackground(stroke);
        } else {
            convertViewHolder.getView(R.id.bg_frame).setBackgroundColor(0x0D000000);
        }
        ((GlideRequestManager) Glide.with(convertViewHolder.getContext()))
                .load(folder.getFiles().get(0).getFullPath())
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(imageView);
        TextView tvFolderName = (TextView) convertViewHolder.getView(R.id.tv_folder_name);
        TextView tvPicNumber = (TextView) convertViewHolder.getView(R.id.tv_pic_number);
        tvFolderName.setText(folder.getName());
        // The unit follows only the first file's type. A folder of 5 files whose first file has
        // type "video" shows 5 with the video unit, even if the other files are pictures.
        boolean isVideo = folder.getFiles() != null && folder.getFiles().size() > 0 && folder.getFiles().get(0) != null && "video".equals(folder.getFiles().get(0).getType());
        tvPicNumber.setText(folder.getFiles().size() + ResourceUtil.getString(isVideo ? R.string.sk_video_unit : R.string.sk_pic_unit));
        // The window hook runs after the text is set, so a dark window can override the layout's
        // colors. The base window's hook does nothing.
        if (listener != null) {
            listener.window.applyTextColors(tvFolderName, tvPicNumber);
        }
        holder.itemView.setOnClickListener(v -> {
            if (clickListener != null) {
                clickListener.onFolderClick(folder);
            }
        });
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return FileConvertViewHolder.create(parent.getContext(), R.layout.layout_image_folder, parent);
    }

    public void setListener(FolderWindowRef listener) {
        this.listener = listener;
    }
}
