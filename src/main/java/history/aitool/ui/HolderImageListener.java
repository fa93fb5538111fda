/*
 * Receives the result of the retry preload that ImageLoadListener starts. On failure it hides the
 * thumbnail and shows the error icon; on success it puts the drawable into iconView. Both happen
 * only while the holder still sits at the adapter position it had when the listener was built.
 * Both callbacks return false, so Glide still goes on to notify its target.
 */
package history.aitool.ui;

import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

class HolderImageListener implements RequestListener {
    final FileHistoryImageAdapter.ImageViewHolder holder;
    /**
     * The position is captured at construction. For example, if it was captured as 3 and the
     * holder is later rebound to 5, the result is dropped.
     */
    private final int boundPosition;

    HolderImageListener(FileHistoryImageAdapter.ImageViewHolder holder) {
        this.holder = holder;
        this.boundPosition = holder.getAdapterPosition();
    }

    private boolean isStillBound() {
        return holder.getAdapterPosition() == boundPosition;
    }

    @Override
    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
        // A stale result must not overwrite a holder that now shows another item.
        if (!isStillBound()) {
            return false;
        }
        FileHistoryImageAdapter.ImageViewHolder myHolder = holder;
        myHolder.iconView.setVisibility(View.GONE);
        FileHistoryImageAdapter.ImageViewHolder.showError(myHolder);
        return false;
    }

    @Override
    public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
        if (!isStillBound()) {
            return false;
        }
        Drawable successDrawable = (Drawable) resource;
        FileHistoryImageAdapter.ImageViewHolder myHolder = holder;
        myHolder.iconView.setVisibility(View.VISIBLE);
        myHolder.iconView.setImageDrawable(successDrawable);
        return false;
    }
}
