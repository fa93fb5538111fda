/*
 * Handles the first Glide load of a thumbnail. On success it tags iconView with the file url, so
 * FileHistoryImageAdapter skips reloading that url on rebind. On failure, if the item has an
 * access url, it adds a uc_param_str parameter and signs the url. It then preloads that url with a
 * Referer of the cloud image host, at the square item size, and HolderImageListener delivers the
 * image to the holder. Without an access url it shows the error icon at once.
 */
package history.aitool.ui;

import android.graphics.drawable.Drawable;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.alrivik.feature.searchpage.searchbar.file.SearchFileHistoryItem;
import com.alrivik.feature.searchweb.window.sgi.CloudImageSync;
import com.ucweb.common.util.network.URLUtil;

class ImageLoadListener implements RequestListener {
    final FileHistoryImageAdapter.ImageViewHolder holder;
    final SearchFileHistoryItem item;

    ImageLoadListener(FileHistoryImageAdapter.ImageViewHolder holder, SearchFileHistoryItem item) {
        this.holder = holder;
        this.item = item;
    }

    @Override
    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
        SearchFileHistoryItem data = item;
        FileHistoryImageAdapter.ImageViewHolder myHolder = holder;
        if (util.StringUtils2.isNotEmpty(data.getAccessUrl())) {
            // Retry with the signed access url
            String migrateUrl = URLUtil.addParam(data.getAccessUrl(), "uc_param_str", "utkp", true);
            String signUrl = security.UrlSigner.sign(migrateUrl, false, true);
            LazyHeaders.Builder builder = new LazyHeaders.Builder();
            builder.addHeader("Referer", "https://" + CloudImageSync.getInstance().getHost());
            builder.addHeader("Accept", "*/*");
            LazyHeaders headers = builder.build();
            GlideUrl glideUrl = new GlideUrl(signUrl, headers);
            // preload() does not bind a view, so the retry's image reaches iconView only through
            // HolderImageListener.onResourceReady. The signed request is square, not
            // aspect-scaled.
            RequestBuilder dataBuilder = Glide.with(appcontext.AppContextHolder.getContext()).load(glideUrl);
            ((RequestBuilder) ((RequestBuilder) dataBuilder.override(FileHistoryImageAdapter.getItemSize(), FileHistoryImageAdapter.getItemSize())).transform(new CenterCrop(), new RoundedCorners(FileHistoryImageAdapter.getCornerRadius()))).listener(new HolderImageListener(myHolder)).preload();
        } else {
            FileHistoryImageAdapter.ImageViewHolder.showError(myHolder);
        }
        // Returning false lets Glide run its default failure handling for the original target.
        return false;
    }

    @Override
    public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
        Drawable successDrawable = (Drawable) resource;
        SearchFileHistoryItem currentItem = item;
        // Only a successful primary load records the url. A retried image leaves the tag unset, so
        // a rebind requests it again.
        holder.iconView.setTag(currentItem.getFileUrl());
        return false;
    }
}
