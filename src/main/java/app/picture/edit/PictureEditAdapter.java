/*
 * Shows a strip of picture thumbnails, one per ImageInfo, where the selected position draws its
 * image taller than the others. Position 0 is set directly by URI with its mask hidden. Every
 * other position loads through Glide with a rounded-corner transform at the image's layout size
 * and shows its mask. setSelectedPosition refreshes the old and new rows so each rebinds with the
 * right size.
 */
package app.picture.edit;

import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.veltatix.base.third.adpater.BaseQuickAdapter;
import com.veltatix.base.third.adpater.c_2;
import com.veltatix.base.utils.f_2;
import com.veltatix.base.utils.j_2;
import com.veltatix.editor.bean.ImageInfo;
import com.bririlin.browser.R;

public class PictureEditAdapter extends BaseQuickAdapter<ImageInfo, c_2> {
    /**
     * -1 means nothing is selected; only values from 0 upward are refreshed.
     */
    private int selectedPosition = -1;
    private final int selectedHeight = j_2.a(54.0F);
    private final int itemWidth = j_2.a(44.0F);
    private final f_2.b_2 roundCornerTransform =
        new f_2.b_2(j_2.a(4.0F), true);

    public PictureEditAdapter() {
        super(R.layout.item_multi_picture_edit, null);
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Rebinds the previous row, then the new one if it is within the size of q(); passing -1
     * clears the selection and refreshes only the old row.
     */
    public void setSelectedPosition(int selectedPosition) {
        if (this.selectedPosition >= 0) {
            notifyItemChanged(this.selectedPosition);
        }
        this.selectedPosition = selectedPosition;
        if (selectedPosition >= 0 && selectedPosition < q().size()) {
            notifyItemChanged(selectedPosition);
        }
    }

    @Override
    protected void o(@NonNull c_2 helper, ImageInfo item) {
        ImageView imageView = (ImageView) helper.g(R.id.iv_cover);
        View maskView = helper.g(R.id.iv_mask);
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        int adapterPosition = helper.getAdapterPosition();
        // The selected image is itemWidth wide and selectedHeight tall; every other image is an
        // itemWidth square.
        if (selectedPosition == adapterPosition) {
            layoutParams.height = selectedHeight;
            layoutParams.width = itemWidth;
        } else {
            layoutParams.width = itemWidth;
            layoutParams.height = itemWidth;
        }
        imageView.setLayoutParams(layoutParams);
        if (adapterPosition == 0) {
            // Clearing Glide on the view first stops an earlier Glide request for this recycled
            // view from replacing the image set by URI.
            Glide.with(helper.itemView.getContext()).clear(imageView);
            imageView.setImageURI(Uri.parse(item.getFilePath()));
            maskView.setVisibility(View.GONE);
        } else {
            Glide.with(helper.itemView.getContext())
                .asDrawable()
                .load(item.getFilePath())
                .override(layoutParams.width, layoutParams.height)
                .transform(roundCornerTransform)
                .into(imageView);
            maskView.setVisibility(View.VISIBLE);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Creation goes through z_4 so every holder gets the fixed item height set there.
        c_2 holder = z_4(parent, viewType);
        return holder;
    }

    @NonNull
    @Override
    public c_2 z_4(@NonNull ViewGroup parent, int viewType) {
        c_2 holder = super.z_4(parent, viewType);
        ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
        // Every item view is given selectedHeight, so a row's height stays the same when its
        // selection changes.
        layoutParams.height = selectedHeight;
        return holder;
    }
}
