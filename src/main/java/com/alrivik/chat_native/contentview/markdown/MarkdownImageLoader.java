/*
 * Loads Markdown images through Glide in two passes and hands the result to Markwon's
 * AsyncDrawable. load first fetches the image only to read its intrinsic size, then picks a target
 * size and crop from its aspect ratio and loads it again into an AsyncDrawableTarget. The targets
 * map ties each AsyncDrawable to its pending target. load adds the entry, and cancel or the first
 * result or failure removes it, so a result that arrives after cancel is dropped. Tall images use
 * TopCropTransformation, which keeps the top of the picture.
 */
package com.alrivik.chat_native.contentview.markdown;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.util.Util;

import io.noties.markwon.image.AsyncDrawable;
import io.noties.markwon.image.AsyncDrawableLoader;
import io.noties.markwon.image.DrawableUtils;
import io.noties.markwon.image.glide.GlideImagesPlugin;

import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

import app.ui.DimensionHelper;

public class MarkdownImageLoader extends AsyncDrawableLoader {
   /**
    * The four bounds are DimensionHelper.toIntPx of 220, 110, 100 and 140, and load compares the
    * image ratio against quotients of them.
    */
   private final int maxWidth = DimensionHelper.INSTANCE.toIntPx(220.0F);
   private final int maxHeight = DimensionHelper.INSTANCE.toIntPx(110.0F);
   private final int minWidth = DimensionHelper.INSTANCE.toIntPx(100.0F);
   private final int minHeight = DimensionHelper.INSTANCE.toIntPx(140.0F);
   private final int cornerRadius;
   /**
    * While an entry is present, that drawable still wants its second-pass result.
    */
   private final Map<AsyncDrawable, Target<?>> targets;
   private final GlideImagesPlugin.GlideStore glideStore;

   public MarkdownImageLoader(@NonNull GlideImagesPlugin.GlideStore glideStore) {
      this.cornerRadius = DimensionHelper.INSTANCE.toIntPx(8.0F);
      this.targets = new HashMap(2);
      this.glideStore = glideStore;
   }

   /**
    * Removing the entry first makes a late onResourceReady or onLoadFailed on that target leave
    * the drawable alone; a drawable with no entry is ignored.
    */
   public void cancel(@NonNull AsyncDrawable drawable) {
      Target<?> target = (Target)this.targets.remove(drawable);
      if (target != null) {
         this.glideStore.cancel(target);
      }

   }

   public void load(@NonNull AsyncDrawable drawable) {
      MarkdownImageLoader.AsyncDrawableTarget target = new MarkdownImageLoader.AsyncDrawableTarget(drawable);
      // The entry is registered before any request starts, so cancel finds it even during the
      // size-only first pass.
      this.targets.put(drawable, target);
      // First load only to learn the image size, then reload with size-dependent options
      this.glideStore.load(drawable).into((new CustomTarget<Drawable>() {
         public void onLoadCleared(@Nullable Drawable placeholder) {
         }

         public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
            int width = resource.getIntrinsicWidth();
            int height = resource.getIntrinsicHeight();
            double ratio = (double)width / (double)height;
            RequestOptions requestOptions;
            // With the bounds at 220, 110, 100 and 140 px, the thresholds are 2.2, about 1.57 and
            // about 0.79. A 440x200 image gets 220x100 centre-cropped, and 400x200 gets 220 wide
            // by 220/400*200 = 110 high. A 300x300 image gets 140/300*300 = 140 wide by 140 high,
            // and 100x300 gets 100x140 with the top kept. A height of 0 makes the ratio infinite
            // and takes the first case.
            if (ratio >= (double)((float)MarkdownImageLoader.this.maxWidth / (float)MarkdownImageLoader.this.minWidth)) {
               requestOptions = (new RequestOptions()).override(MarkdownImageLoader.this.maxWidth, MarkdownImageLoader.this.minWidth).centerCrop();
            } else if (ratio >= (double)((float)MarkdownImageLoader.this.maxWidth / (float)MarkdownImageLoader.this.minHeight)) {
               int overrideHeight = (int)((float)MarkdownImageLoader.this.maxWidth / (float)width * (float)height);
               requestOptions = (new RequestOptions()).override(MarkdownImageLoader.this.maxWidth, overrideHeight).centerCrop();
            } else if (ratio >= (double)((float)MarkdownImageLoader.this.maxHeight / (float)MarkdownImageLoader.this.minHeight)) {
               int overrideWidth = (int)((float)MarkdownImageLoader.this.minHeight / (float)height * (float)width);
               requestOptions = (new RequestOptions()).override(overrideWidth, MarkdownImageLoader.this.minHeight).centerCrop();
            } else {
               requestOptions = (new RequestOptions()).override(MarkdownImageLoader.this.minWidth, MarkdownImageLoader.this.minHeight).transform(new TopCropTransformation());
            }

            // The chosen options go through transform with a RoundedCorners of cornerRadius, then
            // the same model loads again into the tracked target.
            RequestOptions options = requestOptions.transform(new RoundedCorners(MarkdownImageLoader.this.cornerRadius));
            MarkdownImageLoader.this.glideStore.load(drawable).apply(options).into(target);
         }
      }));
   }

   @Nullable
   public Drawable placeholder(@NonNull AsyncDrawable drawable) {
      // No placeholder is offered here; onLoadStarted shows one only if Glide passes one in.
      return null;
   }

   /**
    * Scales the bitmap to cover outWidth x outHeight. A wider source is fitted to the height and
    * centred horizontally; a taller one is fitted to the width and pinned to the top, so only its
    * bottom is cut. equals, hashCode and the disk cache key are constant, so Glide caches treat
    * every instance as one transformation.
    */
   public class TopCropTransformation extends BitmapTransformation {
      private final byte[] cacheKeyBytes;

      public TopCropTransformation() {
         this.cacheKeyBytes = "com.bririlin.chat.native.TopCropTransformation".getBytes(Key.CHARSET);
      }

      public boolean equals(Object object) {
         return object instanceof TopCropTransformation;
      }

      public int hashCode() {
         return Util.hashCode(-1348950424);
      }

      protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
         if (toTransform == null) {
            return null;
         } else {
            float translateX = 0.0F;
            float translateY = 0.0F;
            float scale;
            // This cross-multiplied test means srcW/srcH > outW/outH, computed without division. A
            // 400x200 source into 100x140 gets scale 0.7 and is drawn 280 wide with translateX
            // (100 - 280) / 2 = -90. A 200x600 source gets scale 0.5 and is drawn 100x300 from the
            // top.
            if (toTransform.getWidth() * outHeight > outWidth * toTransform.getHeight()) {
               scale = (float)outHeight / (float)toTransform.getHeight();
               translateX = ((float)outWidth - (float)toTransform.getWidth() * scale) * 0.5F;
            } else {
               scale = (float)outWidth / (float)toTransform.getWidth();
               translateY = 0.0F;
            }

            Matrix matrix = new Matrix();
            matrix.setScale(scale, scale);
            matrix.postTranslate((float)Math.round(translateX), (float)Math.round(translateY));
            Bitmap.Config config = Bitmap.Config.ARGB_8888;
            // The output is ARGB_8888 at exactly outWidth x outHeight, taken from the pool or
            // newly created.
            Bitmap result = pool.get(outWidth, outHeight, config);
            if (result == null) {
               result = Bitmap.createBitmap(outWidth, outHeight, config);
            }

            Canvas canvas = new Canvas(result);
            Paint paint = new Paint(1);
            canvas.drawBitmap(toTransform, matrix, paint);
            return result;
         }
      }

      public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
         messageDigest.update(this.cacheKeyBytes);
      }
   }

   /**
    * Receives the second-pass load for one AsyncDrawable. A result or error is applied only while
    * the drawable is attached and its entry is still in targets, and each removes the entry. Every
    * drawable set as a result first gets bounds from its intrinsic size if its own are empty.
    */
   public class AsyncDrawableTarget extends CustomTarget<Drawable> {
      private final AsyncDrawable drawable;

      AsyncDrawableTarget(@NonNull AsyncDrawable drawable) {
         this.drawable = drawable;
      }

      public void onLoadStarted(@Nullable Drawable placeholder) {
         // A placeholder leaves targets untouched, so a later result still applies.
         if (placeholder != null && this.drawable.isAttached()) {
            DrawableUtils.applyIntrinsicBoundsIfEmpty(placeholder);
            this.drawable.setResult(placeholder);
         }

      }

      public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
         if (MarkdownImageLoader.this.targets.remove(this.drawable) != null && this.drawable.isAttached()) {
            DrawableUtils.applyIntrinsicBoundsIfEmpty(resource);
            this.drawable.setResult(resource);
         }

      }

      public void onLoadFailed(@Nullable Drawable errorDrawable) {
         // With a null error drawable the entry is still removed, and the drawable keeps what it
         // showed.
         if (MarkdownImageLoader.this.targets.remove(this.drawable) != null && errorDrawable != null && this.drawable.isAttached()) {
            DrawableUtils.applyIntrinsicBoundsIfEmpty(errorDrawable);
            this.drawable.setResult(errorDrawable);
         }

      }

      public void onLoadCleared(@Nullable Drawable placeholder) {
         if (this.drawable.isAttached()) {
            this.drawable.clearResult();
         }

      }
   }
}
