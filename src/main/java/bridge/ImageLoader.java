/*
 * Declares the image loading entry points behind the bridge, using Glide's RequestOptions,
 * RequestListener and SimpleTarget types. A bitmap or plain image loads into an ImageView, and a
 * drawable loads into a target. Options may be null.
 */
package bridge;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;

public interface ImageLoader extends Bridge {
    void loadBitmap(Context context, Object uri, @Nullable RequestOptions options, RequestListener<Bitmap> listener, ImageView imageView);
    void loadImage(Context context, Object uri, ImageView imageView);
    void loadDrawable(Context context, Object uri, @Nullable RequestOptions options, RequestListener<Drawable> listener, SimpleTarget<Drawable> target);
}
